/*
 * Shows InstallMainAppDialog on a plain activity twice, once for the button and once for the
 * preview image. Each time it checks that the details text names the main app and that a show
 * event is logged. It then checks that a click dismisses the dialog and opens the download URL
 * with ACTION_VIEW.
 */
package com.minovex.themelibrary.ui.skin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.minovex.AppTestCase;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class InstallMainAppDialogTest extends AppTestCase {

    private static boolean logged(String event) {
        // Matches the category followed by a comma, so a longer category sharing the same prefix
        // does not count.
        return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(l -> l.msg.contains("category=" + event + ","));
    }

    @Test
    public void dialogNamesMainAppAndItsButtonOrImageOpensDownload() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (int id : new int[] {R.id.btn, R.id.preview}) {
            InstallMainAppDialog.newInstance(a).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(a.getString(R.string.tip_dialog_download, a.getString(R.string.main_app_name)),
                    ((TextView) dialog.findViewById(R.id.details)).getText().toString());
            assertTrue(logged("home_horoscope_download_show_V1"));
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(Uri.parse(BuildConfig.MAIN_PACKAGE_DOWNLOAD_URL), open.getData());
        }
        // The click event is checked once, after both rounds.
        assertTrue(logged("home_horoscope_download_click_V1"));
    }
}
