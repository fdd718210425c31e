/*
 * Wraps an AdMob AdView as an AbsBannerAd. init creates the view, sizes it, starts a load and
 * installs a listener that forwards AdMob events to mAdListener. mRequesting stays true from
 * loadAd until the load succeeds or fails. destroy detaches the banner, unhooks the listener and
 * releases the view, after which getAdView returns null.
 */
package com.minovex.ads.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.minovex.ads.AbsBannerAd;
import com.minovex.ads.AdsManagerNew;
import com.socks.library.KLog;

/**
 * Banner that sizes itself from getAdType: TYPE_RECT is a medium rectangle, every other type a
 * smart banner.
 */
public class AdmobBanner extends AbsBannerAd {


	private AdView mAdView;

	@Override
	protected void init(Context context, final ViewGroup parent) {
		KLog.i("ads","===================================try to request admob banner for placementKey:"+placementKey+" type: "+adUnitType+" unitId:"+adUnitId);
		mAdView = new AdView(context);
		mAdView.setAdUnitId(adUnitId);

		final AdRequest req = new AdRequest.Builder().build();
		// The ad size has to be set on the AdView before loadAd is called.
		switch (getAdType()) {
			case AdsManagerNew.TYPE_RECT:
				mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				break;
			default:
				mAdView.setAdSize(AdSize.SMART_BANNER);
				break;
		}
		mAdView.loadAd(req);
		mRequesting = true;

		// AdMob's onAdOpened is reported as a click and onAdClosed as a close.
		mAdView.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// 用户离开了广告
				if (mAdListener != null) {
					mAdListener.onAdClosed(AdmobBanner.this);
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				mRequesting = false;
				KLog.i("ads",placementKey+" admob banner load error:"+errorCode);
				if (mAdListener != null) {
					mAdListener.onAdLoadFailed(AdmobBanner.this);
				}
			}

			@Override
			public void onAdLeftApplication() {

			}

			@Override
			public void onAdLoaded() {
				mRequesting = false;
				// mAdView is null once destroy has run, so a load finishing after destroy neither
				// notifies the listener nor passes the parent on.
				if (AdmobBanner.this.mAdView != null) {
					if (mAdListener != null) {
						mAdListener.onAdLoaded(AdmobBanner.this);
					}
					// The listener hears about the load first, then the base class's onAdLoaded
					// receives the parent given to init.
					AdmobBanner.this.onAdLoaded(parent);
				}

			}

			@Override
			public void onAdOpened() {
				// 用户点击了广告并跳转新页面
				if (mAdListener != null) {
					mAdListener.onAdClicked(AdmobBanner.this);
				}
			}
		});
	}

	@Override
	public void destroy() {
		super.destroy();
		detach();
		if (mAdView != null) {
			// The listener is cleared before destroy so no late callback reaches this wrapper.
			mAdView.setAdListener(null);
			mAdView.destroy();
			mAdView = null;
			KLog.i("ads","admob banner clear in placementKey:"+placementKey);
		}
	}

	@Override
	public View getAdView() {
		return mAdView;
	}
}
