/*
 * Holds one configured ad placement: its key, an optional delegate key naming another placement,
 * and the ad objects built for it. Delegate lookup goes through the AdsConfig singleton, so the
 * results of isThisAnInterPositionInfo and getDelegatePlacementInfo depend on AdsConfig.init
 * having filled its placement list.
 */
package com.minovex.ads.config;

import android.text.TextUtils;

import com.minovex.ads.AbsAd;
import com.minovex.ads.AdsManagerNew;

import java.util.ArrayList;

public class AdPlacementInfo {
    public boolean placementEnable;
    public String placementKey;
    public String delegatePlacementKey;
    public ArrayList<AbsAd> optionAdUnit = new ArrayList<>();

    public AdPlacementInfo() {
    }

    /**
     * Only the first ad unit decides. When a delegate key resolves, the delegate's first unit is
     * checked. When it does not resolve, this placement's own list is checked, which init leaves
     * empty for delegating placements, so the result is false.
     */
    public boolean isThisAnInterPositionInfo() {
        if (!TextUtils.isEmpty(delegatePlacementKey)) {
            AdPlacementInfo info = getDelegatePlacementInfo();
            if (info != null) {
                return info.optionAdUnit.size() > 0 && info.optionAdUnit.get(0).getAdType() == AdsManagerNew.TYPE_INTERSTITIAL;
            }
        }
        return optionAdUnit.size() > 0 && optionAdUnit.get(0).getAdType() == AdsManagerNew.TYPE_INTERSTITIAL;
    }

    /**
     * Matches platform names exactly; a null or empty platform gives an empty list.
     */
    public ArrayList<AbsAd> getOptionAdUnitsByPlatform(String adPlatform) {
        ArrayList<AbsAd> adArrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(adPlatform)) {
            for (AbsAd ad : optionAdUnit) {
                if (ad.adUnitPlatform.equals(adPlatform))
                    adArrayList.add(ad);
            }
        }
        return adArrayList;
    }

    /**
     * Returns this when there is no delegate key, otherwise the looked-up placement, or null when
     * no loaded placement has that key.
     */
    public AdPlacementInfo getDelegatePlacementInfo() {
        if (!TextUtils.isEmpty(delegatePlacementKey)) {
            return AdsConfig.getInstance().getAdPositionInfo(delegatePlacementKey);
        }
        return this;
    }
}
