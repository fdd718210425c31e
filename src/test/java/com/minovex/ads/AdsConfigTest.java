/*
 * Checks how the ad configuration is read and applied: a config from the backend replacing the
 * local one, which placements and units are kept and in what order, and the stored test-no-ads
 * draw. The backend runs for the whole class through the class rule. Each test builds its config
 * with the AdsTestCase helpers config, placement and adUnit, and reads the result through info.
 */
package com.minovex.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.minovex.App;
import com.minovex.ads.config.AdsConfig;
import com.minovex.util.Preferences;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import java.util.stream.Collectors;

public class AdsConfigTest extends AdsTestCase {
    @ClassRule
    public static final ExternalResource BACKEND = backendForClass();

    @Test
    public void announcedConfigReplacesTheCurrentOne() {
        // The local config has one splash unit. The first updateConfigIfNeed after init still
        // serves it, because the backend's config has not yet arrived.
        config("", placement("splash", adUnit(1, "fb", "interstitial", "local")));
        AdsManagerNew.init();
        AdsManagerNew.updateConfigIfNeed();
        assertEquals("local", info("splash").optionAdUnit.get(0).adUnitId);
        // waitFor pumps the looper until key_config_version holds 2. The next updateConfigIfNeed
        // then switches to the server's four placements.
        waitFor(() -> Preferences.getLong("key_config_version", 0) == 2);
        AdsManagerNew.updateConfigIfNeed();
        assertEquals("server-splash-admob", info("splash").optionAdUnit.get(0).adUnitId);
        assertEquals(4, AdsConfig.getInstance().adsInfo.size());
    }

    @Test
    public void initKeepsEnabledSupportedPlacementsWithUnitsByPriority() {
        // Of the five placements, upButton (enable 'TRUE', no units) and 'other' are dropped.
        config("interAdSequence:'fb,admob',interAdShowDuration:5,backgroundAdLoadDuration:7",
                placement("splash", adUnit(1, "fb", "interstitial", "a"), adUnit(3, "admob", "interstitial", "b"),
                        adUnit(2, "admob", "video", "c")),
                "{placementKey:'upButton',placementEnable:'TRUE',optionAdUnits:[]}",
                "{placementKey:'other',placementEnable:'true',optionAdUnits:[]}",
                "{placementKey:'homeUpAdvance',placementEnable:'true',delegatePlacementKey:'splash'}");
        AdsConfig c = AdsConfig.getInstance();
        assertEquals("[splash, homeUpAdvance]", keys());
        // Unit c (video) is left out, and the rest go by priority from high to low: b (3) before a
        // (1).
        assertEquals("b", info("splash").optionAdUnit.get(0).adUnitId);
        assertEquals("a", info("splash").optionAdUnit.get(1).adUnitId);
        assertEquals(2, info("splash").optionAdUnit.size());
        // A delegating placement returns the delegate's own info object, not an equal copy, and
        // counts as an interstitial position without units of its own.
        assertSame(info("splash"), info("homeUpAdvance").getDelegatePlacementInfo());
        assertTrue(info("homeUpAdvance").isThisAnInterPositionInfo());
        // interAdSequence is split on commas. The two durations are kept as given.
        assertArrayEquals(new String[] {"fb", "admob"}, c.interAdSequence);
        assertEquals(5, c.interAdShowDuration);
        assertEquals(7, c.backgroundAdLoadDuration);

        // A second config replaces the first completely, so only upButton remains.
        config("", placement("upButton", adUnit(1, "admob", "banner", "x")));
        assertEquals("[upButton]", keys());
    }

    @Test
    public void testNoAdDrawIsKeptUntilMinusOne() {
        // A stored false draw wins over a percentage of 100, so test mode stays off.
        Preferences.setBoolean(AdsManagerNew.KEY_AD_TEST_NOAD, false);
        config("testNoAdPercentage:100");
        assertFalse(AdsManagerNew.sTestNoAds);
        // -1 removes the stored draw. The next config draws again, and at 100 percent that draw
        // turns no-ads on and is saved.
        config("testNoAdPercentage:-1");
        assertFalse(Preferences.contains(AdsManagerNew.KEY_AD_TEST_NOAD));
        config("testNoAdPercentage:100");
        assertTrue(AdsManagerNew.sTestNoAds);
        assertTrue(Preferences.getBoolean(AdsManagerNew.KEY_AD_TEST_NOAD, false));
        // With no-ads on, a splash interstitial request is refused.
        assertFalse(AdsManagerNew.requestInterAd(App.mContext, "splash"));
    }

    private static String keys() {
        // Placement keys in list order, for example "[splash, homeUpAdvance]".
        return AdsConfig.getInstance().adsInfo.stream().map(i -> i.placementKey)
                .collect(Collectors.toList()).toString();
    }
}
