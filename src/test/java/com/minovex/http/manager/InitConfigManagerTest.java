/*
 * Checks how InitConfigManager fetches, caches, saves and announces the remote config, using one
 * TestServer for the whole class that serves version 2 by default. Each test first waits through
 * started() for the fetch begun at app start. Later fetches are forced by moving the stored load
 * timestamp back past the 60000 ms updateDuration the answers carry. reset restores the default
 * answer and status after each test, so the next test sees the same server.
 */
package com.minovex.http.manager;

import static org.junit.Assert.*;

import com.minovex.App;
import com.minovex.AppTestCase;
import com.minovex.http.TestServer;
import com.minovex.util.GsonUtil;
import com.minovex.util.Preferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;

public class InitConfigManagerTest extends AppTestCase {
    private static final String TS = "key_config_load_timestamp";
    private static TestServer srv;
    private final TestServer.Rec rec = new TestServer.Rec();

    private static String config(int version, String value) {
        // Gives a success envelope with the given configVersion, a 60000 ms updateDuration and a
        // config holding one key k.
        return TestServer.ok("{\"configVersion\":" + version + ",\"updateDuration\":60000,\"config\":{\"k\":\"" + value + "\"}}");
    }

    @BeforeClass
    public static void start() throws Exception {
        srv = new TestServer(config(2, "new"));
    }

    @AfterClass
    public static void stop() {
        srv.stop();
    }

    @After
    public void reset() {
        srv.answer = config(2, "new");
        srv.code = 200;
    }

    /** Waits for the fetch App.onCreate started and returns the manager. */
    private InitConfigManager started() {
        InitConfigManager m = InitConfigManager.getInstance();
        m.addListener(rec);
        waitFor(() -> rec.result != null);
        assertEquals("changed", rec.result);
        rec.result = null;
        return m;
    }

    /** Lets the stored interval pass, fetches again and waits for the answer. */
    private void fetchAfterInterval(InitConfigManager m) {
        long ts = Preferences.getLong(TS, 0);
        // Moving the timestamp back by 60001 ms puts the last load just over one 60000 ms interval
        // ago.
        Preferences.setLong(TS, ts - 60001);
        m.readInitConfig();
        // The wait also ends with no callback once a newer timestamp is stored, which is how a
        // rejected older version shows up.
        waitFor(() -> rec.result != null || Preferences.getLong(TS, 0) > ts - 60001);
    }

    @Test
    public void appStartCachesSavesAndAnnouncesNewerConfig() {
        InitConfigManager m = started();
        // The first request carries version 0, since nothing had been stored before app start.
        assertTrue(srv.request.contains("/matrix/adconfig/getADConfig?configVersion=0 "));
        // getConfig returns the value as JSON text, so a string keeps its quotes.
        assertEquals("\"new\"", m.getConfig("k"));
        assertEquals("{\"k\":\"new\"}", GsonUtil.loadJSONFromLocal(App.mContext, "config.json"));
    }

    @Test
    public void fetchesOnlyAfterStoredIntervalAndOnlyTakesNewerVersions() {
        InitConfigManager m = started();
        int hits = srv.hits;
        srv.answer = config(2, "same");
        // This call comes inside the interval and must not reach the server, so the hit count
        // rises by exactly one, from fetchAfterInterval.
        m.readInitConfig();
        fetchAfterInterval(m);
        assertEquals(hits + 1, srv.hits);
        assertTrue(srv.request.contains("configVersion=2 "));
        srv.answer = config(1, "old");
        // Version 1 is older than the stored 2, so nothing is announced and both the cache and
        // config.json keep the newer value.
        fetchAfterInterval(m);
        assertNull(rec.result);
        assertEquals("\"new\"", m.getConfig("k"));
        assertEquals("{\"k\":\"new\"}", GsonUtil.loadJSONFromLocal(App.mContext, "config.json"));
        srv.code = 500;
        fetchAfterInterval(m);
        assertTrue(rec.result.startsWith("load failed "));
    }

    @Test
    public void getConfigFallsBackToSavedFileThenBundledAsset() throws Exception {
        started();
        set(InitConfigManager.class, null, "sInstance", null);
        assertEquals("\"new\"", InitConfigManager.getInstance().getConfig("k"));
        assertTrue(new File(App.mContext.getFilesDir(), "config.json").delete());
        set(InitConfigManager.class, null, "sInstance", null);
        // With the file deleted as well, the value comes from the bundled asset, recognised by its
        // splash unit id.
        assertTrue(InitConfigManager.getInstance().getConfig("adConfig").contains("bundled-splash-admob"));
    }
}
