/*
 * Base for interstitial ads that gates both requesting and showing. request skips when already
 * requesting or ready, below Gingerbread, or after more than ten attempts; otherwise the subclass
 * inits its platform and doRequestAd starts the request. shouldShowAds allows showing only when
 * the ad is ready and the listener permits it. The placement must also be splash, or the
 * configured interval must have passed since the last show, whose time onAdsShow stores in
 * preferences.
 */
package com.minovex.ads;

import android.content.Context;
import android.os.Build;

import com.minovex.ads.config.AdsConfig;
import com.minovex.common.Constants;
import com.minovex.util.Preferences;
import com.socks.library.KLog;

import java.util.Calendar;

public abstract class AbsInterAd extends AbsAd {
    protected static final String TAG = "ads";
    protected boolean mShowWhenReady = false;
    protected boolean mInited = false;

    /**
     * Counts doRequestAd calls and is not reset by destroy here. After the eleventh request the
     * count is 11, and later requests stop.
     */
    private int mGetAdTimes;


    /**
     * check if should show ads
     *
     * @return true if the ad may be shown now
     */
    protected boolean shouldShowAds() {
        boolean hasAds = false;
        KLog.d(TAG, "try to show " + adUnitPlatform + " interstitial ads " + placementKey);
        if (!isReady()) {
            KLog.d(TAG, " interstitial ads NOT ready, or is clicked in this browser life cycle, skip to show " + placementKey);
        } else {
            KLog.d(TAG, "listener:" + mAdListener);
            if (mAdListener != null && !mAdListener.shouldShow(this)) {
                KLog.d(TAG, "ad blocked, not showing: " + adUnitPlatform + "interstitial ads " + placementKey);
            } else if (AdsManagerNew.POSITION_SPLASH.equals(placementKey)) {//for splash
                hasAds = true;
            } else {
                // Moving now back by the interval and checking it is after the last show means
                // more than the interval has elapsed. For example, with 60000 ms and a last show
                // 30 s ago, now minus 60 s is earlier, so nothing is shown. With no stored time,
                // the default of 0 lets the ad through.
                long lastShowInterAdTime = Preferences.getLong(Constants.KEY_LAST_INTERSTITIAL_AD_SHOWING, 0L);
                Calendar lastShowCalendar = Calendar.getInstance();
                lastShowCalendar.setTimeInMillis(lastShowInterAdTime);
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());
                now.add(Calendar.MILLISECOND, -AdsConfig.getInstance().interAdShowDuration);
                if (now.after(lastShowCalendar)) {
                    KLog.d(TAG, "interstitial ads is ready, show it " + placementKey);
                    hasAds = true;
                } else {
                    KLog.d(TAG, "should not show ads ,interAdShowDuration is " + (AdsConfig.getInstance().interAdShowDuration / 1000), " s, last show time  is" + lastShowCalendar.getTime());
                }
            }
        }
        return hasAds;
    }

    /**
     * request interstitial ad
     */
    public void request(Context context) {
        KLog.d(TAG, "request " + adUnitPlatform + " interstitial ads, count=" + mGetAdTimes + " for placementKey:" + placementKey);
        if (isRequesting()) {
            KLog.w(TAG, adUnitPlatform + " inter ads is requesting, skip requesting. placementKey = " + placementKey);
            return;
        }
        if (isReady()) {
            KLog.w(TAG, adUnitPlatform + " inter ads is ready, skip requesting.");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            KLog.w(TAG, "play service does't support request insterstitial ads on android 2.1/2.2");
            return;
        }

        if (mGetAdTimes > 10) {
            KLog.d(TAG, "retry 10 times for " + adUnitPlatform + " interstitial, skip load");
            return;
        }

        initPlatformInterAdIfNeed(context);
        doRequestAd();
    }

    /**
     * Only counts the attempt and marks requesting; within this class, only destroy clears
     * mRequesting.
     */
    protected void doRequestAd() {
        KLog.d(TAG, "doRequestAd platform:" + adUnitPlatform + " placementKey:" + placementKey);
        mGetAdTimes++;
        mRequesting = true;
    }

    protected void onAdsShow() {
        Preferences.setLong(Constants.KEY_LAST_INTERSTITIAL_AD_SHOWING, System.currentTimeMillis());
    }

    /**
     * show interstitial ads
     */
    public abstract boolean show();

    protected abstract void initPlatformInterAdIfNeed(Context context);


    /**
     * Shows at once when ready. Otherwise, only while not inited, it requests and sets
     * mShowWhenReady so a later load can show the ad.
     */
    public void requestAndShow(Context context) {
        if (isReady()) {
            show();
        } else if (!mInited) {
            request(context);
            mShowWhenReady = true;
        }
    }


    public void destroy() {
        super.destroy();
        mShowWhenReady = false;
        mInited = false;
    }

}
