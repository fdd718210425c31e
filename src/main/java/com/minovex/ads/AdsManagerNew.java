/*
 * Requests, shows and attaches ads for named placements, using a static AdsConfig built from the
 * ad JSON that InitConfigManager stores. init only registers a listener that marks the config as
 * changed, so updateConfigIfNeed must be called later to reparse it; the request and show paths
 * instead call initDefAdsConfigIfNeed, which builds the config on first use if none exists. Each
 * placement holds an ordered list of ad units: interstitial paths request or show them in list
 * order, while click and attach paths load one unit and fall through to the next on failure. The
 * sAdsDisabled flag, which disableAdForTestIfNeed can set, stops the request, show and attach
 * paths, and the install version and date decide whether value events are sent and how they are
 * named.
 */
package com.minovex.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minovex.ads.config.AdPlacementInfo;
import com.minovex.ads.config.AdsConfig;
import com.minovex.ads.config.JAdConfig;
import com.minovex.common.Constants;
import com.minovex.http.manager.InitConfigManager;
import com.minovex.util.AnalyzeUtil;
import com.minovex.util.CollectionUtil;
import com.minovex.util.GsonUtil;
import com.minovex.util.Preferences;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 广告功能管理器。
 */
public class AdsManagerNew {
    /**
     * Key under which InitConfigManager holds the ad JSON; both updateConfigIfNeed and
     * getDefaultAdConfig read it.
     */
    private static final String AD_CONFIG_KEY = "adConfig";

    //广告位名字
    public static final String POSITION_SPLASH = "splash";
    public static final String POSITION_UP_BUTTON = "upButton";
    public static final String POSITION_UP_IMAGE = "homeUpAdvance";
    public static final String POSITION_DOWN_IMAGE = "homeDownAdvance";


    /**
     * Threshold for isShouldSendAdLTV: a stored install version code at or below 17, including the
     * -1 read when none is stored, sends no value events.
     */
    private static final int VERSION_CODE_V17 = 17;


    /**
     * List checked by isSupportedPosition with exact, case-sensitive equality.
     */
    public static final String[] SUPPORTED_POSITIONS = new String[] {
            POSITION_SPLASH,
            POSITION_UP_BUTTON,
            POSITION_UP_IMAGE,
            POSITION_DOWN_IMAGE
    };


    /**
     * 广告请求平台
     */
    public static final String PLATFORM_ADMOB_STRING = "admob";
    public static final String PLATFORM_FB_STRING = "fb";


    /**
     * 广告请求位置
     */
    public static final String STRING_HOME_ADVANCE_DOWN = "homeAdvanceDown";
    public static final String STRING_HOME_ADVANCE_UP = "homeAdvanceUp";
    public static final String STRING_BANNER = "banner";
    public static final String STRING_RECT = "rect";
    public static final String STRING_INTERSTITIAL = "interstitial";

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_RECT = 1;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_BANNER = 4;


    public static final String TAG = "ads";
    /**
     * Preference key that stores whether this install was put in the no-ads test group, so the
     * random pick in disableAdForTestIfNeed is kept across launches.
     */
    public static final String KEY_AD_TEST_NOAD = "ad_test_noad";


    /**
     * Checked at the start of the request, show and attach paths; within this class only
     * disableAdForTestIfNeed sets it, and nothing here sets it back to false.
     */
    private static boolean sAdsDisabled = false;
    public static boolean sTestNoAds = false;
    //记录当前的的 splash ad 使用广告平台
    public static String sSplashAdPlatform = "";
    /**
     * Incremented by onInterAdShown for every interstitial shown, not only splash ones.
     */
    public static int sSplashAdShownCount = 0;
    /**
     * Set by the config listener and cleared by updateConfigIfNeed only after a non-empty JSON is
     * handled, so an empty read leaves it set and the next call retries.
     */
    private static boolean gConfigChanged = false;

    /**
     * Install info cached by isShouldSendAdLTV; a zero code or null date means it has not been
     * loaded yet.
     */
    private static long installVersionCode = 0;
    private static String installDate = null;

    /**
     * No parsing happens in the callback; it only raises gConfigChanged, and the JSON is read when
     * the caller next invokes updateConfigIfNeed.
     */
    public static void init() {
        InitConfigManager.getInstance().addListener(new InitConfigManager.IDataChange() {
            @Override
            public void onDataChanged() {
                KLog.a(TAG, "ads manager init, data received!");
                gConfigChanged = true;
            }

            @Override
            public void onDataLoadFailed(String msg) {
                // A failure is only logged and the flag is left as it was, so any config already
                // in AdsConfig stays in use.
                KLog.a(TAG, "ads manager init, onDataFailed!  " + msg);
            }
        });
    }

    /**
     * Does nothing unless the listener has flagged new data, so it can be called often.
     */
    public static void updateConfigIfNeed() {
        if (gConfigChanged) {
            String json = InitConfigManager.getInstance().getConfig(AdsManagerNew.AD_CONFIG_KEY);

            // Rejects both an empty string and the literal text null, which Gson would turn into a
            // null object.
            if (!TextUtils.isEmpty(json) && !json.equals("null")) {
                // This untyped parse is only logged; the config actually installed comes from the
                // JAdConfig parse below.
                Object adconfig = GsonUtil.fromJson(json, Object.class);

                KLog.i("jot", "what is adconfig: " + adconfig.getClass());
                KLog.i("jots", "what is adconfig: " + adconfig.toString());

                // Runs before the typed parse so that a disable it records stops AdsConfig.init
                // and the previous config stays installed.
                parseAdsDisabledInBlacklist(json);

                if (!sAdsDisabled) {
                    JAdConfig config = GsonUtil.fromJson(json, JAdConfig.class);
                    AdsConfig.init(config);
                }

                // Cleared only on this path, so a JSON that is disabled still counts as handled.
                gConfigChanged = false;
            } else {
                Log.e(TAG, "onDataChanged json is null :" + json);
            }
        }
    }

    //请求插屏广告
    public static boolean requestInterAds(Context context) {
        boolean result = false;
        if (sAdsDisabled) {
            KLog.d(TAG, "requestInterAds, global ads disabled");
        } else {
            // Gathers every enabled interstitial placement except splash, then requests every unit
            // of each; the result is true whenever ads are not disabled, whatever the requests do.
            initDefAdsConfigIfNeed();
            ArrayList<AdPlacementInfo> placementInfoList = new ArrayList<>();
            for (AdPlacementInfo placementInfo : AdsConfig.getInstance().adsInfo) {
                if (placementInfo.placementEnable && placementInfo.isThisAnInterPositionInfo()) {
                    if (placementInfo.placementKey.equals(AdsManagerNew.POSITION_SPLASH)) {
                        continue;
                    }
                    KLog.d(TAG, "========collect requestInterAds key:" + placementInfo.placementKey + "========");

                    // Swapping in the delegate before the contains check is what removes
                    // duplicates: two keys that share a delegate add a single entry.
                    placementInfo = placementInfo.getDelegatePlacementInfo();

                    if (!placementInfoList.contains(placementInfo)) {
                        placementInfoList.add(placementInfo);
                    }
                }
            }
            for (AdPlacementInfo placementInfo : placementInfoList) {
                KLog.d(TAG, "========do requestInterAds key:" + placementInfo.placementKey + "========");

                for (final AbsAd absAd : placementInfo.optionAdUnit) {
                    // Each unit is cast without an instanceof check, so every unit of a collected
                    // placement must be an AbsInterAd or a ClassCastException is thrown.
                    AbsInterAd absInterAd = (AbsInterAd) absAd;
                    absInterAd.request(context);
                }
            }

            result = true;
        }
        return result;
    }


    /**
     * Throttles background loads with a timestamp in Preferences; for example, with a duration of
     * 60000 and the last load at 1000, a call at 50000 (delta 49000) is skipped and a call at
     * 70000 proceeds. The timestamp is saved only when requestInterAd returns true, which happens
     * whenever ads are not disabled, even if no placement matched.
     */
    public static boolean requestInterAdBackground(Context context, String position) {
        boolean result = false;
        long lastTime = Preferences.getLong(Constants.KEY_BACKGROUND_AD_LOAD_TIMESTAMP, 0);
        long now = System.currentTimeMillis();
        if (now - lastTime <= AdsConfig.getInstance().backgroundAdLoadDuration) {
            KLog.i(TAG, "skip to load ad " + position + " in background. delta:" + (now - lastTime) +
                    " duration:" + AdsConfig.getInstance().backgroundAdLoadDuration);
        } else {
            if (requestInterAd(context, position)) {
                Preferences.setLong(Constants.KEY_BACKGROUND_AD_LOAD_TIMESTAMP, now);
                result = true;
            }
        }

        return result;
    }

    /**
     * Matches the key directly, with no delegate lookup and no splash exclusion, so the splash
     * placement can be requested here; units that are not AbsInterAd are skipped.
     */
    public static boolean requestInterAd(Context context, String position) {
        boolean result = false;
        if (sAdsDisabled) {
            KLog.d(TAG, "requestInterAds, global ads disabled");
        } else {
            initDefAdsConfigIfNeed();
            for (AdPlacementInfo placementInfo : AdsConfig.getInstance().adsInfo) {
                if (placementInfo.placementEnable && placementInfo.isThisAnInterPositionInfo()) {

                    if (placementInfo.placementKey.equals(position)) {

                        for (final AbsAd absAd : placementInfo.optionAdUnit) {
                            if (absAd instanceof AbsInterAd) {
                                AbsInterAd absInterAd = (AbsInterAd) absAd;
                                absInterAd.request(context);
                            }
                        }

                    }

                }
            }

            result = true;
        }
        return result;
    }


    /**
     * Same as the full overload using the default splash key.
     */
    public static boolean showSplashAd(final Context context, ViewGroup parent, @NonNull AdListener listener) {
        return showSplashAd(context, parent, POSITION_SPLASH, listener);
    }


    /**
     * 加载并立即展示广告。
     */
    public static boolean showSplashAd(final Context context, ViewGroup parent, String position, @NonNull AdListener listener) {
        // Returns true once the units have been handed out for loading; the display itself happens
        // later inside the shared listener's callbacks. If every unit fails to load, the caller's
        // listener is never called.
        boolean result = false;
        if (sAdsDisabled) {
            KLog.w("global ads disabled");
        } else {
            initDefAdsConfigIfNeed();

            final AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(position);
            if (info == null) {
                KLog.w("ads info not found");
            } else {
                if (!info.placementEnable) {
                    KLog.w("ads is disabled");
                } else {
                    final AdListener slistener = new SimpleAdListener() {
                        // One instance is shared by every unit of this call; it is set from
                        // show()'s result, so a show that returns false leaves the scan open for a
                        // later callback.
                        private boolean mShown;

                        @Override
                        public void onAdLoaded(AbsAd ad) {
                            onLoadReturned(ad);
                        }

                        @Override
                        public void onAdLoadFailed(AbsAd ad) {
                            onLoadReturned(ad);
                        }

                        // Both success and failure end here. The first ready inter unit in list
                        // order is shown with the caller's listener, and once one is shown no
                        // other unit is. A unit still requesting stops the scan, so a
                        // lower-priority unit is not shown ahead of it; that unit will call back
                        // here when it finishes.
                        private void onLoadReturned(AbsAd ad) {
                            KLog.i(TAG, "requestAndShow onAdLoaded " + ad.toString());
                            if (mShown) {
                                return;
                            }

                            final AdPlacementInfo pinfo = AdsConfig.getInstance().getAdPositionInfo(position);
                            for (final AbsAd lad : pinfo.optionAdUnit) {
                                if (!(lad instanceof AbsInterAd)) {
                                    continue;
                                }
                                final AbsInterAd iad = (AbsInterAd) lad;
                                if (iad.isReady()) {
                                    KLog.i(TAG, "ad is ready, show it");
                                    // Attaching the caller's listener before show() means the
                                    // display, click and close events of this unit go to the
                                    // caller rather than to this listener.
                                    iad.setAdListener(listener);
                                    mShown = iad.show();
                                    break;
                                } else if (iad.isRequesting()) {
                                    //do nothing
                                    break;
                                }
                            }

                        }


                        @Override
                        public boolean shouldShow(AbsAd placementKey) {
                            return false;
                        }
                    };


                    // Ready units trigger the show scan at once and the rest are requested.
                    // Example: units [A ready, B not ready] give A's scan a show of A; B is still
                    // requested and its later callback returns early on mShown.
                    for (final AbsAd absAd : info.optionAdUnit) {
                        if (absAd instanceof AbsInterAd) {
                            final AbsInterAd iad = (AbsInterAd) absAd;

                            iad.setAdListener(slistener);

                            if (iad.isReady()) {
                                slistener.onAdLoaded(iad);
                            } else {
                                iad.request(context);
                            }
                        }

                    }

                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * Uses the same collection as requestInterAds (enabled interstitial placements except splash,
     * by delegate, deduplicated) and destroys every unit, casting each without a check; it ignores
     * sAdsDisabled and does not build a default config.
     */
    public static void destroyInterAds() {
        ArrayList<AdPlacementInfo> placementInfoList = new ArrayList<>();
        for (AdPlacementInfo placementInfo : AdsConfig.getInstance().adsInfo) {
            if (placementInfo.placementEnable && placementInfo.isThisAnInterPositionInfo()) {
                if (placementInfo.placementKey.equals(AdsManagerNew.POSITION_SPLASH)) {
                    continue;
                }
                KLog.d(TAG, "========collect destroyInterAds key:" + placementInfo.placementKey + "========");

                placementInfo = placementInfo.getDelegatePlacementInfo();

                if (!placementInfoList.contains(placementInfo)) {
                    placementInfoList.add(placementInfo);
                }
            }
        }
        for (AdPlacementInfo placementInfo : placementInfoList) {
            KLog.d(TAG, "========do destroyInterAds key:" + placementInfo.placementKey + "========");

            for (AbsAd absAd : placementInfo.optionAdUnit) {
                final AbsInterAd iad = (AbsInterAd) absAd;
                iad.destroy();
            }
        }
    }

    /**
     * When the stored JSON is missing or ads are disabled, the config stays null and AdsConfig
     * remains uninitialized, so the next caller tries again.
     */
    private static void initDefAdsConfigIfNeed() {
        if (!AdsConfig.isInited()) {
            JAdConfig config = getDefaultAdConfig();
            if (config != null) {
                AdsConfig.init(config);
            }
        }
    }


    /**
     * Shows without a listener and drops the result.
     */
    public static void showInterAds(String placementKey) {
        showInterAds(placementKey, null);
    }

    /**
     * 调用广告接口展示插屏广告
     *
     * @param placementKey 广告位
     * @param listener     广告监听
     * @return 是否调用广告展示接口
     */
    public static boolean showInterAds(String placementKey, AdListener listener) {
        boolean result = false;
        if (sAdsDisabled) {
            KLog.a(TAG, "showInterAds, global ads disabled");
        } else if (shouldDisableAdsForFirstTime()) {
            KLog.a(TAG, "showInterAds, ads disabled for first time");
        } else {
            // The platform at the current sequence position is tried first; if there is none or no
            // unit of it shows, the || falls back to any interstitial unit in list order. Example:
            // sequence ["fb", "admob"] at index 0 tries only fb units, then all units.
            String platform = getNextInterPlatformBySequence();
            result = platform != null && showInterAds(placementKey, platform, listener)
                    || showInterAds(placementKey, null, listener);//默认方式
        }

        return result;
    }

    /**
     * Resolves the key to its delegate and tries interstitial units in list order, returning at
     * the first show() that returns true; false means nothing was shown.
     */
    private static boolean showInterAds(String placementKey, String platform, AdListener listener) {
        boolean result = false;
        initDefAdsConfigIfNeed();

        AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
        if (info != null) {
            info = info.getDelegatePlacementInfo();
        }

        if (info == null) {
            KLog.a(TAG, "show ads, placementKey info is null:" + placementKey);
        } else {
            if (info.placementEnable) {
                for (AbsAd absAd : info.optionAdUnit) {
                    if (!(absAd instanceof AbsInterAd)) {
                        KLog.i("ad is not a inter ad:" + absAd.toString());
                    } else {
                        AbsInterAd absInterAd = (AbsInterAd) absAd;
                        // This test is on the placement, not the unit, so for a placement that is
                        // not interstitial every unit is skipped.
                        if (!info.isThisAnInterPositionInfo()) {
                            KLog.i("ad info is not a inter ad:" + absAd.toString());
                            continue;
                        }
                        if (platform != null && !platform.equals(absInterAd.adUnitPlatform)) {
                            KLog.i("ad platform is not " + platform);
                            continue;
                        }

                        absInterAd.setAdListener(listener);
                        if (absInterAd.show()) {
                            KLog.i(TAG, "==========================inter ad showing " + absInterAd.adUnitPlatform);
                            if (platform != null) {
                                // Only a platform-filtered success advances the sequence, so a
                                // show by the fallback path leaves the index in place.
                                AdsConfig.getInstance().interSeqPlatformMoveToNext();
                            }
                            onInterAdShown(absInterAd.adUnitPlatform);
                            return true;
                        }
                    }
                }
            } else {
                KLog.a(TAG, "show ads, placementKey disabled");
            }
        }
        return result;
    }


    /**
     * Follows the same steps as the fallback path of showInterAds: delegate lookup, first
     * interstitial unit whose show() returns true, no platform filter and no step in the sequence.
     */
    public static boolean showSplashInterAds(Context ctx, String placementKey, ViewGroup parent, AdListener listener) {
        boolean result = false;
        if (sAdsDisabled) {
            KLog.a(TAG, "showInterAds, global ads disabled");
        } else if (shouldDisableAdsForFirstTime()) {
            KLog.a(TAG, "showInterAds, ads disabled for first time");
        } else {
            initDefAdsConfigIfNeed();
            AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
            if (info != null) {
                info = info.getDelegatePlacementInfo();
            }

            if (info == null) {
                KLog.a(TAG, "show ads, placementKey info is null:" + placementKey);
            } else {
                if (info.placementEnable) {
                    for (AbsAd absAd : info.optionAdUnit) {
                        if (absAd instanceof AbsInterAd) {
                            AbsInterAd absInterAd = (AbsInterAd) absAd;

                            if (!info.isThisAnInterPositionInfo()) {
                                KLog.i("ad info is not a inter ad:" + absAd.toString());
                                continue;
                            }

                            absInterAd.setAdListener(listener);
                            if (absInterAd.show()) {
                                KLog.i(TAG, "==========================inter ad showing " + absInterAd.adUnitPlatform);

                                onInterAdShown(absInterAd.adUnitPlatform);

                                return true;
                            }
                        }
                    }
                } else {
                    KLog.a(TAG, "show ads, placementKey disabled");
                }
            }
        }
        return result;
    }


    /**
     * Requests the first interstitial unit of the placement, with no delegate lookup; the failure
     * callback moves on to later interstitial units, so the caller hears onAdLoaded from whichever
     * unit loads, or onAdLoadFailed only after the last one fails.
     */
    public static void requestInterAdForClick(final Context ctx, final String placementKey, final AdListener listener) {
        if (sAdsDisabled) {
            KLog.d(TAG, "requestInterAdForClick, global ads disabled");
        } else {
            initDefAdsConfigIfNeed();

            AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
            if (info == null) {
                KLog.a(TAG, "requestInterAdForClick, placementKey info is null:" + placementKey);
            } else {
                AbsInterAd absInterAd = null;

                if (!info.placementEnable) {
                    KLog.d(TAG, "requestInterAdForClick, not enable");
                } else if (CollectionUtil.isEmpty(info.optionAdUnit)) {
                    KLog.e("Empty List !");
                } else {
                    for (AbsAd absAd : info.optionAdUnit) {
                        if (absAd instanceof AbsInterAd) {
                            absInterAd = (AbsInterAd) absAd;
                            break;
                        }
                    }
                    if (absInterAd != null) {
                        requestInterAdForClick(ctx, placementKey, absInterAd, listener);
                    }
                }
            }
        }
    }

    /**
     * Each attempt gets a new wrapper listener, so a fallback request carries the same key and
     * caller listener forward.
     */
    private static void requestInterAdForClick(final Context ctx, final String placementKey, final AbsInterAd absInterAd, final AdListener listener) {
        AdListener loadListener = new SimpleAdListener() {
            @Override
            public void onAdLoaded(AbsAd ad) {
                // On load the unit's listener is switched to the caller's, so its later display,
                // click and close events go straight to the caller.
                ad.setAdListener(listener);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdLoadFailed(AbsAd ad) {
                AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
                // Looks the key up again at callback time; the search resumes after the failed
                // unit. Example: units [X inter, Y banner, Z inter] and X fails gives index 0, Y
                // is skipped and Z is requested; if Z fails, index 2 ends the loop and the caller
                // is told. A unit missing from a reloaded list gives -1, which restarts the search
                // at the first unit.
                int index = info.optionAdUnit.indexOf(ad);
                KLog.d(TAG, "requestInterAdForClick onAdLoadFailed index:" + index + " placementKey:" + info.placementKey);
                boolean fallover = false;
                for (int i = index + 1; i < info.optionAdUnit.size(); i++) {
                    final AbsAd tAd = info.optionAdUnit.get(i);
                    if (!(tAd instanceof AbsInterAd)) {
                        continue;
                    }
                    requestInterAdForClick(ctx, placementKey, (AbsInterAd) tAd, listener);
                    fallover = true;
                    break;
                }
                if (!fallover && listener != null) {
                    listener.onAdLoadFailed(ad);
                }
            }
        };


        absInterAd.setAdListener(loadListener);
        absInterAd.request(ctx);
    }


    /**
     * Fills the image from the first unit that is both ready and LogoFetcherable; if none
     * qualifies nothing happens. There is no disabled check and no default config build here.
     */
    public static void fillInLogoByPosition(String placementKey, ImageView targetImg) {
        AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
        if (info != null && !CollectionUtil.isEmpty(info.optionAdUnit)) {
            for (AbsAd absAd : info.optionAdUnit) {
                if (absAd.isReady() && absAd instanceof LogoFetcherable) {
                    ((LogoFetcherable) absAd).fetchAndSetLogo(targetImg);
                    break;
                }
            }
        }
    }


    /**
     * Attaches the first unit of any type; the failure listener in the private attachAdView then
     * moves down the list.
     */
    public static void requestNativeAdForClick(final Context ctx, final ViewGroup parent, final String placementKey, final AdListener listener) {
        if (sAdsDisabled) {
            KLog.d(TAG, "requestNativeAdForClick, global ads disabled");
        } else {
            initDefAdsConfigIfNeed();

            AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
            if (info == null) {
                KLog.a(TAG, "requestNativeAdForClick, placementKey info is null:" + placementKey);
            } else {

                if (!info.placementEnable) {
                    KLog.d(TAG, "requestNativeAdForClick, not enable");
                } else if (CollectionUtil.isEmpty(info.optionAdUnit)) {
                    KLog.e("Empty List !");
                } else {
                    attachAdView(ctx, info.optionAdUnit.get(0), placementKey, parent, listener);
                }
            }
        }
    }

    /**
     * 判断当前广告是否有缓存
     *
     * @param placementKey 广告位
     * @return 是否有缓存
     */
    public static boolean isAdLoaded(String placementKey) {
        // True if any unit of the placement is ready, of any type; an unknown key gives false, and
        // no delegate lookup is done.
        boolean result = false;
        AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
        if (info != null) {
            for (AbsAd absAd : info.optionAdUnit) {
                if (absAd.isReady()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public static void onInterAdShown(String interAdPlatform) {
        sSplashAdShownCount++;
    }

    /**
     * 根据插屏顺序返回platform
     */
    private static String getNextInterPlatformBySequence() {
        // Returns the entry at the current sequence index, or null when there is no sequence or
        // the index is past its end. When that entry equals the recorded splash platform and the
        // index is 0, AdsConfig is asked to move on and the lookup repeats; for example, with
        // ["admob", "fb"] and splash "admob", landing on index 1 returns "fb". Skipping only
        // happens at index 0.
        if (AdsConfig.getInstance().interAdSequence != null
                && AdsConfig.getInstance().interAdSequenceIndex < AdsConfig.getInstance().interAdSequence.length) {
            String platform = AdsConfig.getInstance().interAdSequence[AdsConfig.getInstance().interAdSequenceIndex];
            if (platform.equals(AdsManagerNew.sSplashAdPlatform)) {
                if (AdsConfig.getInstance().interAdSequenceIndex == 0) {
                    KLog.i(TAG, "==========================splash ad shown, skip " + AdsManagerNew.sSplashAdPlatform);
                    AdsConfig.getInstance().interSeqPlatformMoveToNext();
                    return getNextInterPlatformBySequence();
                }
            }
            return platform;
        }
        return null;
    }

    /**
     * Same as the full overload with no listener.
     */
    public static boolean attachAdView(Context ctx, String placementKey, ViewGroup parent) {
        return attachAdView(ctx, placementKey, parent, null);
    }

    /**
     * Only the first unit is handed over; true means it was handed over, not that it loaded or
     * showed.
     */
    public static boolean attachAdView(Context ctx, String placementKey, ViewGroup parent, AdListener listener) {
        boolean result = false;
        if (!sAdsDisabled) {
            initDefAdsConfigIfNeed();

            AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
            if (info == null) {
                KLog.a(TAG, "show banner ads, placementKey info is null:" + placementKey);
            } else {
                if (!info.placementEnable) {
                    KLog.a(TAG, "show banner ads, placementKey disabled");
                } else {
                    KLog.a(TAG, "attachAdView, placementKey:" + info.placementKey);
                    Iterator<AbsAd> it = info.optionAdUnit.iterator();
                    if (it.hasNext()) {
                        AbsAd absAd = it.next();
                        attachAdView(ctx, absAd, placementKey, parent, listener);
                        result = true;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Wraps the caller's listener so every event is passed through, while a load failure moves on
     * to the next unit in the list, of any type.
     */
    private static void attachAdView(final Context ctx, AbsAd absAd, final String placementKey, final ViewGroup parent, final AdListener listener) {
        final AdListener loadListener = new AdListener() {
            @Override
            public void onAdDisplayed(AbsAd absAd) {
                if (listener != null) {
                    listener.onAdDisplayed(absAd);
                }
            }

            @Override
            public void onAdLoaded(AbsAd absAd) {
                if (listener != null) {
                    listener.onAdLoaded(absAd);
                }
            }

            @Override
            public void onAdLoadFailed(AbsAd ad) {
                AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
                int index = info.optionAdUnit.indexOf(ad);
                KLog.d(TAG, "attachAdView onAdLoadFailed index:" + index + " placementKey:" + info.placementKey);

                boolean fallover = false;
                if (index >= 0) {
                    // Example with 3 units: a failure at index 1 tries unit 2, since 2 <= 2; a
                    // failure at index 2 fails the test and the caller gets onAdLoadFailed. An
                    // index of -1, for a unit no longer in a reloaded list, also goes straight to
                    // the caller.
                    if ((index + 1) <= (info.optionAdUnit.size() - 1)) {
                        // try next one
                        AdsManagerNew.attachAdView(ctx, info.optionAdUnit.get(index + 1), placementKey, parent, listener);
                        fallover = true;
                    }
                }
                if (!fallover && listener != null) {
                    listener.onAdLoadFailed(ad);
                }
            }

            @Override
            public void onAdClicked(AbsAd absAd) {
                if (listener != null) {
                    listener.onAdClicked(absAd);
                }
            }

            @Override
            public void onAdClosed(AbsAd absAd) {
                if (listener != null) {
                    listener.onAdClosed(absAd);
                }
            }

            @Override
            public boolean shouldShow(AbsAd placementKey) {
                // With no caller listener every unit may show.
                return listener == null || listener.shouldShow(placementKey);
            }
        };

        // Set before loading so that a failure during showAds or requestAndShow reaches the
        // fallback logic above.
        absAd.setAdListener(loadListener);

        if (absAd instanceof AbsBannerAd) {
            AbsBannerAd bannerAd = (AbsBannerAd) absAd;
            try {
                /*
                    加载是没有 loaded 接口, 所以就直接在这边等待
                 */
                if (bannerAd.isReady() && listener != null) {
                    // A banner that is already ready reports loaded to the caller directly, not
                    // through loadListener.
                    listener.onAdLoaded(bannerAd);
                }

                bannerAd.showAds(ctx, parent);
            } catch (Exception e) {
                // An exception from showAds is only printed: no fallback to the next unit and no
                // callback to the caller.
                e.printStackTrace();
            }

        } else if (absAd instanceof AbsInterAd) {
            ((AbsInterAd) absAd).requestAndShow(ctx);
        }
    }

    /**
     * Destroys only the banner units of the placement, with no delegate lookup; interstitial units
     * are left alone.
     */
    public static void clearAdView(String placementKey) {
        if (!sAdsDisabled) {
            AdPlacementInfo info = AdsConfig.getInstance().getAdPositionInfo(placementKey);
            if (info == null) {
                KLog.a(TAG, "show banner ads, placementKey info is null:" + placementKey);
            } else {
                for (AbsAd absAd : info.optionAdUnit) {
                    if (absAd instanceof AbsBannerAd) {
                        AbsBannerAd bannerAd = (AbsBannerAd) absAd;
                        bannerAd.destroy();
                    }
                }
            }
        }
    }

    @Nullable
    private static JAdConfig getDefaultAdConfig() {
        // Follows the same parse steps as updateConfigIfNeed, but returns the config instead of
        // installing it and leaves gConfigChanged untouched; null on an empty or "null" JSON or
        // when ads are disabled.
        JAdConfig config = null;


        String json = InitConfigManager.getInstance().getConfig(AdsManagerNew.AD_CONFIG_KEY);

        if (!TextUtils.isEmpty(json) && !json.equals("null")) {

            Object adconfig = GsonUtil.fromJson(json, Object.class);

            KLog.i("jot", "what is adconfig: " + adconfig.getClass());
            KLog.i("jots", "what is adconfig: " + adconfig.toString());

            parseAdsDisabledInBlacklist(json);

            if (!sAdsDisabled) {
                config = GsonUtil.getInstance().fromJson(json, JAdConfig.class);
            }
        } else {
            Log.e(TAG, "getDefaultAdConfig json is null :" + json);
        }

        return config;
    }


    private static void parseAdsDisabledInBlacklist(String json) {
    }


    /**
     * Once the choice is stored it is reused on every later call; a configured percentage of -1
     * removes the stored choice and turns the test flag off.
     */
    public static void disableAdForTestIfNeed() {
        if (Preferences.contains(AdsManagerNew.KEY_AD_TEST_NOAD)) {
            if (AdsConfig.getInstance().testNoAdPercentage == -1) {
                Preferences.remove(AdsManagerNew.KEY_AD_TEST_NOAD);
                sTestNoAds = false;
            } else {
                sTestNoAds = Preferences.getBoolean(AdsManagerNew.KEY_AD_TEST_NOAD, false);
            }
        } else {
            //如果不包含键，按配置的百分比随机禁用广告
            long temp = System.currentTimeMillis() % 100;
            if (temp < AdsConfig.getInstance().testNoAdPercentage) {
                sTestNoAds = true;
            } else {
                sTestNoAds = false;
            }
            Preferences.setBoolean(AdsManagerNew.KEY_AD_TEST_NOAD, sTestNoAds);
        }

        // Only ever turns sAdsDisabled on; a false result does not undo an earlier disable.
        if (sTestNoAds) {
            sAdsDisabled = true;
            KLog.i(TAG, "test no ad!!!-----");
        }
    }

    /**
     * Returns false, so the first-time branches in showInterAds and showSplashInterAds are never
     * taken.
     */
    public static boolean shouldDisableAdsForFirstTime() {
        return false;
    }

    /**
     * position must not be null, since equals is called on it.
     */
    public static boolean isSupportedPosition(String position) {
        boolean supported = false;
        for (String supportedPosition : SUPPORTED_POSITIONS) {
            if (position.equals(supportedPosition)) {
                supported = true;
                break;
            }
        }
        return supported;
    }


    /**
     * Loads the install info from Preferences only while the cached values are unset; a stored
     * code of 18 or above allows events, and 17 or below, or no stored code, blocks them.
     */
    private static boolean isShouldSendAdLTV() {
        if (installVersionCode == 0 || installDate == null) {
            installVersionCode = Preferences.getLong(Constants.KEY_INSTALL_VERSIONINFO_CODE, -1);
            installDate = Preferences.getString(Constants.KEY_INSTALL_DATE_STRING_LTV);
            KLog.i("version", "installVersion: " + installVersionCode);
        }

        if (installVersionCode <= VERSION_CODE_V17) {
            return false;
        }
        return true;
    }

    /**
     * Impression and click are sent as separate events whose names are the install date followed
     * by a suffix, so a call with both flags true sends two events.
     */
    public static void sendAdLTVString(boolean isImpression, boolean isClick, String platform, String adPlace) {
        if (isShouldSendAdLTV()) {
            if (isImpression) {
                AnalyzeUtil.sendEventLTV(installDate + "_ad_impression", platform, adPlace);
            }

            if (isClick) {
                AnalyzeUtil.sendEventLTV(installDate + "_ad_click", platform, adPlace);
            }
        }
    }
}
