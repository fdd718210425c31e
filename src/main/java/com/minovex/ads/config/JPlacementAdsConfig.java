/*
 * One placement entry as read from configuration: the enable flag as text, the key, an optional
 * delegate key and a unit list, which AdsConfig.init turns into an AdPlacementInfo.
 */
package com.minovex.ads.config;

import java.util.ArrayList;

public class JPlacementAdsConfig {
    public String placementEnable;
    public String placementKey;
    public String delegatePlacementKey;
    /**
     * Ignored by init whenever delegatePlacementKey is non-empty.
     */
    public ArrayList<JAdUnitConfig> optionAdUnits;

    /**
     * Null gives false because the literal is the receiver of equals.
     */
    public boolean getPlacementEnable() {
        return "true".equals(placementEnable);
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "placementEnable='" + placementEnable + '\'' +
                ", placementKey='" + placementKey + '\'' +
                ", delegatePlacementKey='" + delegatePlacementKey + '\'' +
                ", optionAdUnits=" + optionAdUnits +
                '}';
    }
}
