// Stand-in for the Facebook Audience Network InterstitialAd (not the real SDK): a load answers
// 300 ms later on the main thread (fills with a placement id, else AdError 1001 "No fill");
// show() opens a plain full-screen dialog with "Ad" and a "Close" button.
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlaceholderDialog;

public class InterstitialAd implements Ad {

    private static final long LOAD_DELAY_MILLIS = 300;

    private final Context context;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener adListener;
    private Runnable pending;
    private boolean loaded;
    private Dialog dialog;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        cancelPending();
        pending = () -> {
            pending = null;
            loaded = placementId != null && !placementId.isEmpty();
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded(this);
            } else {
                adListener.onError(this, new AdError(1001, "No fill"));
            }
        };
        handler.postDelayed(pending, LOAD_DELAY_MILLIS);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once (it is then no longer loaded); otherwise does nothing, false. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Nothing in this class ever calls onAdClicked, unlike the Audience Network SDK, which
        // calls it when the ad is tapped.
        final Dialog shown = new AdPlaceholderDialog(context);
        shown.setOnDismissListener(d -> {
            if (dialog == shown) {
                dialog = null;
            }
            if (adListener != null) {
                adListener.onInterstitialDismissed(this);
            }
        });
        dialog = shown;
        shown.show();
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        return true;
    }

    /** Drops any pending load answer and closes a showing ad without further callbacks. */
    public void destroy() {
        cancelPending();
        loaded = false;
        adListener = null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void cancelPending() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
