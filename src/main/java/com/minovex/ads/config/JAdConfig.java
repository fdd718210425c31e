package com.minovex.ads.config;

import java.util.ArrayList;

/**
 * Top-level parsed config; init reads globalAdsConfig and placementAdsConfig and throws if either
 * is null.
 */
public class JAdConfig {
    // this is not our any ad network setting, just customer set global config.
    public JGlobalAdsConfig globalAdsConfig;

    public JMinovexAdsConfig minovexAdsConfig;
    public ArrayList<JPlacementAdsConfig> placementAdsConfig;

    @Override
    public String toString() {
        return "AdConfig{" +
                "JGlobalAdsConfig=" + globalAdsConfig +
                ", JMinovexAdsConfig=" + minovexAdsConfig +
                ", JPlacementAdsConfig=" + placementAdsConfig +
                '}';
    }
}
