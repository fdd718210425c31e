/*
 * Wraps the Facebook ads SDK InterstitialAd as an AbsInterAd. initPlatformInterAdIfNeed creates
 * the SDK object once, doRequestAd starts a load, and an inner listener reports load, error,
 * display and dismissal to mAdListener. Dismissal triggers the next request. A load that completes
 * while mShowWhenReady is set shows the ad immediately. The flags mInited, mRequesting and
 * mShowWhenReady are shared with the base class.
 */
package com.minovex.ads.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.minovex.ads.AbsInterAd;
import com.socks.library.KLog;

public class FbInter extends AbsInterAd {

    private InterstitialAd mInterAd = null;

    @Override
    public boolean show() {
        // Returns false without touching the SDK when the base-class check refuses.
        if (!shouldShowAds())
            return false;

        if (mInterAd != null) {
            KLog.i("FbInter show placement:" + placementKey + " unitId:" + adUnitId);
            mInterAd.setAdListener(new AdListenerImpl());
            mInterAd.show();
            // Reported as shown right after the SDK call, without waiting for
            // onInterstitialDisplayed.
            onAdsShow();
            return true;
        }
        return false;
    }

    @Override
    protected void initPlatformInterAdIfNeed(Context context) {
        // Runs at most once. A null context leaves mInterAd unset, so doRequestAd later returns
        // early.
        if (mInited || mInterAd != null || context == null)
            return;

        KLog.d("ads", adUnitPlatform + " " + adUnitType + " init ad platform:" + adUnitPlatform + " placementKey:" + placementKey);
        mInterAd = new InterstitialAd(context, adUnitId);
        mInterAd.setAdListener(new AdListenerImpl());
        mInited = true;
    }

    @Override
    protected void doRequestAd() {
        if (mInterAd == null) {
            KLog.d("ads", "admob inter ad is null, skip to request ad.");
            return;
        }
        try {
            KLog.i("ads", "doRequestAd " + placementKey + "  " + adUnitPlatform);
            mInterAd.loadAd();
        }catch (IllegalStateException e){
            return;
        }
        super.doRequestAd();
    }

    private class AdListenerImpl implements InterstitialAdListener {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            KLog.d("ads", "fb inter onInterstitialDisplayed");
            if (mAdListener != null)
                mAdListener.onAdDisplayed(FbInter.this);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            KLog.d("ads", "fb inter onInterstitialDismissed");
            if (mAdListener != null)
                mAdListener.onAdClosed(FbInter.this);
            // Requests the next ad as soon as the current one is dismissed.
            request(null);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            KLog.d("ads", "fb inter onError code:" + adError.getErrorCode() + " msg:" + adError.getErrorMessage()
                    + " unitId:" + adUnitId + " placementId:" + placementKey);
            // Clears the in-flight flag on failure, as onAdLoaded does on success.
            mRequesting = false;
            if (mAdListener != null)
                mAdListener.onAdLoadFailed(FbInter.this);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            KLog.a("ads", "fb inter onAdLoaded placementKey:" + placementKey + " unitId:" + adUnitId);
            mRequesting = false;
            // A show asked for before loading finished happens now. The flag is then cleared so
            // later loads do not show on their own.
            if (mShowWhenReady) {
                show();
                mShowWhenReady = false;
            }
            if (mAdListener != null)
                mAdListener.onAdLoaded(FbInter.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            KLog.d("ads", "fb inter onAdClicked");
        }
    }

    @Override
    public boolean isReady() {
        boolean rlt = false;
        if (mInterAd != null && mInterAd.isAdLoaded())
            rlt = true;
        KLog.d("ads", "fb isInterstitialAdsReady = " + rlt);
        return rlt;
    }

    @Override
    public void destroy() {
        if (mInterAd != null) {
            KLog.d("ads", "fb inter destroyed!");
            // The listener is detached before destroy so no late callback reaches this object.
            // Nulling mInterAd makes show, doRequestAd and isReady fall back to their false or
            // no-op paths.
            mInterAd.setAdListener(null);
            mInterAd.destroy();
            mInterAd = null;
        }
        super.destroy();
    }
}
