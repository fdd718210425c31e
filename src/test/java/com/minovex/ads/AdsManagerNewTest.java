/*
 * Exercises the ad manager's request, show, fall-over, throttle and cleanup paths against a config
 * built in each test. One listener collects loaded and failed units in callback order, so a test
 * can check exactly which unit of a placement answered. Units are picked by index in a placement's
 * optionAdUnit list, which runs from highest priority down. idle lets the asynchronous loads
 * finish before each check.
 */
package com.minovex.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static java.util.Collections.singletonList;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.minovex.App;
import com.minovex.ads.config.AdsConfig;
import com.minovex.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class AdsManagerNewTest extends AdsTestCase {
    private final Context ctx = App.mContext;
    /**
     * Filled in callback order. The checks compare each list with a single expected unit, so an
     * extra callback fails the test.
     */
    private final List<AbsAd> loaded = new ArrayList<>();
    private final List<AbsAd> failed = new ArrayList<>();
    private final AdListener listener = new SimpleAdListener() {
        @Override
        public void onAdLoaded(AbsAd ad) {
            loaded.add(ad);
        }

        @Override
        public void onAdLoadFailed(AbsAd ad) {
            failed.add(ad);
        }
    };

    /** homeUpAdvance shares upButton's units; homeDownAdvance's first unit has no fill. */
    private static void interConfig(String global) {
        // upButton's admob unit has priority 2, so it comes before its fb unit. homeDownAdvance's
        // empty unit id is the one that gets no fill.
        config(global, placement("splash", adUnit(1, "admob", "interstitial", "s")),
                placement("upButton", adUnit(2, "admob", "interstitial", "a"), adUnit(1, "fb", "interstitial", "f")),
                "{placementKey:'homeUpAdvance',placementEnable:'true',delegatePlacementKey:'upButton'}",
                placement("homeDownAdvance", adUnit(2, "admob", "interstitial", ""), adUnit(1, "fb", "interstitial", "d")));
    }

    private static AbsAd unit(String key, int index) {
        return info(key).optionAdUnit.get(index);
    }

    /** Shows on upButton as if no interstitial was shown before. */
    private static boolean showAsFirst() {
        // Removing the last-show time lifts the interval check, so the result depends only on
        // which units are ready.
        Preferences.remove("last_interstitial_ad_showing");
        return AdsManagerNew.showInterAds("upButton", null);
    }

    @Test
    public void requestInterAdsLoadsAllButSplashAndShowsThroughDelegate() {
        interConfig("");
        // The bulk request leaves splash out, so splash has nothing loaded afterwards.
        assertTrue(AdsManagerNew.requestInterAds(ctx));
        idle(300);
        assertFalse(AdsManagerNew.isAdLoaded("splash"));
        assertTrue(unit("upButton", 0).isReady() && unit("upButton", 1).isReady());
        assertTrue(AdsManagerNew.isAdLoaded("homeDownAdvance"));
        // homeUpAdvance has no units of its own. The show uses upButton's first unit, which is no
        // longer ready after being shown.
        assertTrue(AdsManagerNew.showInterAds("homeUpAdvance", null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(unit("upButton", 0).isReady());
    }

    @Test
    public void showWaitsForIntervalExceptOnSplash() {
        interConfig("interAdShowDuration:60000");
        AdsManagerNew.requestInterAds(ctx);
        // The splash unit is requested on its own, since the bulk request leaves it out.
        assertTrue(AdsManagerNew.requestInterAd(ctx, "splash"));
        idle(300);
        assertTrue(AdsManagerNew.showInterAds("upButton", null));
        // The 60000 ms interval refuses a second show right after the first.
        assertFalse(AdsManagerNew.showInterAds("upButton", null));
        // The splash show ignores the interval.
        assertTrue(AdsManagerNew.showSplashInterAds(ctx, "splash", null, null));
        Preferences.setLong("last_interstitial_ad_showing", System.currentTimeMillis() - 61000);
        // Moving the last show 61000 ms back lets upButton show again.
        assertTrue(AdsManagerNew.showInterAds("upButton", null));
        // Each of the three successful shows, splash included, increases this count.
        assertEquals(3, AdsManagerNew.sSplashAdShownCount);
    }

    @Test
    public void sequenceSkipsSplashPlatformAtStartThenShowsAny() {
        interConfig("interAdSequence:'fb,admob'");
        AbsAd admob = unit("upButton", 0);
        AbsAd fb = unit("upButton", 1);
        // Splash was shown on fb. The first show therefore uses admob, leaving fb ready, and the
        // second show uses fb.
        AdsManagerNew.sSplashAdPlatform = "fb";
        AdsManagerNew.requestInterAds(ctx);
        idle(300);
        assertTrue(showAsFirst());
        assertTrue(!admob.isReady() && fb.isReady());
        assertTrue(showAsFirst());
        assertFalse(fb.isReady());

        // With the sequence back at its start and no splash platform, the first show uses fb, the
        // first platform in the sequence, and admob stays ready.
        AdsConfig.getInstance().interAdSequenceIndex = 0;
        AdsManagerNew.sSplashAdPlatform = "";
        AdsManagerNew.requestInterAds(ctx);
        idle(300);
        assertTrue(showAsFirst());
        assertTrue(admob.isReady() && !fb.isReady());
    }

    @Test
    public void backgroundRequestIsThrottled() {
        interConfig("backgroundAdLoadDuration:600000");
        // The first background request stamps key_background_adload_timestamp. Within 600000 ms of
        // it, a request for any placement is refused.
        assertTrue(AdsManagerNew.requestInterAdBackground(ctx, "upButton"));
        assertFalse(AdsManagerNew.requestInterAdBackground(ctx, "splash"));
        Preferences.setLong("key_background_adload_timestamp", System.currentTimeMillis() - 600001);
        // A stamp 600001 ms old is past the window, so splash may load too.
        assertTrue(AdsManagerNew.requestInterAdBackground(ctx, "splash"));
        idle(300);
        assertTrue(AdsManagerNew.isAdLoaded("upButton") && AdsManagerNew.isAdLoaded("splash"));
    }

    @Test
    public void clickRequestFallsOverToNextUnitThenFails() {
        interConfig("");
        // The empty-id unit fails and the request moves on to the fb unit, which loads. The
        // listener hears only the final result, not the first failure.
        AdsManagerNew.requestInterAdForClick(ctx, "homeDownAdvance", listener);
        idle(600);
        assertEquals(singletonList(unit("homeDownAdvance", 1)), loaded);
        assertTrue(failed.isEmpty());

        // With a single failing unit there is nothing to fall over to, so the listener gets
        // exactly one failure.
        config("", placement("splash", adUnit(1, "fb", "interstitial", "")));
        AdsManagerNew.requestInterAdForClick(ctx, "splash", listener);
        idle(300);
        assertEquals(singletonList(unit("splash", 0)), failed);
    }

    @Test
    public void destroyInterAdsSparesSplash() {
        interConfig("");
        AdsManagerNew.requestInterAds(ctx);
        AdsManagerNew.requestInterAd(ctx, "splash");
        idle(300);
        // Clears the non-splash placements. The splash unit stays loaded.
        AdsManagerNew.destroyInterAds();
        assertFalse(AdsManagerNew.isAdLoaded("upButton") || AdsManagerNew.isAdLoaded("homeDownAdvance"));
        assertTrue(AdsManagerNew.isAdLoaded("splash"));
    }

    @Test
    public void attachAdViewFallsOverToNextUnit() {
        config("", placement("upButton", adUnit(2, "admob", "banner", ""), adUnit(1, "admob", "banner", "b")));
        FrameLayout c = new FrameLayout(ctx);
        // The first banner fails, so the second one fills the container and is stored as the
        // container's tag.
        assertTrue(AdsManagerNew.attachAdView(ctx, "upButton", c, listener));
        idle(600);
        assertTrue(loaded.contains(unit("upButton", 1)));
        assertFalse(loaded.contains(unit("upButton", 0)));
        assertSame(unit("upButton", 1), c.getTag());
        assertEquals(1, c.getChildCount());
        // Clearing by placement key empties the container that placement filled.
        AdsManagerNew.clearAdView("upButton");
        assertEquals(0, c.getChildCount());
    }

    @Test
    public void containerKeepsHigherOrEqualPriorityAndOtherPlacementAds() {
        // Three upButton banners, two at priority 2 and one at 1, plus a homeUpAdvance banner at
        // priority 9.
        config("", placement("upButton", adUnit(2, "admob", "banner", "h"), adUnit(2, "admob", "banner", "e"),
                adUnit(1, "admob", "banner", "l")), placement("homeUpAdvance", adUnit(9, "admob", "banner", "o")));
        FrameLayout c = new FrameLayout(ctx);
        ((AbsBannerAd) unit("upButton", 2)).showAds(ctx, c);
        idle(300);
        AbsBannerAd high = (AbsBannerAd) unit("upButton", 0);
        high.showAds(ctx, c);
        idle(300);
        assertSame(high, c.getTag());
        ((AbsBannerAd) unit("upButton", 1)).showAds(ctx, c);
        ((AbsBannerAd) unit("upButton", 2)).showAds(ctx, c);
        ((AbsBannerAd) unit("homeUpAdvance", 0)).showAds(ctx, c);
        // An equal-priority unit, a lower unit, and a unit from another placement even at priority
        // 9 all leave high in place, with its view as the only child.
        idle(300);
        assertSame(high, c.getTag());
        assertEquals(1, c.getChildCount());
        assertSame(high.getAdView(), c.getChildAt(0));
    }

    @Test
    public void splashShowsOnlyOneOfItsUnitsThatLoad() {
        // Both splash units can load, yet only the higher-priority admob unit is displayed, in a
        // single dialog.
        config("", placement("splash", adUnit(2, "admob", "interstitial", "s"), adUnit(1, "fb", "interstitial", "f")));
        List<AbsAd> shown = new ArrayList<>();
        AdsManagerNew.showSplashAd(ctx, new FrameLayout(ctx), new SimpleAdListener() {
            @Override
            public void onAdDisplayed(AbsAd ad) {
                shown.add(ad);
            }
        });
        idle(300);
        assertEquals(singletonList(unit("splash", 0)), shown);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void nativeForClickFallsOverAndFillsLogo() {
        config("", placement("homeDownAdvance", adUnit(2, "admob", "homeAdvanceDown", ""),
                adUnit(1, "admob", "homeAdvanceDown", "n")));
        FrameLayout parent = new FrameLayout(ctx);
        // The first native unit has an empty id and fails. The second one fills parent and becomes
        // its tag.
        AdsManagerNew.requestNativeAdForClick(ctx, parent, "homeDownAdvance", listener);
        idle(600);
        assertEquals(singletonList(unit("homeDownAdvance", 1)), loaded);
        assertSame(unit("homeDownAdvance", 1), parent.getTag());
        ImageView logo = new ImageView(ctx);
        logo.setLayoutParams(new ViewGroup.LayoutParams(64, 64));
        // The logo arrives asynchronously, so waitFor pumps the looper and lets other threads
        // answer until the ImageView has a drawable.
        AdsManagerNew.fillInLogoByPosition("homeDownAdvance", logo);
        waitFor(() -> logo.getDrawable() != null);
    }
}
