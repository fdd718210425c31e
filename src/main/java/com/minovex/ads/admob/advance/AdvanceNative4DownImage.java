/*
 * Supplies the down-image native ad layouts to BaseAdvanceNative. Each getter inflates a content
 * or app-install layout and starts a repeating shake on its call-to-action view. It then returns
 * the view V.get gives for R.id.root as the ad view. FrameLayout containers get zero-margin
 * params.
 */
package com.minovex.ads.admob.advance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.minovex.ads.R;
import com.minovex.util.V;

public class AdvanceNative4DownImage extends BaseAdvanceNative {

    public AdvanceNative4DownImage() {
    }


    @Override
    protected NativeContentAdView getNativeContentAdView(Context context, ViewGroup parent) {
        // attachToRoot is false, so parent only shapes the layout params; BaseAdvanceNative adds
        // the ad view to the container itself.
        final ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.ad_admob_advanced_native_content_down_image, parent, false);

        // Runs on the whole inflated tree before the root view is handed back, so the shake is
        // scheduled whether or not a container is present.
        initViews(contentView);
        return V.get(contentView, R.id.root);
    }

    @Override
    protected NativeAppInstallAdView getNativeInstallAdView(Context context, ViewGroup parent) {
        final ViewGroup installView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.ad_admob_advanced_native_install_down_image, parent, false);

        initViews(installView);

        return V.get(installView, R.id.root);
    }

    @Override
    protected FrameLayout.LayoutParams getFrameLayoutParam(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Zero margins replace the base class's card_margin sides, so in a FrameLayout container
        // this ad spans the full width.
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    // Shakes the call-to-action button after 3s, then every 6s.
    private void initViews(final ViewGroup itemView) {
        final View tv = V.get(itemView, R.id.nativeAdCallToAction);
        tv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tv != null) {
                    tv.startAnimation(AnimationUtils.loadAnimation(tv.getContext(), R.anim.shake));
                    // Reposting the same Runnable keeps the cycle going; nothing in this class
                    // removes it.
                    tv.postDelayed(this, 6000);
                }
            }
        }, 3000);
    }
}
