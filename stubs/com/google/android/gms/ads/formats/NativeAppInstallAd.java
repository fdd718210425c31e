// Stand-in for the Google Mobile Ads NativeAppInstallAd (not the real SDK): fixed texts, images
// and icon handed over by the stand-in AdLoader.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<NativeAd.Image> images;
    private final NativeAd.Image icon;

    protected NativeAppInstallAd(CharSequence headline, CharSequence body,
                                 CharSequence callToAction, List<NativeAd.Image> images,
                                 NativeAd.Image icon, AdListener adListener) {
        super(adListener);
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
        this.icon = icon;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    /** After this, clicks on the ad's views are no longer reported. */
    public void destroy() {
        destroyAd();
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
