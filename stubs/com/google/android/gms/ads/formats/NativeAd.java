// Stand-in for the Google Mobile Ads NativeAd (not the real SDK): base of the native ad formats;
// keeps the loader's AdListener so a click on the bound call-to-action view can be reported.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

public abstract class NativeAd {

    /** The loader's listener; null once the ad is destroyed. */
    AdListener adListener;

    protected NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    void destroyAd() {
        adListener = null;
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }
}
