// Stand-in for the Google Mobile Ads NativeAppInstallAdView (not the real SDK): the view of a
// native ad; only the call-to-action view is made clickable.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Kept for the API; only the call-to-action view is clickable here. */
    public void setHeadlineView(View view) {
    }

    /** Kept for the API; only the call-to-action view is clickable here. */
    public void setImageView(View view) {
    }

    /** Kept for the API; only the call-to-action view is clickable here. */
    public void setBodyView(View view) {
    }

    public void setCallToActionView(View view) {
        registerCallToActionView(view);
    }

    public void setNativeAd(NativeAd ad) {
        bindNativeAd(ad);
    }
}
