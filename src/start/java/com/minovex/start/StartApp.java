/*
 * Drives the app end to end under Robolectric for a fixed wall-clock time, stepping the main
 * looper in 50 ms slices. One loop shares three pieces of state: the activity currently followed,
 * the last dialog it closed, and when a dialog with a Close button was first seen. The backend
 * starts once before the single run method and stops after it. Pictures are numbered in the order
 * show is called.
 */
package com.minovex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.minovex.themelibrary.ui.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The start: hosts the app under Robolectric as Android would. The stand-in backend runs on the
 * JVM proxy port, the Application comes from the manifest, then the launcher activity starts and
 * the main looper runs in real time. Each activity the app starts is followed, an interstitial's
 * placeholder is closed with its Close button as a user would, and every screen's visible texts
 * are printed and its picture saved under target/screens/. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    /**
     * Run length in milliseconds, overridable with the start.millis system property. The loop
     * stops when this time is up, even in the middle of a flow.
     */
    private static final long RUN_MS = Long.getLong("start.millis", 12000);
    private static BackendServer sServer;
    /**
     * Counter for picture file names. It is incremented before use, so the first picture is 01.
     */
    private int mShot;

    @BeforeClass
    public static void startBackend() {
        // The port falls back to 18765 when http.proxyPort is unset, the same default as
        // AppTestCase.PORT.
        sServer = BackendServer.start(Integer.getInteger("http.proxyPort", 18765));
    }

    @AfterClass
    public static void stopBackend() {
        sServer.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start, resume and visible, so its decor view
        // is attached before the first picture.
        Activity current = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", current.getWindow().getDecorView());
        Dialog closedAd = null;
        long adSeenAt = 0;
        // When the followed activity appeared. It is used to take a second splash picture once 1.5
        // seconds have passed.
        long shownAt = System.currentTimeMillis();
        boolean tipsShown = false;
        long end = System.currentTimeMillis() + RUN_MS;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper clock and runs due tasks. The real sleep gives
            // background threads time to post their answers before the next slice.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            // Taken once only, more than 1.5 s after the splash appeared, to capture what it shows
            // after its first frame.
            if (!tipsShown && current instanceof SplashActivity && System.currentTimeMillis() - shownAt > 1500) {
                show("splash", current.getWindow().getDecorView());
                tipsShown = true;
            }
            // Only the latest dialog is checked. closedAd stops an ad already closed from being
            // handled again while it stays the latest.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != closedAd && dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                Button close = findButton(decor, "Close");
                // adSeenAt of 0 means no ad is pending: the first pass that finds Close takes the
                // picture and stamps the time. A pass more than 1000 ms later clicks it. For
                // example, seen at t, passes up to t+1000 wait and the pass near t+1050 clicks.
                if (close != null && adSeenAt == 0) {
                    show("interstitial ad", decor);
                    adSeenAt = System.currentTimeMillis();
                } else if (close != null && System.currentTimeMillis() - adSeenAt > 1000) {
                    // a user looks at the ad for a second, then closes it
                    close.performClick();
                    closedAd = dialog;
                    // Clearing the stamp lets a later dialog with a Close button get its own
                    // picture and delay.
                    adSeenAt = 0;
                }
            }
            // Robolectric records startActivity calls instead of launching them. One recorded
            // intent is taken per pass, and intents without an explicit component are skipped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // asSubclass throws ClassCastException if the named class is not an Activity,
                // which ends the run.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The previous activity is not paused or destroyed by this step. Only the new one
                // is followed from here on.
                current = Robolectric.buildActivity(cls, next).setup().get();
                shownAt = System.currentTimeMillis();
                System.out.println("== started " + cls.getSimpleName());
            }
        }
        // The last picture is named after whichever activity is followed when time runs out.
        show(current.getClass().getSimpleName(), current.getWindow().getDecorView());
    }

    private void show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("== screen: " + name + " " + texts);
        // A view not yet laid out has zero size. Its texts are still printed, but no picture is
        // made, since Bitmap.createBitmap needs positive dimensions.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Spaces become dashes. For example, the third picture, named "interstitial ad", is
            // saved as 03-interstitial-ad.png.
            File file = new File(dir, String.format("%02d-%s.png", ++mShot, name.replace(' ', '-')));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible, so hidden subtrees are skipped
        // entirely.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews too, so their labels are listed as well. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static Button findButton(View view, String text) {
        // Depth-first search that returns the first match, visible or not. contentEquals compares
        // characters only, so a styled label still matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
