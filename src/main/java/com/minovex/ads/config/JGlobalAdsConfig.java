/*
 * Global settings read from configuration. The fields are package-private and are copied by
 * AdsConfig.updateGlobalConfig; interAdSequence is a comma-separated string.
 */
package com.minovex.ads.config;

public class JGlobalAdsConfig {

    int interAdShowDuration;
    int splashAdWaitTime;
    String interAdSequence;
    /**
     * Stays true unless the configuration sets it otherwise.
     */
    boolean donotShowAdFirstTime = true;
    int testNoAdPercentage = 0;
    String actionButtonBackground;
    int backgroundAdLoadDuration;

    @Override
    public String toString() {
        return "JGlobalAdsConfig{" +
                "interAdShowDuration=" + interAdShowDuration +
                ", splashAdWaitTime=" + splashAdWaitTime +
                ", interAdSequence=" + interAdSequence +
                ", donotShowAdFirstTime=" + donotShowAdFirstTime +
                '}';
    }
}
