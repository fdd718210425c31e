// Stand-in for the Google Mobile Ads AdLoader (not the real SDK): a native load answers 300 ms
// later on the main thread. With an ad unit id it hands a content ad to the content listener
// (else an app install ad to the install listener): headline "Test ad headline", body
// "Test ad body", call to action "Open", no images, and a logo/icon that is a solid colour
// (a ColorDrawable, and a file:// PNG written once to the cache dir). Without an id the
// AdListener gets onAdFailedToLoad(3).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

public class AdLoader {

    private static final int LOGO_COLOR = 0xFF1976D2;
    private static final int LOGO_SIZE_PX = 64;
    private static final String LOGO_FILE = "standin_ad_logo.png";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        installListener = builder.installListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored and nothing is fetched; each call answers after the fixed delay,
        // and an earlier pending answer is not cancelled.
        handler.postDelayed(this::answer, AdRequest.LOAD_DELAY_MILLIS);
    }

    private void answer() {
        boolean fills = adUnitId != null && !adUnitId.isEmpty()
                && (contentListener != null || installListener != null);
        if (!fills) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_NO_FILL);
            }
            return;
        }
        NativeAd.Image logo = logoImage();
        // With both listeners set, this stub always gives a content ad; the SDK may deliver either
        // format.
        if (contentListener != null) {
            contentListener.onContentAdLoaded(new NativeContentAd("Test ad headline",
                    "Test ad body", "Open", Collections.emptyList(), logo, adListener) {
            });
        } else {
            installListener.onAppInstallAdLoaded(new NativeAppInstallAd("Test ad headline",
                    "Test ad body", "Open", Collections.emptyList(), logo, adListener) {
            });
        }
    }

    private NativeAd.Image logoImage() {
        final Uri uri = logoUri();
        return new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(LOGO_COLOR);
            }

            @Override
            public Uri getUri() {
                return uri;
            }
        };
    }

    /** Writes the logo PNG into the cache dir once and returns its file:// uri. */
    private Uri logoUri() {
        File file = new File(context.getCacheDir(), LOGO_FILE);
        synchronized (AdLoader.class) {
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(LOGO_SIZE_PX, LOGO_SIZE_PX,
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(LOGO_COLOR);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    file.delete();
                }
                bitmap.recycle();
            }
        }
        return Uri.fromFile(file);
    }

    public static class Builder {

        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** Options are accepted and ignored. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
