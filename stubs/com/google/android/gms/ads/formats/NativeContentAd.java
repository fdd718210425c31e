// Stand-in for the Google Mobile Ads NativeContentAd (not the real SDK): fixed texts, images and
// logo handed over by the stand-in AdLoader.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<NativeAd.Image> images;
    private final NativeAd.Image logo;

    protected NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                              List<NativeAd.Image> images, NativeAd.Image logo,
                              AdListener adListener) {
        super(adListener);
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
        this.logo = logo;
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

    public NativeAd.Image getLogo() {
        return logo;
    }

    /** After this, clicks on the ad's views are no longer reported. */
    public void destroy() {
        destroyAd();
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
