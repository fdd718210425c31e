/*
 * Runs requests through the HTTP layer against a local TestServer and checks both sides: the
 * callback text that Rec records, and the request line and headers the server captured. A fresh
 * server starts before each test and stops after it. Tests change its answer, status code, delay
 * and cookie between calls to steer each reply. call() runs one request through an anonymous
 * AbsDataManager and returns once a callback has arrived.
 */
package com.minovex.http;

import static org.junit.Assert.*;

import com.minovex.App;
import com.minovex.AppTestCase;
import com.minovex.ads.BuildConfig;
import com.minovex.http.connection.AmazonConnection;
import com.minovex.http.manager.AbsDataManager;
import com.minovex.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.Locale;
import java.util.function.Consumer;

public class HttpLayerTest extends AppTestCase {
    private TestServer srv;
    private final TestServer.Rec rec = new TestServer.Rec();

    @Before
    public void start() throws Exception {
        // the config request App.onCreate sent must have failed before this server takes the port
        waitFor(() -> HttpHelper.INSTANCE.getLongTimeHttpClient().dispatcher().runningCallsCount() == 0);
        // The default answer wraps {"a":1} in a success envelope; tests that need another body
        // overwrite srv.answer.
        srv = new TestServer(TestServer.ok("{\"a\":1}"));
    }

    @After
    public void stop() {
        srv.stop();
    }

    private String call(String action, Consumer<AbsDataManager> request) {
        // Rec keeps the previous callback, so without clearing it the wait below would end at once
        // on a stale result.
        rec.result = null;
        request.accept(new AbsDataManager(action) { });
        waitFor(() -> rec.result != null);
        return rec.result;
    }

    @Test
    public void getSendsAppHeadersToServerHostAndUnwrapsData() {
        // The data object comes back re-serialized with 1 read as the double 1.0, and the space in
        // the query value goes out percent-encoded as %20.
        assertEquals("ok {\"a\":1.0}", call("/x/y", d -> d.readData(Collections.singletonMap("k", "v w"), rec)));
        // A relative action is appended to SERVER_HOST, and the trailing space is the empty GET
        // body, since TestServer joins method, URI and body with spaces.
        assertEquals("GET " + BuildConfig.SERVER_HOST + "/x/y?k=v%20w ", srv.request);
        String pkg = App.getAppPackageName();
        String prefix = BuildConfig.PACKAGE_NAME_PREFIX;
        assertTrue(srv.headers.getFirst("User-Agent").endsWith(" " + pkg + "/" + App.getVersionName()));
        assertEquals(DateUtil.getCurrentString(), srv.headers.getFirst("today"));
        assertEquals(pkg, srv.headers.getFirst("app"));
        // app-alias is the package name prefix without its final character.
        assertEquals(prefix.substring(0, prefix.length() - 1), srv.headers.getFirst("app-alias"));
        assertEquals(App.getVersionName(), srv.headers.getFirst("version"));
        assertEquals(String.valueOf(App.getVersionCode()), srv.headers.getFirst("versionNum"));
        assertEquals("android", srv.headers.getFirst("platform"));
        assertEquals(Locale.getDefault().getCountry(), srv.headers.getFirst("country"));
        assertEquals(Locale.getDefault().getLanguage(), srv.headers.getFirst("language"));
        assertEquals("1", srv.headers.getFirst("apiVersion"));
    }

    @Test
    public void postsJsonAndFormToAbsoluteUrl() {
        srv.answer = TestServer.ok(null);
        // An envelope with no data field reaches onDataSuccess as the text null.
        assertEquals("ok null", call("http://example.com/j", d -> d.writeData("{\"b\":2}", rec)));
        // An absolute URL is used as given rather than appended to SERVER_HOST, and it arrives
        // here whole as the request URI.
        assertEquals("POST http://example.com/j {\"b\":2}", srv.request);
        assertTrue(srv.headers.getFirst("Content-Type").startsWith("application/json"));
        // A map body is sent form-encoded, while a string body is sent as JSON.
        call("http://example.com/f", d -> d.writeData(Collections.singletonMap("c", "3"), rec));
        assertEquals("POST http://example.com/f c=3", srv.request);
        assertEquals("application/x-www-form-urlencoded", srv.headers.getFirst("Content-Type"));
    }

    @Test
    public void failuresReachListener() {
        // An empty connection URL must fail each of the three calls below synchronously, before
        // anything is sent, which the zero hit count confirms.
        AmazonConnection empty = new AmazonConnection("/x") {
            {
                mConnectionUrl = "";
            }
        };
        String invalid = "failed It is invalid connection url to server!";
        empty.readData(Collections.emptyMap(), rec);
        assertEquals(invalid, rec.result);
        rec.result = null;
        empty.writeData("{}", rec);
        assertEquals(invalid, rec.result);
        rec.result = null;
        empty.writeData(Collections.singletonMap("c", "3"), rec);
        assertEquals(invalid, rec.result);
        assertEquals(0, srv.hits);
        // A non-zero code in the status envelope is a failure, and its text ends with the message
        // and the code joined by '#'.
        srv.answer = "{\"status\":{\"code\":7,\"message\":\"bad\"},\"data\":{}}";
        assertTrue(call("/x", d -> d.writeData("{}", rec)).endsWith("==== bad#7"));
        // An HTTP 500 is reported with its code even though the body still holds a valid envelope.
        srv.code = 500;
        assertTrue(call("/x", d -> d.writeData("{}", rec)).endsWith(" code:500"));
    }

    @Test
    public void cancelledCallReportsCancel() {
        // The 300 ms server delay keeps the call in flight, so cancelHttpCall runs before any
        // answer and the listener gets onDataCancel.
        srv.delay = 300;
        AbsDataManager dm = new AbsDataManager("/x") { };
        dm.writeData("{}", rec);
        dm.cancelHttpCall();
        waitFor(() -> rec.result != null);
        assertEquals("cancel", rec.result);
    }

    @Test
    public void cookieIsSentAgainAlsoAfterRestart() throws Exception {
        restartHttp();
        srv.cookie = "sid=abc; Max-Age=3600";
        call("/x", d -> d.writeData("{}", rec));
        // With no Set-Cookie in the second reply, its Cookie header can only come from what the
        // client stored.
        srv.cookie = null;
        call("/x", d -> d.writeData("{}", rec));
        assertEquals("sid=abc", srv.headers.getFirst("Cookie"));
        // Clearing the captured headers makes the next assertion fail unless a new request really
        // arrives after the restart.
        srv.headers = null;
        restartHttp();
        call("/x", d -> d.writeData("{}", rec));
        assertEquals("sid=abc", srv.headers.getFirst("Cookie"));
    }
}
