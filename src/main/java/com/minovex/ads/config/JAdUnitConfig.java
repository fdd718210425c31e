/*
 * One ad unit entry from the parsed configuration: its priority, platform, id and type, which
 * AdsConfig.init copies onto the ad object it builds.
 */
package com.minovex.ads.config;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class JAdUnitConfig implements Serializable, Comparable<JAdUnitConfig> {

    public int adUnitPriority;
    public String adUnitPlatform;
    public String adUnitId;
    public String adUnitType;

    @Override
    public String toString() {
        return "JAdUnitConfig{" +
                "adUnitPriority=" + adUnitPriority +
                ", adUnitPlatform='" + adUnitPlatform + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", adUnitType='" + adUnitType + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull JAdUnitConfig adUnit) {
        // Gives descending order. With priorities 5 and 2, the 5 unit computes 2 - 5 = -3, so it
        // sorts first.
        return adUnit.adUnitPriority - adUnitPriority;
    }
}
