/*
 * Robolectric test of SlideShineButton's shine animation. It draws the button into bitmaps and
 * watches invalidations and log lines across detaching and re-attaching.
 */
package com.minovex.widget;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import com.minovex.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

/**
 * Native graphics draw real pixels, so two frames can be compared with sameAs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideShineButtonTest extends AppTestCase {
    @Test
    public void shineBandSweepsWhileAttachedStopsAfterDetachingAndSweepsAgainWhenBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        SlideShineButton button = new SlideShineButton(activity);
        root.addView(button, 200, 48);
        activity.setContentView(root);
        idle(0);
        Bitmap first = draw(button);
        // Two draws in a row differ, so the band has moved between them.
        assertFalse(first.sameAs(draw(button)));

        ShadowView shadow = shadowOf(button);
        shadow.clearWasInvalidated();
        // Fresh invalidations show that the sweep is still running while the button is attached.
        waitFor(shadow::wasInvalidated);
        root.removeView(button);
        // Detaching ends the update thread, which shows as its "UpdateThread Destroy" log line.
        waitFor(() -> ShadowLog.getLogsForTag("SlideShineButton").stream()
                .anyMatch(log -> log.msg.equals("UpdateThread Destroy")));

        root.addView(button, 200, 48); // attached again with its old size, as in a list
        idle(0);
        shadow.clearWasInvalidated();
        waitFor(shadow::wasInvalidated);
    }

    private static Bitmap draw(SlideShineButton button) {
        // The bitmap matches the 200 by 48 size the button gets in the layout.
        Bitmap bitmap = Bitmap.createBitmap(200, 48, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        return bitmap;
    }
}
