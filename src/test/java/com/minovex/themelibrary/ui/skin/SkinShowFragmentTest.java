/*
 * Covers the preview page of the skin screen: its clock and date, the tap that slides the back
 * icon and bottom bar out and in, the back icon, and the lock screen entry. The lock screen
 * outcome depends on the installed main app version and on whether any activity can take the main
 * app intent. preview() opens CommonActivity, pages to the preview and keeps the activity in
 * mActivity for later checks. installMainApp registers the main package with a chosen versionCode
 * in Robolectric's package manager.
 */
package com.minovex.themelibrary.ui.skin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.minovex.AppTestCase;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.ui.CommonActivity;
import com.minovex.themelibrary.ui.SplashActivity;
import com.minovex.themelibrary.util.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// instrumented so that the preview reads the clock the test sets
@Config(instrumentedPackages = "com.minovex.themelibrary.ui.skin")
public class SkinShowFragmentTest extends AppTestCase {
    /**
     * Set only by preview(), so tests read it after calling preview.
     */
    private CommonActivity mActivity;

    private View preview() {
        mActivity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        idle(100);
        // Item 1 is the preview page, and root_view is looked up once it is current.
        mActivity.getMainViewPage().setCurrentItem(1);
        return mActivity.findViewById(R.id.root_view);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void installMainApp(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = BuildConfig.MAIN_PACKAGE_NAME;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void previewShowsTimeAsSystemSaysAndDate() {
        Calendar c = Calendar.getInstance();
        c.set(2020, 0, 1, 15, 30);
        // Fixing the clock at 15:30 gives both formats a known text.
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        // Each case pairs a TIME_12_24 setting with the expected time: 24 shows 15:30, and 12
        // shows 03:30.
        String[][] cases = {{"24", "15:30"}, {"12", "03:30"}};
        for (String[] s : cases) {
            Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, s[0]);
            View root = preview();
            assertEquals(s[1], text(root, R.id.screen_time));
            // The expected date uses the pattern EE, dd MMMM against the fixed clock.
            assertEquals(new SimpleDateFormat("EE, dd MMMM", Locale.getDefault()).format(new Date()), text(root, R.id.screen_date));
        }
    }

    @Test
    public void tapSlidesBackIconAndBottomBarOutThenIn() {
        View root = preview();
        View back = root.findViewById(R.id.ic_back);
        View bottom = root.findViewById(R.id.bottom_container);
        // One tap moves the back icon 200 px up and the bottom bar 200 px down, and a second tap
        // returns both to 0; the checks assume each slide is done after 200 ms of idle.
        root.performClick();
        idle(200);
        assertEquals(-200f, back.getTranslationY(), 0);
        assertEquals(200f, bottom.getTranslationY(), 0);
        root.performClick();
        idle(200);
        assertEquals(0f, back.getTranslationY(), 0);
        assertEquals(0f, bottom.getTranslationY(), 0);
    }

    @Test
    public void backIconReturnsToStorePage() {
        // The back icon pages the pager back to the store at item 0.
        preview().findViewById(R.id.ic_back).performClick();
        assertEquals(0, mActivity.getMainViewPage().getCurrentItem());
    }

    @Test
    public void lockScreenAsksToUpdateMainAppBelowVersion82ElseHandsOver() {
        // Version 81 is below 82, so the click shows exactly one update bar and starts nothing.
        installMainApp(81);
        View root = preview();
        root.findViewById(R.id.lock_screen_container).performClick();
        ArrayList<View> bars = new ArrayList<>();
        mActivity.getWindow().getDecorView().findViewsWithText(bars, "update", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, bars.size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Installing version 82 lets the same click hand over to the main app.
        installMainApp(82);
        root.findViewById(R.id.lock_screen_container).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The handover intent's action is the package prefix plus SKIN_CHANGED, carrying
        // isOpenLockScreen and the main package name, and the preview then finishes.
        assertEquals(BuildConfig.PACKAGE_NAME_PREFIX + "SKIN_CHANGED", sent.getAction());
        assertTrue(sent.getBooleanExtra("isOpenLockScreen", false));
        assertEquals(BuildConfig.MAIN_PACKAGE_NAME, sent.getStringExtra("mainPackageName"));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void lockScreenOffersInstallDialogOrDownloadUrlWhenNothingTakesTheIntent() throws Exception {
        // A viewer for the download URL's scheme is registered in the market package, and
        // checkActivities(true) makes Robolectric refuse starts that no activity resolves, so
        // nothing takes the main app intent.
        ComponentName viewer = new ComponentName(CommonUtil.MARKET_PKG, "Viewer");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(Uri.parse(BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL).getScheme());
        pm.addIntentFilterForActivity(viewer, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View lock = preview().findViewById(R.id.lock_screen_container);
        lock.performClick();
        // The first click shows a MaterialDialog and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With the flag cleared, the click opens the download URL directly and the preview stays
        // open.
        SplashActivity.showDownloadDialog = false;
        lock.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse(BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL), open.getData());
        assertFalse(mActivity.isFinishing());
    }
}
