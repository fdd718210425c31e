/*
 * Robolectric tests of SkinUtil: recording the current skin from a skin-changed intent, loading
 * named string and drawable resources from a skin package, listing installed skins by package
 * prefix and launching a skin package. The app's own package serves as the skin package in the
 * resource test. install registers bare packages with the shadow package manager.
 */
package com.minovex.themelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.minovex.AppTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class SkinUtilTest extends AppTestCase {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    @Test
    public void skinChangedEventSetsTheCurrentSkin() {
        // The package name comes from the extra under PARAMS_KEY_SKIN_PKG_NAME, and the call
        // returns true once it stores that name.
        assertTrue(SkinUtil.receiveSkinChangedEvent(ctx,
                new Intent().putExtra(SkinUtil.PARAMS_KEY_SKIN_PKG_NAME, "a.skin")));
        assertEquals("a.skin", SkinUtil.getCurrentSkin(ctx));
        // An intent without the extra returns false, and so does a null intent.
        assertFalse(SkinUtil.receiveSkinChangedEvent(ctx, new Intent()));
        assertFalse(SkinUtil.receiveSkinChangedEvent(ctx, null));
        // A blank name is not stored, so the earlier skin remains.
        SkinUtil.setCurrentSkin(ctx, " ");
        assertEquals("a.skin", SkinUtil.getCurrentSkin(ctx));
    }

    @Test
    public void resourcesOfASkinPackageByName() {
        String pkg = ctx.getPackageName();
        // The app-name key resolves to the same text as the app's label.
        assertEquals(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()),
                SkinUtil.getStringFromSkin(ctx, pkg, SkinUtil.RES_KEY_APP_NAME));
        assertNotNull(SkinUtil.getDrawableFromSkin(ctx, pkg, SkinUtil.RES_KEY_MAIN_BACKGROUND));
        // No current skin has been set in this test yet, so a lookup through the current skin
        // gives null; once the current skin is this package, the same key is found.
        assertNull(SkinUtil.getDrawableFromCurrentSkin(ctx, SkinUtil.RES_KEY_IC_PREVIEW_GRID));
        SkinUtil.setCurrentSkin(ctx, pkg);
        assertNotNull(SkinUtil.getDrawableFromCurrentSkin(ctx, SkinUtil.RES_KEY_IC_PREVIEW_GRID));
        // An unknown key gives null, and so does a package that is not installed.
        assertNull(SkinUtil.getStringFromSkin(ctx, pkg, "missing"));
        assertNull(SkinUtil.getDrawableFromSkin(ctx, "not.installed", SkinUtil.RES_KEY_MAIN_BACKGROUND));
    }

    @Test
    public void installedSkinsByPrefix() {
        install("my.skin.a");
        install("my.skin.b");
        install("other.skin.c");
        // Only names that start with the prefix are listed, so other.skin.c is left out.
        assertEquals(Arrays.asList("my.skin.a", "my.skin.b"), SkinUtil.getInstalledSkinList(ctx, "my.skin."));
    }

    @Test
    public void startIfInstalledStartsTheLaunchIntent() {
        install("my.skin.a");
        install("my.skin.b");
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "my.skin.a";
        ri.activityInfo.name = "my.skin.a.Main";
        // Only my.skin.a gets a launcher activity; my.skin.b is installed without one and
        // my.skin.c is not installed, so both of those calls return false.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("my.skin.a"), ri);
        assertTrue(SkinUtil.startIfInstalled(ctx, "my.skin.a"));
        assertEquals("my.skin.a", shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getPackageName());
        assertFalse(SkinUtil.startIfInstalled(ctx, "my.skin.b"));
        assertFalse(SkinUtil.startIfInstalled(ctx, "my.skin.c"));
    }
}
