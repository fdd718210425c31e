/*
 * Tests the skin list adapter against a backend started for each test, with the list opened
 * through SkinStoreFragmentTest.open(10). Two tap tests check how a skin opens, whether or not it
 * is installed, and read the like count back from the backend to confirm the click was counted.
 * The last test swaps a cell's skin to one whose thumbnail server holds back its reply, then swaps
 * it back. It checks that the slow load never replaces the thumbnail of the skin now shown.
 */
package com.minovex.themelibrary.ui.skin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.minovex.AppTestCase;
import com.minovex.http.HttpHelper;
import com.minovex.http.TestServer;
import com.minovex.themelibrary.BuildConfig;
import com.minovex.themelibrary.R;
import com.minovex.themelibrary.common.manager.SkinStoreManager;
import com.minovex.themelibrary.model.skin.Skin;
import com.minovex.themelibrary.model.skin.SkinStore;
import com.minovex.util.GsonUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

public class SkinStoreAdapterTest extends AppTestCase {
    private BackendServer backend;
    private RecyclerView rv;
    /**
     * Records started activities, and each getNextStartedActivity call takes the next one from
     * that record.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void open() throws Exception {
        backend = startBackend();
        rv = SkinStoreFragmentTest.open(10);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The like count of the first skin as the backend now tells it. */
    private int firstLikeCount() {
        // Waiting for in-flight calls, such as the click report, lets the list read afterwards
        // reflect them.
        waitFor(() -> HttpHelper.INSTANCE.getLongTimeHttpClient().dispatcher().runningCallsCount() == 0);
        TestServer.Rec rec = new TestServer.Rec();
        new SkinStoreManager().getSkinList(BuildConfig.MAIN_PACKAGE_NAME, 0, rec);
        waitFor(() -> rec.result != null);
        // substring(3) drops Rec's "ok " prefix, leaving the data JSON.
        return GsonUtil.fromJson(rec.result.substring(3), SkinStore.class).getThemeList().get(0).getLikeCount();
    }

    @Test
    public void tapOnInstalledSkinStartsItAndCountsTheClick() {
        // A launcher activity registered for the skin's package lets the tap start it.
        String pkg = "com.example.skins.aries";
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(rv.getContext().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(rv.getContext().getPackageManager()).addIntentFilterForActivity(main, filter);
        SkinStoreFragmentTest.item(rv, 0).performClick();
        assertEquals(main, app.getNextStartedActivity().getComponent());
        // The backend must report 23457, showing the click was counted.
        assertEquals(23457, firstLikeCount());
    }

    @Test
    public void tapOnMissingSkinOpensItsUrl() {
        SkinStoreFragmentTest.item(rv, 0).performClick();
        Intent market = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Without an installed package, the first skin opens a market details link pinned to the
        // store app's package.
        assertEquals("market://details?id=com.example.skins.aries", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        SkinStoreFragmentTest.item(rv, 1).performClick();
        Intent browser = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/skins/taurus", browser.getDataString());
        // The second skin opens its web URL with no package set, so any browser may take it.
        assertNull(browser.getPackage());
        // The like count reads 23457 here too.
        assertEquals(23457, firstLikeCount());
    }

    @Test
    public void recycledCellKeepsItsNewSkinsThumbnail() throws Exception {
        // release holds back the slow server's reply until the test allows it, and served marks
        // that the reply was written.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch served = new CountDownLatch(1);
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/bg_main.png"));
        // Port 0 takes a free port, which is read back into the thumbnail URL below.
        HttpServer late = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        late.createContext("/", x -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                return;
            }
            x.sendResponseHeaders(200, png.length);
            x.getResponseBody().write(png);
            x.close();
            served.countDown();
        });
        late.start();
        try {
            SkinStoreAdapter adapter = (SkinStoreAdapter) rv.getAdapter();
            ImageView image = SkinStoreFragmentTest.item(rv, 0).findViewById(R.id.img);
            // Waits until the first thumbnail has set its scale type before the items are swapped.
            waitFor(() -> image.getScaleType() == ImageView.ScaleType.CENTER_CROP);
            // The cell is bound to the slow skin and at once back to the original, so the slow
            // load starts and is superseded before it can answer.
            Skin first = adapter.getItems().set(0, GsonUtil.fromJson("{name:'Late',thumbnail:'http://localhost:"
                    + late.getAddress().getPort() + "/late.png'}", Skin.class));
            adapter.notifyDataSetChanged();
            adapter.getItems().set(0, first);
            adapter.notifyDataSetChanged();
            // The same ImageView must be reused, or the check would not cover a superseded load
            // aimed at this view.
            assertSame(image, SkinStoreFragmentTest.item(rv, 0).findViewById(R.id.img));
            waitFor(() -> image.getDrawable() instanceof GlideDrawable);
            // This is the drawable bound for the restored skin, which must not change.
            Drawable second = image.getDrawable();
            release.countDown();
            served.await(1, TimeUnit.SECONDS); // a cancelled load may never ask
            // For 20 rounds of 50 ms idle plus 50 ms sleep, about 2 s in all, the drawable must
            // stay the restored skin's.
            for (int i = 0; i < 20; i++) {
                idle(50);
                Thread.sleep(50);
                assertSame(second, image.getDrawable());
            }
        } finally {
            late.stop(0);
        }
    }
}
