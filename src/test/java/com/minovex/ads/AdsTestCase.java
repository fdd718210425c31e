package com.minovex.ads;

import com.minovex.AppTestCase;
import com.minovex.ads.config.AdPlacementInfo;
import com.minovex.ads.config.AdsConfig;
import com.minovex.ads.config.JAdConfig;
import com.minovex.util.GsonUtil;

/** Builds ad configs from JSON text as the app parses them. */
public abstract class AdsTestCase extends AppTestCase {
    static void config(String global, String... placements) {
        // The global argument is the body of globalAdsConfig without its braces, and each
        // placement is a JSON object such as placement() returns.
        AdsConfig.init(GsonUtil.fromJson("{globalAdsConfig:{" + global + "},placementAdsConfig:["
                + String.join(",", placements) + "]}", JAdConfig.class));
    }

    static String placement(String key, String... units) {
        return "{placementKey:'" + key + "',placementEnable:'true',optionAdUnits:["
                + String.join(",", units) + "]}";
    }

    /** An empty id gives a unit that fails with no fill. */
    static String adUnit(int priority, String platform, String type, String id) {
        return "{adUnitPriority:" + priority + ",adUnitPlatform:'" + platform + "',adUnitType:'"
                + type + "',adUnitId:'" + id + "'}";
    }

    /**
     * Reads back the placement of that key from the config last set by config().
     */
    static AdPlacementInfo info(String key) {
        return AdsConfig.getInstance().getAdPositionInfo(key);
    }
}
