// Stand-in for the Google Mobile Ads NativeAd (not the real SDK): base of the native ad formats
// with the texts and images that the stand-in AdLoader hands over; keeps the loader's AdListener
// so a click on the bound call-to-action view can be reported.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.util.List;

public abstract class NativeAd {

    /** The loader's listener; null once the ad is destroyed. */
    AdListener adListener;
    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final List<Image> images;

    protected NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                       List<Image> images, AdListener adListener) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = images;
        this.adListener = adListener;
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

    public List<Image> getImages() {
        return images;
    }

    /** After this, clicks on the ad's views are no longer reported. */
    public void destroy() {
        adListener = null;
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
