/*
 * Robolectric tests of DevicesUtil: the device id cached in Preferences under "uuid", the screen
 * sizes, and whether a view lies on screen.
 */
package com.minovex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.minovex.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DevicesUtilTest extends AppTestCase {
    @Test
    public void deviceIdIsBuiltOnceThenCached() {
        // The first call makes an id and stores it; later calls read the stored value back, even
        // one written there directly.
        String id = DevicesUtil.getDeviceId(RuntimeEnvironment.getApplication());
        assertNotNull(id);
        assertEquals(id, Preferences.getString("uuid"));
        assertEquals(id, DevicesUtil.getDeviceId(RuntimeEnvironment.getApplication()));
        Preferences.setString("uuid", "stored");
        assertEquals("stored", DevicesUtil.getDeviceId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void screenSizes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertArrayEquals(new int[]{360, 640}, DevicesUtil.getScreenSize(activity));
        assertEquals(360, DevicesUtil.getScreenWidth(activity));
        assertEquals(640, DevicesUtil.getScreenHeight(activity));
        // The golden height is the screen height times 0.618: 640 × 0.618 = 395.52.
        assertEquals(640 * 0.618f, DevicesUtil.getGoldHeigh(activity), 0.01f);
    }

    @Test
    public void viewInScreenOnlyWhileVisible() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View shown = new View(activity);
        View moved = new View(activity);
        root.addView(shown, 100, 100);
        root.addView(moved, 100, 100);
        activity.setContentView(root);
        // Moving the view 2000 px down puts it below the 640 px screen, even though it stays
        // visible.
        moved.setTranslationY(2000);
        // idle(0) runs the pending layout, so positions are known before the checks.
        idle(0);
        assertTrue(DevicesUtil.isViewInScreen(shown));
        assertFalse(DevicesUtil.isViewInScreen(moved));
    }
}
