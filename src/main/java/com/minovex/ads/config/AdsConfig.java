/*
 * Turns a parsed JAdConfig into one process-wide instance. Global timing and sequence settings are
 * copied onto fields, and each enabled, supported placement becomes an AdPlacementInfo holding ad
 * objects built from its unit configs and then sorted. init must run before lookups, because
 * getAdPositionInfo and AdPlacementInfo's delegate resolution both read the shared adsInfo list.
 * Callers advance the interstitial sequence through interSeqPlatformMoveToNext.
 */
package com.minovex.ads.config;

import android.text.TextUtils;

import com.minovex.ads.AbsAd;
import com.minovex.ads.AdsManagerNew;
import com.minovex.ads.admob.AdmobBanner;
import com.minovex.ads.admob.AdmobInter;
import com.minovex.ads.admob.advance.AdvanceNative4DownImage;
import com.minovex.ads.admob.advance.AdvanceNative4UpImage;
import com.minovex.ads.facebook.FbInter;

import java.util.ArrayList;
import java.util.Collections;

public class AdsConfig {

    private static boolean sInited = false;
    private static AdsConfig gInstance = null;
    public int interAdShowDuration;
    public int splashAdWaitTime;
    /**
     * Comma-split from the global string; an empty string on a later init leaves the previous
     * array in place.
     */
    public String[] interAdSequence;
    /**
     * Only incremented here; neither init nor clear resets it, and no wrap-around is applied.
     */
    public int interAdSequenceIndex = 0;
    public int testNoAdPercentage = 0;
    public boolean donotShowAdFirstTime;
    public String actionButtonBackground = null;
    public int backgroundAdLoadDuration;
    public ArrayList<AdPlacementInfo> adsInfo = new ArrayList<>();

    private AdsConfig() {
    }

    /**
     * Created lazily by the first caller.
     */
    public static AdsConfig getInstance() {
        if (gInstance == null) {
            gInstance = new AdsConfig();
        }
        return gInstance;
    }

    /**
     * Linear search in which the first match wins. placementKey must be non-null because it is the
     * receiver of equals. Disabled or unsupported placements are never stored, so they yield null.
     */
    public AdPlacementInfo getAdPositionInfo(String placementKey) {
        for (AdPlacementInfo info : adsInfo) {
            if (placementKey.equals(info.placementKey))
                return info;
        }
        return null;
    }

    public static boolean isInited() {
        return sInited;
    }

    public static void init(JAdConfig config) {
        clear();
        // Needed because updateGlobalConfig writes through gInstance directly.
        AdsConfig.getInstance();
        updateGlobalConfig(config);

        for (JPlacementAdsConfig placement : config.placementAdsConfig) {
            if (!AdsManagerNew.isSupportedPosition(placement.placementKey))
                continue;

            AdPlacementInfo placementInfo = new AdPlacementInfo();
            // Only the exact string "true" enables a placement; null, empty or "TRUE" disable it.
            placementInfo.placementEnable = !TextUtils.isEmpty(placement.placementEnable) && placement.placementEnable.equals("true");

            if (!placementInfo.placementEnable)
                continue;

            placementInfo.placementKey = placement.placementKey;
            placementInfo.delegatePlacementKey = placement.delegatePlacementKey;

            // Added before any units are built, so a delegating placement is still listed but with
            // no units of its own.
            AdsConfig.getInstance().adsInfo.add(placementInfo);

            // a delegating placement takes its ad units from the delegate
            if (!TextUtils.isEmpty(placementInfo.delegatePlacementKey))
                continue;

            for (JAdUnitConfig unitConfig : placement.optionAdUnits) {
                // Unknown platform and type combinations come back null and are dropped.
                AbsAd ad = newAdObject(unitConfig);
                if (ad == null)
                    continue;

                // Without a configured id, the ad keeps whatever adUnitId it was constructed with.
                if (!TextUtils.isEmpty(unitConfig.adUnitId))
                    ad.adUnitId = unitConfig.adUnitId;

                ad.adUnitPlatform = unitConfig.adUnitPlatform;
                ad.placementKey = placementInfo.placementKey;

                ad.adUnitPriority = unitConfig.adUnitPriority;
                ad.adUnitType = unitConfig.adUnitType;
                placementInfo.optionAdUnit.add(ad);
            }

            // Sorts only after every unit field is set, so AbsAd's ordering sees fully populated
            // units.
            Collections.sort(placementInfo.optionAdUnit);
        }

        // Set only after a complete pass; an exception partway through leaves the flag unchanged.
        sInited = true;
    }

    public void interSeqPlatformMoveToNext() {
        interAdSequenceIndex += 1;
    }

    private static void updateGlobalConfig(JAdConfig config) {
        if (!TextUtils.isEmpty(config.globalAdsConfig.interAdSequence))
            gInstance.interAdSequence = config.globalAdsConfig.interAdSequence.split(",");

        gInstance.interAdShowDuration = config.globalAdsConfig.interAdShowDuration;
        gInstance.splashAdWaitTime = config.globalAdsConfig.splashAdWaitTime;
        gInstance.donotShowAdFirstTime = config.globalAdsConfig.donotShowAdFirstTime;
        gInstance.testNoAdPercentage = config.globalAdsConfig.testNoAdPercentage;
        gInstance.actionButtonBackground = config.globalAdsConfig.actionButtonBackground;
        gInstance.backgroundAdLoadDuration = config.globalAdsConfig.backgroundAdLoadDuration;
        AdsManagerNew.disableAdForTestIfNeed();
    }

    /**
     * Example: the admob platform string with STRING_BANNER yields an AdmobBanner, while the
     * facebook platform string with any type other than STRING_INTERSTITIAL yields null.
     */
    private static AbsAd newAdObject(JAdUnitConfig config) {
        if (TextUtils.isEmpty(config.adUnitPlatform))
            return null;
        if (TextUtils.isEmpty(config.adUnitType))
            return null;

        AbsAd ad = null;

        if (config.adUnitPlatform.equals(AdsManagerNew.PLATFORM_ADMOB_STRING)) {
            switch (config.adUnitType) {
                case AdsManagerNew.STRING_INTERSTITIAL:
                    ad = new AdmobInter();
                    break;
                case AdsManagerNew.STRING_HOME_ADVANCE_DOWN:
                    ad = new AdvanceNative4DownImage();
                    break;
                case AdsManagerNew.STRING_HOME_ADVANCE_UP:
                    ad = new AdvanceNative4UpImage();
                    break;
                case AdsManagerNew.STRING_BANNER:
                    ad = new AdmobBanner();
                    break;
            }
        } else if (config.adUnitPlatform.equals(AdsManagerNew.PLATFORM_FB_STRING)) {
            switch (config.adUnitType) {
                case AdsManagerNew.STRING_INTERSTITIAL:
                    ad = new FbInter();
                    break;
            }
        }
        return ad;
    }

    /**
     * Resets only interAdShowDuration and the placement list; the other globals are overwritten by
     * updateGlobalConfig. When the list is already empty, nothing is reset.
     */
    private static void clear() {
        if (gInstance == null || gInstance.adsInfo.size() == 0)
            return;

        gInstance.interAdShowDuration = 0;
        gInstance.adsInfo.clear();
    }
}
