/*
 * Robolectric tests of CommonUtil's helpers for opening the store or a browser, checking installed
 * packages, finding the activity behind a view and telling whether a fragment is attached. Each
 * test gets a freshly set-up Activity and reads started intents from the shadow application.
 */
package com.minovex.themelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.minovex.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class CommonUtilTest extends AppTestCase {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void jumpUrlOpensTheStoreOrTheBrowser() {
        // A market URL yields an intent bound to the store package, with the URL as its data.
        CommonUtil.jumpUrl(activity, "market://details?id=a.b");
        Intent market = shadowApp.getNextStartedActivity();
        assertEquals(CommonUtil.MARKET_PKG, market.getPackage());
        assertEquals(Uri.parse("market://details?id=a.b"), market.getData());
        // An https URL opens a plain ACTION_VIEW with no package, so any browser can take it.
        CommonUtil.jumpUrl(activity, "https://a.b/c");
        Intent web = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertNull(web.getPackage());
        assertEquals(Uri.parse("https://a.b/c"), web.getData());
        // Neither a URL of another scheme nor null starts anything, and the single null check
        // covers both calls.
        CommonUtil.jumpUrl(activity, "ftp://a.b");
        CommonUtil.jumpUrl(activity, null);
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void withoutAStoreOrBrowserNothingThrows() {
        // checkActivities(true) makes any start with no resolving activity throw instead of being
        // recorded, as on a device without a store or browser.
        shadowApp.checkActivities(true);
        // searchMarket reports the failure as false and shows exactly one toast.
        assertFalse(CommonUtil.searchMarket(activity, "market://details?id=a.b", true));
        assertEquals(1, ShadowToast.shownToastCount());
        CommonUtil.startBroswer(activity, "http://a.b");
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void installedPackagesAndVersions() {
        PackageInfo info = new PackageInfo();
        info.packageName = "a.b";
        info.versionCode = 7;
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(CommonUtil.isAppInstalled(app, "a.b"));
        assertFalse(CommonUtil.isAppInstalled(app, "a.c"));
        // An empty name counts as not installed.
        assertFalse(CommonUtil.isAppInstalled(app, ""));
        assertEquals(7, CommonUtil.getAppVersinCode(app, "a.b"));
        // A missing package gives version code 0 rather than an error.
        assertEquals(0, CommonUtil.getAppVersinCode(app, "a.c"));
    }

    @Test
    public void activityOfAViewAndLiveFragments() {
        assertSame(activity, CommonUtil.getActivityFromView(new View(activity)));
        // A ContextWrapper around the activity is unwrapped to reach it, while a view built on the
        // application context gives null.
        assertSame(activity, CommonUtil.getActivityFromView(new View(new ContextWrapper(activity))));
        assertNull(CommonUtil.getActivityFromView(new View(app)));
        Fragment fragment = new Fragment();
        // A fragment that was never added counts as not alive, and so does null; once commitNow
        // adds it, the fragment is alive.
        assertFalse(CommonUtil.fragmentIsAlive(fragment));
        assertFalse(CommonUtil.fragmentIsAlive(null));
        activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        assertTrue(CommonUtil.fragmentIsAlive(fragment));
    }
}
