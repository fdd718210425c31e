/*
 * Runs the splash screen. It starts the ad SDK once per process, requests a splash ad, runs a
 * timed progress bar with rotating tips, and reads a remote flag that later picks the install
 * prompt style. If no ad has displayed when the bar fills, it opens the skin screen. If an ad
 * displays, the bar stops full and closing the ad finishes the splash. State moves between the
 * activity and its ad listener through the static gAdShowing flag and a weak reference to the
 * activity.
 */
package com.minovex.themelibrary.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.minovex.App;
import com.minovex.ads.AbsAd;
import com.minovex.ads.AdsManagerNew;
import com.minovex.ads.SimpleAdListener;
import com.minovex.ads.config.AdsConfig;
import com.minovex.http.manager.AbsDataManager;
import com.minovex.http.manager.InitConfigManager;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.manager.TimelineConfigManager;
import com.minovex.themelibrary.common.ui.CommonActivity;
import com.minovex.util.AnalyzeUtil;
import com.minovex.util.V;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every splash instance. The listener sets it when an ad displays
     * and clears it when the ad closes. While it is true, the progress loop stops and shouldShow
     * refuses another ad.
     */
    private static boolean                   gAdShowing = false;
    /**
     * Read by SkinShowFragment to choose between the install dialog and opening the download URL
     * directly. It defaults to true until the config read below overwrites it.
     */
    public static boolean                    showDownloadDialog  = true;

    private ViewGroup                        mAdContainer;

    private RoundCornerProgressBar           mProgressBar;
    private TextView                         mTipTV;

    /**
     * Static nested class, so the ad SDK never holds the activity strongly.
     */
    private SplashAdListener                 mAdListener = new SplashAdListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        initAd();
        startProgressBar();
        AnalyzeUtil.sendEvent100Percent("splash_show","packageName",BuildConfig.THEME_NAME);

        // Asynchronous. Only a successful read that parses installMainDialog.show changes the
        // flag. A parse error, cancel or failure keeps the current value.
        new TimelineConfigManager().readConfig(new AbsDataManager.OnDataListener() {
            @Override
            public void onDataSuccess(String json) {
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    showDownloadDialog  = jsonObject.getJSONObject("installMainDialog").getBoolean("show");
                }catch(Exception e){e.printStackTrace();}

            }

            @Override
            public void onDataCancel(String json) {
            }

            @Override
            public void onDataFailed(String json) {
            }
        });
    }

    private void initView(){
        mAdContainer = V.get(this, R.id.adContainer);
        mProgressBar = V.get(this,R.id.progress);
        mTipTV = V.get(this, R.id.tipTV);
    }

    private void initAd() {
        mAdListener.onActivityCreate(this);
        // The App flag makes AdsManagerNew.init run once per process, not once per splash.
        if (!App.isInitialized()) {
            AdsManagerNew.init();
            App.setInitialize(true);
        }

        // onActivityCreate has already stored the weak reference, so callbacks fired from here can
        // reach this activity.
        AdsManagerNew.showSplashAd(App.mContext, mAdContainer, mAdListener);

        //read ad config
        InitConfigManager.getInstance().readInitConfig();
    }

    /**
     * Each tick waits 200 ms and adds 200 to progress, so the max acts as milliseconds. With a
     * wait time of 3000, unit is 1000: progress 0 to 800 shows tip 1, 1000 to 1800 shows tip 2,
     * and 2000 to 2800 shows tip 3. The run that sees 3000 finishes, about 3.2 s after start. With
     * a wait time of 0, the max is 0 and the first run finishes without ever dividing by unit.
     */
    private void startProgressBar(){
        int time = AdsConfig.getInstance().splashAdWaitTime;
        final int[] tipList = new int[]{R.string.tip_progress_1, R.string.tip_progress_2, R.string.tip_progress_3};
        final float unit = ((float) time/tipList.length);
        final float step = 200;
        mProgressBar.setMax(time);
        mProgressBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A destroyed splash (e.g. one rotated away) stops here and opens nothing.
                if (isDestroyed()) {
                    return;
                }
                if (gAdShowing){
                    // The runnable is not reposted here, so the loop ends. Leaving the splash is
                    // then up to onAdClosed.
                    mProgressBar.setProgress(mProgressBar.getMax());
                }else{
                    float progress = mProgressBar.getProgress();
                    if (progress < mProgressBar.getMax()){
                        // progress stays below max here, so progress/unit stays below 3.
                        mTipTV.setText(tipList[(int)(progress/unit)]);
                        mProgressBar.setProgress(progress+step);
                        mProgressBar.postDelayed(this,(long)step);
                    }else{
                        // The wait ran out with no ad displayed.
                        AnalyzeUtil.sendEvent100Percent("splash_no_ad");
                        tryFinish();
                    }
                }
            }
        },(long)step);
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing a WeakReference is harmless when repeated, so finish and onDestroy can both
        // call this.
        mAdListener.onActivityFinished();
    }

    protected void onDestroy() {
        super.onDestroy();
        AdsManagerNew.clearAdView(AdsManagerNew.POSITION_SPLASH);
        mAdContainer = null;
        mAdListener.onActivityFinished();
    }


    /**
     * The container's tag is taken to be the shown AbsAd. With an ad up, back is forwarded and
     * reported to the listener as the ad closing. Without one, back is swallowed and only counted.
     */
    public void onBackPressed() {
        if (mAdContainer != null && mAdContainer.getTag() != null) {
            super.onBackPressed();
            AbsAd ad = (AbsAd) mAdContainer.getTag();
            mAdListener.onAdClosed(ad);
        }
        else {
            AnalyzeUtil.sendEvent100Percent("splash_backkey_pressed");
        }
    }

    /**
     * The timeout, the ad close and the back key can all reach this. The isFinishing check keeps
     * the skin screen from being opened again once finishing has begun.
     */
    private void tryFinish() {
        if (!this.isFinishing()) {
            CommonActivity.toSkinActivity(this);
            finish();
        }
    }



    /**
     * Ad callbacks for the splash. onActivityCreate must run before any callback, because
     * mReference is only assigned there.
     */
    private static class SplashAdListener extends SimpleAdListener {

        WeakReference<SplashActivity> mReference;

        void onActivityCreate(SplashActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void onAdLoaded(AbsAd ad) {
            AnalyzeUtil.sendEvent100Percent("splash_ad_loaded");
            KLog.i("ads","splash ad loaded");
        }

        @Override
        public void onAdLoadFailed(AbsAd ad) {
            KLog.i("ads","splash ad load failed");
        }

        @Override
        public void onAdClicked(AbsAd ad) {
            KLog.i("ads","splash ad clicked");
        }

        @Override
        public void onAdDisplayed(AbsAd ad) {
            KLog.i("ads","splash ad opening");
            AnalyzeUtil.sendEvent100Percent("splash_ad_display");
            gAdShowing = true;
            // Records which platform served the splash ad, then reports it as an interstitial
            // shown.
            AdsManagerNew.sSplashAdPlatform = ad.adUnitPlatform;
            AdsManagerNew.onInterAdShown(ad.adUnitPlatform);
        }

        void onActivityFinished() {
            mReference.clear();
        }

        @Override
        public void onAdClosed(AbsAd ad) {
            // Cleared first so a later splash can show ads again.
            gAdShowing = false;
            SplashActivity activity = mReference.get();
            if (activity != null) {
                activity.tryFinish();
            }else{
                CommonActivity.toSkinActivity(mReference.get());
            }
            KLog.i("ads","splash ad closed");
        }

        @Override
        public boolean shouldShow(AbsAd ad) {
            boolean result = true;
            if (gAdShowing) {
                result = false;
            }
            SplashActivity activity = mReference.get();
            if (activity == null || activity.isFinishing()) {
                result = false;
            }
            if (AdsManagerNew.shouldDisableAdsForFirstTime()) {
                result = false;
            }
            return result;
        }
    }
}
