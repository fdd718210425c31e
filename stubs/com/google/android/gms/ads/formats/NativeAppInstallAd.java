// Stand-in for the Google Mobile Ads NativeAppInstallAd (not the real SDK): an app install ad with an icon.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    private final NativeAd.Image icon;

    protected NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
            List<NativeAd.Image> images, NativeAd.Image icon, AdListener adListener) {
        super(headline, body, callToAction, images, adListener);
        this.icon = icon;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
