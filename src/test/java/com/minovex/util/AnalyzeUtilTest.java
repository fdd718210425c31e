/*
 * Tests of AnalyzeUtil's event sending and of AdsManagerNew's ad LTV events, read back from log
 * lines under the tag "GAv4". Each message shows the tracker id, the category, and any action,
 * label and value that were sent.
 */
package com.minovex.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.minovex.AppTestCase;
import com.minovex.ads.AdsManagerNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class AnalyzeUtilTest extends AppTestCase {
    /**
     * The 100-percent tracker appends "_V1" to the category, so "open" is logged as "open_V1".
     */
    private static final String ALL = AnalyzeUtil.GA_TRACKER_ID_100 + " {category=open_V1";
    private static final String LTV = AnalyzeUtil.GA_ID + " {category=";

    private static List<String> hits() {
        return ShadowLog.getLogsForTag("GAv4").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void event100PercentGetsSuffixedCategory() {
        AnalyzeUtil.sendEvent100Percent("open", "tap", "home", 5);
        assertEquals(asList(ALL + ", action=tap, label=home, value=5}"), hits());
    }

    @Test
    public void labelAndValueGoOnlyWithAnAction() {
        AnalyzeUtil.sendEvent100Percent("open");
        // An empty action drops the label as well, and an empty label is left out. The
        // three-argument 100-percent calls log no value, while the LTV event carries value=0.
        AnalyzeUtil.sendEvent100Percent("open", "", "home");
        AnalyzeUtil.sendEvent100Percent("open", "tap", "");
        AnalyzeUtil.sendEventLTV("d_ad_click", "fb", "splash");
        assertEquals(asList(ALL + "}", ALL + "}", ALL + ", action=tap}",
                LTV + "d_ad_click, action=fb, label=splash, value=0}"), hits());
    }

    @Test
    public void adLtvOnlyForInstallsAfterVersion17() throws Exception {
        // An install recorded at version 17 sends no ad LTV event.
        Preferences.setString("install_date_string_LTV", "20240101");
        Preferences.setLong("install_version_code", 17);
        AdsManagerNew.sendAdLTVString(true, true, "fb", "splash");
        assertTrue(hits().isEmpty());

        set(AdsManagerNew.class, null, "installVersionCode", 0L);
        Preferences.setLong("install_version_code", 18);
        AdsManagerNew.sendAdLTVString(true, false, "fb", "splash");
        AdsManagerNew.sendAdLTVString(false, true, "admob", "upButton");
        // The install date is the start of the category; the flags (true, false) log an impression
        // and (false, true) log a click.
        assertEquals(asList(LTV + "20240101_ad_impression, action=fb, label=splash, value=0}",
                LTV + "20240101_ad_click, action=admob, label=upButton, value=0}"), hits());
    }
}
