// Stand-in for the Google Mobile Ads NativeContentAd (not the real SDK): a content ad with a logo.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    private final NativeAd.Image logo;

    protected NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
            List<NativeAd.Image> images, NativeAd.Image logo, AdListener adListener) {
        super(headline, body, callToAction, images, adListener);
        this.logo = logo;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
