/*
 * Robolectric tests of the header above the skin store list, all sharing one class-wide backend.
 * store can register the main app package with the shadow package manager, then builds and sets up
 * CommonActivity, so each test chooses whether the screen sees the main app as installed. The
 * tests cover the activate clicks that send a SKIN_CHANGED intent, the fallback when no activity
 * takes that intent, the timed shake of the button, and the ad containers that fill once the ads
 * answer.
 */
package com.minovex.themelibrary.ui.skin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minovex.AppTestCase;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.ui.CommonActivity;
import com.minovex.themelibrary.ui.SplashActivity;
import com.minovex.themelibrary.util.CommonUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

public class SkinStoreHeaderTest extends AppTestCase {
    @ClassRule
    public static final ExternalResource BACKEND = backendForClass();
    private final Application mApp = RuntimeEnvironment.getApplication();

    private ActivityController<CommonActivity> store(boolean mainAppInstalled) {
        // The package is registered before setup, so it is already present when the screen first
        // builds its header.
        if (mainAppInstalled) {
            PackageInfo info = new PackageInfo();
            info.packageName = BuildConfig.MAIN_PACKAGE_NAME;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(mApp.getPackageManager()).installPackage(info);
        }
        return Robolectric.buildActivity(CommonActivity.class).setup();
    }

    @Test
    public void activateButtonOrImageSendsSkinChangedAndCloses() {
        CommonActivity a = store(false).get();
        // Both views act the same, so each click is checked for the same intent; the activity
        // stays finishing after the first pass.
        for (int id : new int[] {R.id.btn, R.id.image}) {
            a.findViewById(id).performClick();
            Intent sent = shadowOf(mApp).getNextStartedActivity();
            assertEquals(BuildConfig.PACKAGE_NAME_PREFIX + "SKIN_CHANGED", sent.getAction());
            // The intent carries this app's package as the skin and the main app's package as the
            // target.
            assertEquals(mApp.getPackageName(), sent.getStringExtra("skinPackageName"));
            assertEquals(BuildConfig.MAIN_PACKAGE_NAME, sent.getStringExtra("mainPackageName"));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void whenNothingTakesItOffersInstallDialogOrDownloadUrl() throws Exception {
        ComponentName viewer = new ComponentName(CommonUtil.MARKET_PKG, "Viewer");
        ShadowPackageManager pm = shadowOf(mApp.getPackageManager());
        // Registers a viewer in the market package for ACTION_VIEW with the download URL's scheme.
        // checkActivities(true) makes Robolectric throw on any started intent that no activity
        // resolves, so the SKIN_CHANGED intent finds no taker.
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(Uri.parse(BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL).getScheme());
        pm.addIntentFilterForActivity(viewer, filter);
        shadowOf(mApp).checkActivities(true);
        CommonActivity a = store(false).get();
        a.findViewById(R.id.btn).performClick();
        // With the dialog flag in its starting state, the click shows a MaterialDialog and starts
        // nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(mApp).getNextStartedActivity());
        // With the flag turned off, the same fallback opens the download URL instead, and the
        // screen stays open.
        SplashActivity.showDownloadDialog = false;
        a.findViewById(R.id.image).performClick();
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse(BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL), open.getData());
        assertFalse(a.isFinishing());
    }

    /** Runs the looper task by task for up to ms; the time of the next shake, or -1. */
    private static long nextShake(View btn, long ms) {
        // The loop runs scheduled main-looper tasks one at a time, which moves the shadow clock
        // forward to each task's time.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        // Cleared first, so only a shake that starts inside this window counts.
        btn.clearAnimation();
        // A zero next-task time means nothing is scheduled, so the loop stops instead of spinning.
        while (btn.getAnimation() == null && SystemClock.uptimeMillis() <= end
                && !looper.getNextScheduledTaskTime().isZero()) {
            looper.runOneTask();
        }
        // A shake first seen after the deadline also gives -1.
        return btn.getAnimation() != null && SystemClock.uptimeMillis() <= end ? SystemClock.uptimeMillis() : -1;
    }

    @Test
    public void buttonShakesEvery6sOnlyWhileMainAppIsMissing() {
        long shown = SystemClock.uptimeMillis();
        View btn = store(false).get().findViewById(R.id.btn);
        // The first shake comes at least 3000 ms after the screen is built and must appear within
        // a 3500 ms window.
        long first = nextShake(btn, 3500);
        assertTrue(first >= shown + 3000);
        // The next shake follows 6000 ms later, within 50 ms; for example, a first shake at 3000
        // ms gives a second one near 9000 ms.
        assertEquals(first + 6000, nextShake(btn, 6100), 50);
        // With the main app installed, no shake appears in 10 s.
        assertEquals(-1, nextShake(store(true).get().findViewById(R.id.btn), 10000));
    }

    @Test
    public void headerAdsShowOnceLoadedAndAreRemovedWhenScreenCloses() {
        // Both states are checked: the upper container holds the ad while the main app is missing,
        // and the lower one holds it when the app is installed.
        for (boolean installed : new boolean[] {false, true}) {
            ActivityController<CommonActivity> controller = store(installed);
            CommonActivity a = controller.get();
            ViewGroup banner = a.findViewById(R.id.ads_container);
            ViewGroup up = a.findViewById(R.id.advance_ad_container);
            ViewGroup down = a.findViewById(R.id.ads_container_down);
            ViewGroup used = installed ? down : up;
            assertEquals(View.GONE, used.getVisibility());
            // The ads answer after 300 ms, so the used container stays GONE until then.
            idle(300);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(1, banner.getChildCount());
            assertEquals(View.VISIBLE, used.getVisibility());
            assertEquals(1, used.getChildCount());
            assertEquals(View.GONE, (installed ? up : down).getVisibility());
            // Destroying the screen empties the banner and the used container.
            controller.destroy();
            assertEquals(0, banner.getChildCount());
            assertEquals(0, used.getChildCount());
        }
    }
}
