/*
 * Tests the splash screen with a backend kept for the class. The tests cover the config stored at
 * app start feeding the splash ad placement, an ad dialog that opens the skin screen only when it
 * is closed, fallback past a unit with no fill, and tip progress and the end of the splash when no
 * ad shows. splashUnits replaces the ad config through AdsConfig.init, and the static
 * showDownloadDialog flag is cleared first where a test waits for it to turn true.
 */
package com.minovex.themelibrary.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.minovex.App;
import com.minovex.AppTestCase;
import com.minovex.ads.config.AdsConfig;
import com.minovex.ads.config.JAdConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.ui.CommonActivity;
import com.minovex.util.GsonUtil;
import com.minovex.util.Preferences;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class SplashActivityTest extends AppTestCase {
    @ClassRule
    public static final ExternalResource BACKEND = backendForClass();

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String tip(SplashActivity a) {
        return ((TextView) a.findViewById(R.id.tipTV)).getText().toString();
    }

    @Test
    public void appStartLoadsInitConfigThatTheSplashAdUses() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, App.mContext);
        // Waits until the version-2 config from the backend has been stored before the splash is
        // opened.
        waitFor(() -> Preferences.getLong("key_config_version", 0) == 2);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first splash unit id is the server's, not the one in the bundled asset.
        assertEquals("server-splash-admob",
                AdsConfig.getInstance().getAdPositionInfo("splash").optionAdUnit.get(0).adUnitId);
    }

    @Test
    public void splashShowsAdAndOpensSkinScreenWhenAdIsClosed() {
        SplashActivity.showDownloadDialog = false;
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The progress bar spans 3000 ms.
        assertEquals(3000f, ((RoundCornerProgressBar) a.findViewById(R.id.progress)).getMax(), 0);
        idle(300);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The flag, cleared above, turns true while the ad is showing.
        waitFor(() -> SplashActivity.showDownloadDialog);
        // Even after 5000 ms, well past the 3000 ms bar, nothing is started while the ad stays
        // open.
        idle(5000);
        assertNull(nextStarted());
        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its text inside the ad dialog's own window.
        ad.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        idle(0);
        assertEquals(CommonActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** A splash placement with an admob unit without id (no fill) and, when given, an fb unit. */
    private static void splashUnits(int waitTime, String fbUnit) {
        AdsConfig.init(GsonUtil.fromJson("{globalAdsConfig:{splashAdWaitTime:" + waitTime + "},placementAdsConfig:[{placementKey:splash,"
                + "placementEnable:'true',optionAdUnits:[{adUnitPlatform:admob,adUnitType:interstitial,adUnitPriority:2}"
                + (fbUnit == null ? "" : ",{adUnitPlatform:fb,adUnitType:interstitial,adUnitId:" + fbUnit + "}") + "]}]}", JAdConfig.class));
    }

    @Test
    public void splashShowsNextAdUnitWhenFirstHasNoFillButNoAdAfterSplashIsClosed() {
        // The first unit has no id and so no fill, so the dialog that shows comes from the second
        // unit.
        splashUnits(3000, "u1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(300);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        // Resetting makes the final null check see only dialogs from the second splash.
        ShadowDialog.reset();
        splashUnits(3000, "u2");
        // This splash is finished at once, so its fallback ad must not show afterwards.
        Robolectric.buildActivity(SplashActivity.class).setup().get().finish();
        idle(300);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void withoutAnAdTipsAdvanceAndSplashEndsAfterWaitTime() {
        splashUnits(3001, null); // 3 does not divide the wait time
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back is ignored while the splash runs.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // With a 3001 ms wait each tip gets about 1000.3 ms, so at 1700 ms the second tip shows,
        // and at 3000 ms the third shows with nothing started yet; by 4000 ms the skin screen has
        // started.
        idle(1700);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(a.getString(R.string.tip_progress_2), tip(a));
        idle(1300);
        assertEquals(a.getString(R.string.tip_progress_3), tip(a));
        assertNull(nextStarted());
        idle(1000);
        assertEquals(CommonActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
