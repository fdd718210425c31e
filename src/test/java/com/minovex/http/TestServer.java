/*
 * A local HTTP server for tests that records the last request and replies with a settable body,
 * status code, delay and optional Set-Cookie header, plus Rec, a listener that turns each callback
 * into text. The public fields are volatile because the test thread writes and reads them while
 * the server's handler thread does the same. A test can therefore change the reply between
 * requests and read back what was sent.
 */
package com.minovex.http;

import com.minovex.AppTestCase;
import com.minovex.http.manager.AbsDataManager;
import com.minovex.http.manager.InitConfigManager;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Test-local server on the proxy port: answers every request alike and keeps the last one. */
public class TestServer {
    public volatile int code = 200;
    public volatile long delay;
    public volatile String answer;
    public volatile String cookie;
    public volatile String request;
    public volatile Headers headers;
    public volatile int hits;
    private final HttpServer server;

    public TestServer(String answer) throws IOException {
        this.answer = answer;
        // Binding throws if another server still holds the shared port, which is why every user
        // stops its server when done.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", AppTestCase.PORT), 0);
        server.createContext("/", x -> {
            headers = x.getRequestHeaders();
            // Method, URI and body are joined by single spaces, so a request with no body ends in
            // a trailing space.
            request = x.getRequestMethod() + " " + x.getRequestURI() + " "
                    + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The hit is counted before the delay, so a request that is later cancelled still
            // counts.
            hits++;
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // If interrupted during the delay, the handler returns without sending a reply.
                return;
            }
            if (cookie != null) {
                x.getResponseHeaders().add("Set-Cookie", cookie);
            }
            // The answer field is read only at reply time, so a change made while a request sits
            // in its delay applies to that request.
            byte[] bytes = this.answer.getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(code, bytes.length);
            x.getResponseBody().write(bytes);
            x.close();
        });
        server.start();
    }

    public static String ok(String data) {
        // ok(null) omits the data key, while ok("1") gives
        // {"status":{"code":0,"message":"ok"},"data":1}.
        return "{\"status\":{\"code\":0,\"message\":\"ok\"}" + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    public void stop() {
        // A zero delay stops at once and frees the port for the next server.
        server.stop(0);
    }

    /** Listener keeping the last callback as text. */
    public static class Rec implements AbsDataManager.OnDataListener, InitConfigManager.IDataChange {
        public volatile String result;

        /**
         * Each callback overwrites result, so only the latest one is kept, and onDataCancel drops
         * its argument.
         */
        public void onDataSuccess(String s) {
            result = "ok " + s;
        }

        public void onDataFailed(String s) {
            result = "failed " + s;
        }

        public void onDataCancel(String s) {
            result = "cancel";
        }

        public void onDataChanged() {
            result = "changed";
        }

        public void onDataLoadFailed(String s) {
            result = "load failed " + s;
        }
    }
}
