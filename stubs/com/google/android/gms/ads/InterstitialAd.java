// Stand-in for the Google Mobile Ads InterstitialAd (not the real SDK): a load answers 300 ms
// later on the main thread (fills with an ad unit id, else error code 3); show() opens a plain
// full-screen dialog with "Ad" and a "Close" button.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlaceholderDialog;

public final class InterstitialAd {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private Runnable pending;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = () -> {
            pending = null;
            // Any non-empty ad unit id fills here; the real SDK requests an ad from the network.
            loaded = adUnitId != null && !adUnitId.isEmpty();
            if (adListener == null) {
                return;
            }
            if (loaded) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_NO_FILL);
            }
        };
        handler.postDelayed(pending, AdRequest.LOAD_DELAY_MILLIS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad once (it is then no longer loaded); does nothing otherwise. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Dialog dialog = new AdPlaceholderDialog(context);
        dialog.setOnDismissListener(d -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
        dialog.show();
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
