// Stand-in for the app's backend: a small local HTTP server serving the endpoints the app calls.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    public static final int DEFAULT_PORT = 18765;
    public static final int PAGE_SIZE = 10;

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonElement initConfig;
    private final JsonElement config;
    private final List<JsonObject> skins = new ArrayList<>();
    private final Map<Integer, byte[]> thumbnails = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("backend.dir", "stubs/backend"));
        initConfig = readJson(dir.resolve("initconfig.json"));
        config = readJson(dir.resolve("config.json"));
        for (JsonElement e : readJson(dir.resolve("themes.json")).getAsJsonArray()) {
            skins.add(e.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = start(port);
        System.out.println("Backend stand-in listening on 127.0.0.1:" + backend.getPort());
        Thread.currentThread().join();
    }

    private static JsonElement readJson(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            // Through a proxy the request line holds an absolute URL; getPath() is the same.
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (method.equals("GET") && path.equals("/matrix/adconfig/getADConfig")) {
                sendData(exchange, initConfig);
            } else if (method.equals("GET") && path.equals("/matrix/theme/themeList")) {
                sendData(exchange, themeList(parseOffset(query)));
            } else if (method.equals("POST") && path.equals("/matrix/theme/click")) {
                click(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("/config")) {
                sendData(exchange, config);
            } else if (method.equals("GET") && path.matches("/thumbnails/\\d{1,6}\\.png")) {
                int n = Integer.parseInt(path.substring(12, path.length() - 4));
                send(exchange, 200, "image/png", thumbnails.computeIfAbsent(n, BackendServer::makePng));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static int parseOffset(String query) {
        if (query == null) {
            return 0;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("offset")) {
                try {
                    int offset = Integer.parseInt(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
                    return Math.max(offset, 0);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private JsonObject themeList(int offset) {
        String base = "http://127.0.0.1:" + getPort();
        JsonArray list = new JsonArray();
        synchronized (skins) {
            for (int i = offset; i < skins.size() && i < offset + PAGE_SIZE; i++) {
                JsonObject skin = skins.get(i).deepCopy();
                String thumbnail = skin.get("thumbnail").getAsString();
                if (thumbnail.startsWith("/")) {
                    skin.addProperty("thumbnail", base + thumbnail);
                }
                list.add(skin);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", skins.size());
        data.add("themeList", list);
        return data;
    }

    private void click(HttpExchange exchange, String body) throws IOException {
        String packageName = null;
        try {
            JsonElement parsed = JsonParser.parseString(body);
            if (parsed.isJsonObject() && parsed.getAsJsonObject().has("packageName")) {
                packageName = parsed.getAsJsonObject().get("packageName").getAsString();
            }
        } catch (RuntimeException e) {
            packageName = null;
        }
        synchronized (skins) {
            for (JsonObject skin : skins) {
                if (skin.get("packageName").getAsString().equals(packageName)) {
                    int likeCount = skin.get("likeCount").getAsInt() + 1;
                    skin.addProperty("likeCount", likeCount);
                    JsonObject data = new JsonObject();
                    data.addProperty("packageName", packageName);
                    data.addProperty("likeCount", likeCount);
                    sendData(exchange, data);
                    return;
                }
            }
        }
        sendEnvelope(exchange, 404, "unknown package", null);
    }

    private static void sendData(HttpExchange exchange, JsonElement data) throws IOException {
        sendEnvelope(exchange, 0, "ok", data);
    }

    private static void sendEnvelope(HttpExchange exchange, int code, String message, JsonElement data)
            throws IOException {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject envelope = new JsonObject();
        envelope.add("status", status);
        if (data != null) {
            envelope.add("data", data);
        }
        byte[] bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", bytes);
    }

    private static void send(HttpExchange exchange, int httpCode, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static byte[] makePng(int n) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((n * 37 % 360) / 360f, 0.6f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
