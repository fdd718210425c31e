// Stand-in for the Google Mobile Ads NativeAdView (not the real SDK): a FrameLayout holding a
// native ad; a click on its call-to-action view reports onAdOpened then onAdLeftApplication to
// the loader's AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class NativeAdView extends FrameLayout {

    private View callToActionView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        if (callToActionView != null && callToActionView != view) {
            callToActionView.setOnClickListener(null);
        }
        callToActionView = view;
        bindClicks();
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        bindClicks();
    }

    private void bindClicks() {
        if (callToActionView == null || nativeAd == null) {
            return;
        }
        final NativeAd ad = nativeAd;
        callToActionView.setOnClickListener(v -> {
            AdListener listener = ad.adListener;
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdLeftApplication();
            }
        });
    }
}
