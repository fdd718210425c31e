/*
 * Drives CommonActivity under Robolectric with a backend kept for the whole class. The tests cover
 * the skin screen's up-enabled action bar, its two fragments in a ViewPager and swiping between
 * them, the home action closing the screen, and toSkinActivity called without an activity.
 */
package com.minovex.themelibrary.common.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.minovex.AppTestCase;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.ui.skin.SkinShowFragment;
import com.minovex.themelibrary.ui.skin.SkinStoreFragment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

public class CommonActivityTest extends AppTestCase {
    @ClassRule
    public static final ExternalResource BACKEND = backendForClass();

    private static void drag(ViewPager pager, float from, float to) {
        // Sends a down, two moves and an up at y 300, 10 ms apart, from x from to x to;
        // drag(pager, 300, 50) steps through 300, 175 and 50, a leftward swipe of 250 px.
        long t = SystemClock.uptimeMillis();
        float[] xs = {from, (from + to) / 2, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            // Every event shares the down time t, as the events of one gesture must.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, 300, 0));
    }

    @Test
    public void skinScreenHasUpActionBarAndSwipesBetweenStoreAndPreview() {
        CommonActivity a = Robolectric.buildActivity(CommonActivity.class).setup().get();
        // Lets queued work run so the fragments are attached before they are read.
        idle(100);
        ActionBar bar = a.getActionBar();
        assertNotNull(bar);
        assertNotEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        List<Fragment> pages = a.getFragmentManager().getFragments();
        // The fragment manager lists the store page first and the preview second, matching pager
        // items 0 and 1.
        assertTrue(pages.get(0) instanceof SkinStoreFragment);
        assertTrue(pages.get(1) instanceof SkinShowFragment);
        ViewPager pager = a.getMainViewPage();
        assertSame(pager, a.findViewById(R.id.main_view_pager));
        assertEquals(0, pager.getCurrentItem());
        // A leftward swipe moves to the preview, and the rightward swipe returns to the store.
        drag(pager, 300, 50);
        assertEquals(1, pager.getCurrentItem());
        drag(pager, 50, 300);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void upClosesTheScreen() {
        CommonActivity a = Robolectric.buildActivity(CommonActivity.class).setup().get();
        // Home must be handled, returning true, and must finish the activity.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutAnActivitySkinScreenStartsInNewTask() {
        // With a null activity the start is recorded on the application, and starting from a
        // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        CommonActivity.toSkinActivity(null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), started.getComponent().getClassName());
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
