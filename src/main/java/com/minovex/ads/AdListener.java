/*
 * Lifecycle callbacks for ads, plus a shouldShow veto checked before showing.
 */
package com.minovex.ads;

public interface AdListener {
    void onAdClosed(AbsAd ad);

    void onAdDisplayed(AbsAd ad);

    void onAdLoaded(AbsAd ad);

    void onAdLoadFailed(AbsAd ad);

    void onAdClicked(AbsAd ad);

    boolean shouldShow(AbsAd ad);
}
