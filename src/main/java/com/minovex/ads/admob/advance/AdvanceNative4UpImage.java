/*
 * Supplies the up-image native ad layouts to BaseAdvanceNative. Each getter inflates a content or
 * app-install layout without attaching it and returns the view V.get gives for R.id.root. Unlike
 * the down-image variant it schedules no animation, and FrameLayout containers also get zero
 * margins.
 */
package com.minovex.ads.admob.advance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.minovex.ads.R;
import com.minovex.util.V;

public class AdvanceNative4UpImage extends BaseAdvanceNative {


    @Override
    protected NativeContentAdView getNativeContentAdView(Context context, ViewGroup parent) {
        final View v = LayoutInflater.from(context).inflate(
                R.layout.ad_admob_advanced_native_content_up_image, parent, false);

        // The returned view, not the inflated root v, is what the base class binds assets to and
        // adds to the container.
        return V.get(v, R.id.root);
    }

    @Override
    protected NativeAppInstallAdView getNativeInstallAdView(Context context, ViewGroup parent) {
        final View v = LayoutInflater.from(context).inflate(
                R.layout.ad_admob_advanced_native_install_up_image, parent, false);

        return V.get(v, R.id.root);
    }

    @Override
    protected FrameLayout.LayoutParams getFrameLayoutParam(Context context) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

}
