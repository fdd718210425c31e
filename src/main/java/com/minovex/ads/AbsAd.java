package com.minovex.ads;

import android.support.annotation.NonNull;

public abstract class AbsAd implements Comparable<AbsAd> {

    public static final String TAG = "ads";
    public String placementKey;
    public String adUnitId;
    // ad type, e.g. "interstitial"
    public String adUnitType;
    public String adUnitPlatform;
    public int adUnitPriority;
    protected boolean mRequesting = false;
    protected AdListener mAdListener;

    /**
     * Maps the unit type string to a numeric code; only interstitial is known, anything else gives
     * TYPE_UNKNOWN. A null adUnitType throws in the switch.
     */
    public int getAdType() {
        int result = AdsManagerNew.TYPE_UNKNOWN;
        switch (adUnitType) {
            case AdsManagerNew.STRING_INTERSTITIAL:
                result = AdsManagerNew.TYPE_INTERSTITIAL;
                break;
        }
        return result;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * check if the ad is requesting data now
     *
     * @return true if requesting data
     */
    public boolean isRequesting() {
        return mRequesting;
    }

    /**
     * check if ad data received
     *
     * @return true if ad data received
     */
    public abstract boolean isReady();


    /**
     * Clears the listener so no callbacks reach the owner after destruction.
     */
    public void destroy() {
        mRequesting = false;
        setAdListener(null);
    }


    @Override
    public int compareTo(@NonNull AbsAd another) {
        // Reversed subtraction sorts higher priority first, e.g. priorities 5 and 2 give 2-5=-3,
        // so 5 comes before 2. Extreme values can overflow int.
        return another.adUnitPriority - this.adUnitPriority;
    }

    @Override
    public String toString() {
        return "\n" +
                "                obj:" + super.toString() + "\n" +
                "                placementKey:" + placementKey + "\n" +
                "                unitType:" + adUnitType + "\n" +
                "                platform:" + adUnitPlatform + "\n" +
                "                priority:" + adUnitPriority + "\n" +
                "                unitId:" + adUnitId;
    }
}
