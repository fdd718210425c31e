/*
 * Requests one AdMob native ad, app-install or content, and turns it into a view. init builds an
 * AdLoader whose per-format callbacks store the ad, call inflateAdView and then report
 * onAdLoaded(container). inflateAdView asks the subclass for a layout, registers and fills its
 * title, image, body and call-to-action views, and swaps it into the container with layout params
 * chosen by container type. mRequesting is set before the request and cleared on every load
 * result; mNativeAd, mNativeAdView and the logo fields hold the loaded ad until destroy. Protected
 * hooks let subclasses change margins, default params, clickability and post-inflate work.
 */
package com.minovex.ads.admob.advance;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.minovex.ads.AbsBannerAd;
import com.minovex.ads.LogoFetcherable;
import com.minovex.ads.R;
import com.minovex.util.V;
import com.socks.library.KLog;

import java.util.List;

abstract class BaseAdvanceNative extends AbsBannerAd implements LogoFetcherable {

    /**
     * The ad's root view from the subclass getter; null until an ad loads and again after destroy,
     * and it is what getAdView returns.
     */
    private NativeAdView mNativeAdView;

    /**
     * Maps SDK callbacks onto the inherited mAdListener: leaving the app is reported as a click
     * and opening as a display, while failure and load both clear mRequesting.
     */
    private AdListener mListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (mAdListener != null) {
                mAdListener.onAdClosed(BaseAdvanceNative.this);
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            // Cleared before notifying, so a listener reacting to the failure sees no request in
            // flight.
            mRequesting = false;
            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(BaseAdvanceNative.this);
            }
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            if (mAdListener != null) {
                mAdListener.onAdClicked(BaseAdvanceNative.this);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (mAdListener != null) {
                mAdListener.onAdDisplayed(BaseAdvanceNative.this);
            }
        }

        // Only clears the flag; view building and the onAdLoaded(container) report happen in the
        // per-format callbacks in init.
        @Override
        public void onAdLoaded() {
            mRequesting = false;
            super.onAdLoaded();
        }

    };
    /**
     * Either a NativeAppInstallAd or a NativeContentAd, the only two formats init asks for.
     */
    private NativeAd mNativeAd;

    /**
     * Both set together by setLogo from the latest ad's logo or icon; fetchAndSetLogo reads them.
     */
    private Drawable mLogoDrawable;
    private Uri mLogoUri;

    @Override
    protected void init(Context context, final ViewGroup container) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(
                        nativeAppInstallAd -> {
                            // App-install and content callbacks run the same steps: clear the
                            // flag, keep the ad, build and attach its view, then report the load.
                            mRequesting = false;
                            mNativeAd = nativeAppInstallAd;
                            inflateAdView(mNativeAd, context, container);
                            onAdLoaded(container);
                        }
                )
                .forContentAd(
                        nativeContentAd -> {
                            mRequesting = false;
                            mNativeAd = nativeContentAd;
                            inflateAdView(mNativeAd, context, container);
                            onAdLoaded(container);
                        }
                )
                .withAdListener(mListener)
                .withNativeAdOptions(
                        new NativeAdOptions.Builder()
                                // Methods in the NativeAdOptions.Builder class can be
                                // used here to specify individual options settings.
                                .setReturnUrlsForImageAssets(true)
                                .build())
                .build();

        // Set before loadAd so the clear in any callback comes after it. Image assets come back as
        // URLs, which is why inflateAdView and fetchAndSetLogo load them with Glide.
        mRequesting = true;
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void destroy() {
        super.destroy();
        // The ad is destroyed through its concrete type, and its view leaves the container;
        // afterwards getAdView returns null.
        if (mNativeAd != null) {
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }
            mNativeAd = null;
            detach();
            mNativeAdView = null;
        }
    }

    /**
     * Subclasses inflate a layout and return the view to bind; container may be null, and the
     * shown subclasses pass it only as the inflation parent, leaving attachment to inflateAdView.
     */
    protected abstract NativeContentAdView getNativeContentAdView(Context context, final ViewGroup container);

    protected abstract NativeAppInstallAdView getNativeInstallAdView(Context context, final ViewGroup container);


    @Override
    public View getAdView() {
        return mNativeAdView;
    }

    @Override
    public void fetchAndSetLogo(ImageView logoIv) {
        // Runs once a loaded ad has handed over its logo or icon.
        if (logoIv != null && mLogoDrawable != null) {
            // The drawable check only gates the load; the image itself comes from mLogoUri.
            Glide.with(logoIv.getContext())
                    .load(mLogoUri)
                    .into(logoIv);
        }
    }

    /**
     * A null logo clears both fields, so a later ad without one does not keep the previous ad's
     * logo.
     */
    private void setLogo(NativeAd.Image logo) {
        mLogoDrawable = logo == null ? null : logo.getDrawable();
        mLogoUri = logo == null ? null : logo.getUri();
    }

    /**
     * Any ad that is not a NativeContentAd is treated as an install ad and cast, which holds
     * because init only requests these two formats.
     */
    private void inflateAdView(NativeAd nativeAd, Context context, final ViewGroup container) {
        View contentView;
        NativeAppInstallAdView installView = null;
        NativeContentAdView contentAdView = null;
        if (nativeAd instanceof NativeContentAd) {
            mNativeAdView = getNativeContentAdView(context, container);
            // Without a container the view gets params from getDefaultLayoutParam when a subclass
            // returns any; with one, params come later from addView.
            if (container == null) {
                if (getDefaultLayoutParam(context) != null) {
                    mNativeAdView.setLayoutParams(getDefaultLayoutParam(context));
                }
            }

            contentAdView = (NativeContentAdView) mNativeAdView;
            contentView = contentAdView;
        } else {
            mNativeAdView = getNativeInstallAdView(context, container);

            if (container == null) {
                if (getDefaultLayoutParam(context) != null) {
                    mNativeAdView.setLayoutParams(getDefaultLayoutParam(context));
                }
            }
            installView = (NativeAppInstallAdView) mNativeAdView;
            contentView = installView;
        }

        // findViews
        final TextView headLineTv = V.get(contentView, R.id.nativeAdTitle);
        final ImageView imageIv = V.get(contentView, R.id.nativeAdImage);
        final TextView actionTv = V.get(contentView, R.id.nativeAdCallToAction);
        final TextView descTv = V.get(contentView, R.id.nativeAdDesc);

        List<NativeAd.Image> imageList;
        CharSequence headline;
        CharSequence callToAction;
        CharSequence body;

        if (contentAdView != null) {
            // When only the action button is clickable, headline, image and body stay
            // unregistered, so taps on them are not treated as ad clicks.
            if (!isOnlyActionBtnClickable()) {
                contentAdView.setHeadlineView(headLineTv);
                contentAdView.setImageView(imageIv);
                contentAdView.setBodyView(descTv);
            }

            if (actionTv != null) {
                contentAdView.setCallToActionView(actionTv);
            }

            contentAdView.setNativeAd(nativeAd);

            NativeContentAd contentAd = (NativeContentAd) nativeAd;

            imageList = contentAd.getImages();
            headline = contentAd.getHeadline();
            callToAction = contentAd.getCallToAction();
            // Content ads supply a logo and install ads an icon; both go through setLogo.
            setLogo(contentAd.getLogo());
            body = contentAd.getBody();
        } else {
            if (!isOnlyActionBtnClickable()) {
                installView.setHeadlineView(headLineTv);
                installView.setImageView(imageIv);
                installView.setBodyView(descTv);
            }

            if (actionTv != null) {
                installView.setCallToActionView(actionTv);
            }

            installView.setNativeAd(nativeAd);

            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;

            imageList = appInstallAd.getImages();
            headline = appInstallAd.getHeadline();
            callToAction = appInstallAd.getCallToAction();
            setLogo(appInstallAd.getIcon());
            body = appInstallAd.getBody();
        }

        // Only the first image is shown; with an empty or null list the image view is hidden.
        if (imageList != null && imageList.size() > 0) {
            imageIv.setVisibility(View.VISIBLE);

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // On API 17 and up with a live activity, Glide loads directly. Otherwise, on an
                // older API or with a destroyed activity, the load runs only if the activity is
                // not finishing, inside a try, since Glide rejects a destroyed activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed()) {
                    Glide.with(activity)
                            .load(imageList.get(0).getUri())
                            .centerCrop()
                            .into(imageIv);
                } else if (!activity.isFinishing()) {
                    try {
                        Glide.with(activity)
                                .load(imageList.get(0).getUri())
                                .centerCrop()
                                .into(imageIv);
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                }
            } else {
                // A non-Activity context, such as the application context, gets no lifecycle
                // check.
                Glide.with(context)
                        .load(imageList.get(0).getUri())
                        .centerCrop()
                        .into(imageIv);
            }
        } else {
            imageIv.setVisibility(View.GONE);
        }

        headLineTv.setText(headline);
        if (actionTv != null) {
            actionTv.setText(callToAction);
        }

        // An empty or null body leaves descTv with its layout text.
        if (descTv != null && !TextUtils.isEmpty(body)) {
            descTv.setText(body);
        }

        // Add the AdView to the view hierarchy.
        if (container == null) {
            KLog.d("ads", "parent is null !");
        } else {
            // Clears any earlier ad view so the container holds only this one.
            container.removeAllViews();
            // Params come from the getter matching the container type. For example, a FrameLayout
            // gets card_margin left and right here but zero from the two shown subclasses. Other
            // container types get no explicit params.
            if (isNeedMargin()) {
                if (container instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams contentViewLayoutParams = getRelativeLayoutParam(context);

                    container.addView(mNativeAdView, contentViewLayoutParams);
                } else if (container instanceof FrameLayout) {
                    FrameLayout.LayoutParams contentViewLayoutParams = getFrameLayoutParam(context);

                    container.addView(mNativeAdView, contentViewLayoutParams);
                } else if (container instanceof LinearLayout) {
                    LinearLayout.LayoutParams contentViewLayoutParams = getLinearLayoutParam(context);

                    container.addView(mNativeAdView, contentViewLayoutParams);
                } else {
                    container.addView(mNativeAdView);
                }
            } else {
                container.addView(mNativeAdView);
            }
            container.setVisibility(View.VISIBLE);
            onInflateComplete(context, contentView);
        }
    }

    /**
     * @return layout params with horizontal card margins, used when the parent is a LinearLayout
     */
    protected LinearLayout.LayoutParams getLinearLayoutParam(Context context) {
        // getDimension returns pixels as a float and the cast truncates, so 12.75 px becomes a 12
        // px margin.
        int margin = (int) context.getResources().getDimension(R.dimen.card_margin);
        LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentViewLayoutParams.setMargins(margin, 0, margin, 0);

        return contentViewLayoutParams;
    }

    /**
     * @return layout params with horizontal card margins, used when the parent is a FrameLayout
     */
    protected FrameLayout.LayoutParams getFrameLayoutParam(Context context) {
        int margin = (int) context.getResources().getDimension(R.dimen.card_margin);
        FrameLayout.LayoutParams contentViewLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentViewLayoutParams.setMargins(margin, 0, margin, 0);

        return contentViewLayoutParams;
    }

    /**
     * @return layout params with horizontal card margins, used when the parent is a RelativeLayout
     */
    protected RelativeLayout.LayoutParams getRelativeLayoutParam(Context context) {
        int margin = (int) context.getResources().getDimension(R.dimen.card_margin);
        RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentViewLayoutParams.setMargins(margin, 0, margin, 0);
        return contentViewLayoutParams;
    }

    /**
     *
     * @param context
     * @param contentView inflate root view
     */
    protected void onInflateComplete(Context context, View contentView) {

    }

    /**
     * @return layout params applied to the ad view when there is no parent; null keeps the inflated ones
     */
    protected ViewGroup.LayoutParams getDefaultLayoutParam(Context context) {
        // Null leaves an unattached view with the params it received at inflation.
        return null;
    }

    /**
     * Return true to register only the call-to-action button as a clickable asset.
     */
    protected boolean isOnlyActionBtnClickable() {
        // The default false registers headline, image, body and call-to-action as clickable
        // assets.
        return false;
    }

    protected boolean isNeedMargin() {
        // Returning false adds the view without explicit params, so it keeps those it received at
        // inflation.
        return true;
    }

    protected boolean isEnableFullScreenClickable() {
        return false;
    }
}
