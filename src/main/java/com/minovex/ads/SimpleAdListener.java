/*
 * Listener that logs each ad callback and otherwise does nothing, so it can serve as a default or
 * a base to override selectively.
 */
package com.minovex.ads;

import com.socks.library.KLog;

public class SimpleAdListener implements AdListener {
    @Override
    public void onAdLoaded(AbsAd ad) {
        KLog.d();
    }

    @Override
    public void onAdDisplayed(AbsAd ad) {
        KLog.d();
    }

    @Override
    public void onAdLoadFailed(AbsAd ad) {
        KLog.d();
    }

    @Override
    public void onAdClicked(AbsAd ad) {
        KLog.d();

    }

    @Override
    public void onAdClosed(AbsAd ad) {
        KLog.d();

    }

    @Override
    public boolean shouldShow(AbsAd ad) {
        // Returning true here means this listener never vetoes showing an ad.
        KLog.d();
        return true;
    }
}
