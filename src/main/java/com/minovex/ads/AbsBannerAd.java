/*
 * Base for banner ads that tracks whether content has loaded and places the platform's ad view
 * into a container ViewGroup. showAds has the subclass init when no view exists yet, and otherwise
 * attaches directly. The subclass calls onAdLoaded when loading finishes, which marks the ad
 * ready, notifies the listener and attaches it. The container's tag holds the ad currently shown
 * in it, so ads competing for the same slot can be ranked by priority.
 */
package com.minovex.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.socks.library.KLog;

public abstract class AbsBannerAd extends AbsAd {

    private boolean mAdsLoaded = false;

    @Override
    public boolean isReady() {
        return mAdsLoaded;
    }

    @Override
    public void destroy() {
        super.destroy();
        mAdsLoaded = false;
    }

    protected void onAdLoaded(ViewGroup adViewLayout) {
        KLog.i(TAG, placementKey + " " + adUnitPlatform + " " + adUnitType + " loaded  " + adViewLayout);
        mAdsLoaded = true;
        if (mAdListener != null) {
            mAdListener.onAdLoaded(this);
        }
        attach(adViewLayout);
    }

    public boolean showAds(Context context, ViewGroup adViewLayout) {
        if (getAdView() == null) {
            init(context, adViewLayout);
        } else {
            attach(adViewLayout);
        }
        return true;
    }

    /**
     * Attaches only when the container is non-null and the ad is loaded and has a view. If the tag
     * holds an earlier ad, a different placement key blocks this one, and so does an equal or
     * higher priority. For example, a tagged priority of 5 blocks this ad at 3 or 5, while this ad
     * at 7 replaces it.
     */
    private void attach(ViewGroup adLayout) {
        if (adLayout == null) {
            KLog.a(TAG, "container is null ,not attach");
            return;
        }
        KLog.a(TAG, "try to attach " + adUnitType + " " + adUnitPlatform + " " + placementKey);
        if (!mAdsLoaded) {
            KLog.a(TAG, "ad not loaded");
            return;
        }
        if (getAdView() == null) {
            KLog.a(TAG, "adview is null");
            return;
        }

        if (adLayout.getTag() != null) {
            AbsAd oldAd = (AbsAd) adLayout.getTag();
            if (!oldAd.placementKey.equals(placementKey)) {
                KLog.a(TAG, placementKey + " try to attach " + adUnitType + ", and " + oldAd.placementKey + " attached");
                return;
            }
            if (oldAd.adUnitPriority >= adUnitPriority) {
                KLog.a(TAG, placementKey + " try to attach " + adUnitType + ", and " + oldAd.adUnitPlatform + " priority is higher: " + oldAd.adUnitPriority + ", current priority is:" + adUnitPriority);
                return;
            }
            KLog.a(TAG,  "lower ads found:" + oldAd.adUnitPriority + " platform:" + oldAd.adUnitPlatform);
        }
        // The view is first removed from any old parent, since addView needs a view with no
        // parent. The container is then cleared, made visible and tagged with this ad.
        detach();
        KLog.a(TAG,  "=====================attach " + adUnitType + " " + adUnitPlatform + " placementid:" + adUnitId, new Throwable());
        adLayout.removeAllViews();
        adLayout.addView(getAdView());
        adLayout.setVisibility(View.VISIBLE);
        adLayout.setTag(this);
        if (mAdListener != null) {
            mAdListener.onAdDisplayed(this);
        }
        KLog.a(TAG,  "=========================attach end==========================");
    }

    protected void detach() {
        KLog.a(TAG, "try to detach " + adUnitType + " " + adUnitPlatform);
        View oldView = getAdView();
        if (oldView != null && oldView.getParent() != null) {
            KLog.a(TAG, "detach " + adUnitType + " " + adUnitPlatform);
            ViewGroup vg = (ViewGroup) oldView.getParent();
            vg.removeView(oldView);
        }
    }

    protected abstract void init(Context context, ViewGroup adViewLayout);

    public abstract View getAdView();
}
