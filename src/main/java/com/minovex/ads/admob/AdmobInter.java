/*
 * Wraps an AdMob InterstitialAd as an AbsInterAd. initPlatformInterAdIfNeed must run first to
 * create the ad. doRequestAd then loads it, isReady reports the SDK's isLoaded state, and show
 * displays it when shouldShowAds allows. The inner AdListenerImpl turns AdMob callbacks into
 * mAdListener events. It clears mRequesting when a load settles, shows the ad on load if
 * mShowWhenReady was set, and requests a new ad after one is closed.
 */
package com.minovex.ads.admob;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.minovex.ads.AbsInterAd;
import com.socks.library.KLog;

public class AdmobInter extends AbsInterAd {
    private InterstitialAd mInterAd = null;

    @Override
    public boolean show() {

        // Returns false with no side effects when showing is disallowed or the ad was never
        // created; otherwise onAdsShow runs before the SDK shows the ad.
        if (shouldShowAds() && mInterAd != null) {
            KLog.i("ads", "AdmobInter show placement:" + placementKey
                    + " unitId:" + adUnitId);
            onAdsShow();
            mInterAd.setAdListener(new AdListenerImpl());
            mInterAd.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initPlatformInterAdIfNeed(Context context) {
        // The mInited and null checks mean repeated calls create at most one InterstitialAd; a
        // null context leaves it uncreated so a later call can retry.
        if (!mInited && mInterAd == null && context != null) {
            KLog.d("ads", adUnitPlatform + " " + adUnitType
                    + " init ad platform:" + adUnitPlatform + " placementKey:"
                    + placementKey);
            mInterAd = new InterstitialAd(context);
            mInterAd.setAdUnitId(adUnitId);
            mInterAd.setAdListener(new AdListenerImpl());
            mInited = true;
        }
    }

    @Override
    protected void doRequestAd() {
        // Before initPlatformInterAdIfNeed has created the ad, a request only logs.
        if (mInterAd == null) {
            KLog.d("ads", "admob inter ad is null, skip to request ad.");
        } else {
            KLog.i("ads", "doRequestAd " + placementKey + " "
                    + adUnitPlatform);
            // If loadAd throws, the exception is swallowed and the base doRequestAd is not
            // reached.
            try {
                mInterAd.loadAd(new AdRequest.Builder().build());
                super.doRequestAd();
            }catch (Exception e){}

        }
    }

    @Override
    public boolean isReady() {
        if (mInterAd == null) {
            KLog.d("ads","admob mInterAd is null " + AdmobInter.this);
            return false;
        }
        boolean isReady = mInterAd.isLoaded();
        KLog.d("ads", "admob isInterstitialAdsReady = " + isReady + " "
                + placementKey);
        return isReady;
    }

    @Override
    public void destroy() {
        if (mInterAd != null) {
            KLog.d("ads","admob inter destroyed!  " + placementKey);
            // The listener is detached before the reference is dropped so a pending load cannot
            // call back into this wrapper.
            mInterAd.setAdListener(null);
            mInterAd = null;
        }
        super.destroy();
    }

    private class AdListenerImpl extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            KLog.d("ads", "onDismissScreen " + placementKey);
            // Closing starts a new request at once so another interstitial can load; mAdListener
            // is told of the close afterwards.
            AdmobInter.this.doRequestAd();
            if (AdmobInter.this.mAdListener != null) {
                AdmobInter.this.mAdListener.onAdClosed(AdmobInter.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            KLog.d("ads", "admob onFailedToReceiveAd, error code="
                    + errorCode + " " + placementKey);
            // A failed load clears mRequesting so a later doRequestAd is not treated as still in
            // flight.
            mRequesting = false;
            if (AdmobInter.this.mAdListener != null) {
                AdmobInter.this.mAdListener.onAdLoadFailed(AdmobInter.this);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            KLog.d("ads", "admob onLeaveApplication " + placementKey);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            mRequesting = false;
            KLog.a("ads", "admob onAdLoaded " + placementKey
                    + " unitId:" + adUnitId + "  " + AdmobInter.this);
            // A show deferred through mShowWhenReady happens here, before mAdListener hears of the
            // load; the flag is reset whatever show returns.
            if (mShowWhenReady) {
                AdmobInter.this.show();
                mShowWhenReady = false;
            }
            if (AdmobInter.this.mAdListener != null) {
                AdmobInter.this.mAdListener.onAdLoaded(AdmobInter.this);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            KLog.d("ads", "admob onPresentScreen " + placementKey);
            if (AdmobInter.this.mAdListener != null) {
                // AdMob's onAdOpened is reported as the ad being displayed.
                AdmobInter.this.mAdListener.onAdDisplayed(AdmobInter.this);
            }
        }
    }

}
