// Stand-in for the Google Mobile Ads banner AdView (not the real SDK): a load answers 300 ms
// later on the main thread; with an ad unit id it fills with a plain "Ad" placeholder box of the
// ad size, without one it fails with error code 3 (no fill).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    /**
     * This stub defaults to a smart banner. The SDK's AdView has no default size, and its loadAd
     * throws IllegalStateException when the size or unit id is unset.
     */
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener adListener;
    private Runnable pending;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        cancelPending();
        pending = () -> {
            pending = null;
            if (adUnitId != null && !adUnitId.isEmpty()) {
                showPlaceholder();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_NO_FILL);
            }
        };
        handler.postDelayed(pending, AdRequest.LOAD_DELAY_MILLIS);
    }

    /** Drops any pending load answer and the placeholder. */
    public void destroy() {
        cancelPending();
        removeAllViews();
    }

    private void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    private void showPlaceholder() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.widthDp == AdSize.FULL_WIDTH
                ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(adSize.widthDp * density);
        int height = Math.round(adSize.heightDp * density);

        TextView box = new TextView(getContext());
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.parseColor("#333333"));
        box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        box.setBackgroundColor(Color.parseColor("#EEEEEE"));
        box.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
            if (adListener != null) {
                adListener.onAdLeftApplication();
            }
        });
        addView(box, new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL));
    }
}
