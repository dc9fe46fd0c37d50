package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import apiserver.Request.ApiError;

import static apiserver.Json.obj;
import static apiserver.Json.str;

/**
 * Replacement for the app's API server, which cannot be had here. A plain program on the JDK's
 * com.sun.net.httpserver that answers every path the app calls (HeXinServer's constants, the
 * hard-coded paths of CouponManagerKit and StationMapManager, and H5_AUTH_CODE), matching on the
 * path only so any host works. Replies are the envelope {"code":200,"msg":"...","data":...} with
 * HTTP 200; a refusal carries another code and a message. The signed-in user comes from the
 * "token" header. State lives in memory, seeded from data.json next to this class; every answer
 * is computed from it and the request.
 * <p>
 * Besides the API it serves the files its answers point at: /static/NAME.png (a plain PNG, colour
 * from a trailing _RRGGBB in the name), /download/NAME (the update package), /files/ID/NAME
 * (uploads) and /h5/... (small web pages). "{base}" in any answer becomes the address the client
 * used, http://host:port.
 * <p>
 * Run: java -cp ... apiserver.ApiServer [port] (default 8080). In tests: ApiServer.start(0),
 * port(), stop(), and the Java-only hooks lastCode, markPaid, copyCoupon and setVersion.
 */
public final class ApiServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final State state;
    private final Api api;
    private boolean verbose;

    private ApiServer(HttpServer server, ExecutorService executor, State state) {
        this.server = server;
        this.executor = executor;
        this.state = state;
        this.api = new Api(state);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer apiServer = start(port);
        apiServer.verbose = true;
        System.out.println("ApiServer listening on http://127.0.0.1:" + apiServer.port());
        synchronized (apiServer.state) {
            for (JsonObject user : apiServer.state.users) {
                System.out.println("  user " + str(user, "mobile") + " / " + str(user, "password") + " (" + str(user, "username") + ")");
            }
        }
    }

    /**
     * Starts a server with fresh state from data.json on the loopback address; port 0 takes any
     * free port.
     */
    public static ApiServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "ApiServer");
            thread.setDaemon(true);
            return thread;
        });
        ApiServer apiServer = new ApiServer(server, executor, new State(seed()));
        server.setExecutor(executor);
        server.createContext("/", apiServer::handle);
        server.start();
        return apiServer;
    }

    private static JsonObject seed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("apiserver/data.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------------------------------
    // Test hooks (Java only, no HTTP route)
    // ---------------------------------------------------------------------------------------

    /**
     * The last SMS code sent to the number, or null.
     */
    public String lastCode(String mobile) {
        synchronized (state) {
            return state.lastCodes.get(mobile);
        }
    }

    /**
     * Pays an unpaid order, as a payment notice would; nothing else pays an order.
     */
    public void markPaid(String orderId) {
        synchronized (state) {
            for (JsonObject order : state.orders) {
                if (order.get("id").getAsString().equals(orderId)) {
                    state.pay(order);
                    return;
                }
            }
            throw new IllegalArgumentException("no order " + orderId);
        }
    }

    /**
     * Adds count copies of a coupon to its owner (new ids), for lists longer than a page.
     */
    public void copyCoupon(String couponId, int count) {
        synchronized (state) {
            for (JsonObject coupon : new ArrayList<>(state.coupons)) {
                for (int i = 0; i < count && coupon.get("id").getAsString().equals(couponId); i++) {
                    JsonObject copy = coupon.deepCopy();
                    copy.addProperty("id", state.newId("C"));
                    state.coupons.add(copy);
                }
            }
        }
    }

    /**
     * Sets the version VERSION announces (status 1 = forced update).
     */
    public void setVersion(int versionCode, int status) {
        synchronized (state) {
            state.version.addProperty("versionCode", versionCode);
            state.version.addProperty("status", status);
        }
    }

    // ---------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/static/") || path.startsWith("/download/") || path.startsWith("/files/") || path.startsWith("/h5/")) {
                serveFile(exchange, path);
                return;
            }
            Request request = Request.read(exchange, port());
            Api.Handler handler = api.routes.get(path);
            JsonObject envelope;
            if (handler == null) {
                envelope = obj("code", 404, "msg", "没有这个接口: " + path);
            } else {
                envelope = call(handler, request);
            }
            if (verbose) {
                System.out.println(request.method + " " + path + " " + request.params + " -> " + envelope.get("code") + " " + str(envelope, "msg"));
            }
            String json = Json.GSON.toJson(envelope).replace("{base}", request.base);
            send(exchange, handler == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject call(Api.Handler handler, Request request) {
        synchronized (state) {
            try {
                state.expireOrders();
                Object data = handler.handle(request);
                return obj("code", 200, "msg", "success", "data", data);
            } catch (ApiError e) {
                return obj("code", e.code, "msg", e.getMessage(), "data", null);
            } catch (Exception e) {
                e.printStackTrace();
                return obj("code", 500, "msg", "服务器内部错误: " + e, "data", null);
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        Request.readAll(exchange.getRequestBody());
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/static/") && name.endsWith(".png")) {
            send(exchange, 200, "image/png", png(name.substring(0, name.length() - 4)));
        } else if (path.startsWith("/download/")) {
            send(exchange, 200, "application/vnd.android.package-archive", apk(name));
        } else if (path.startsWith("/files/")) {
            String[] parts = path.split("/");
            Request.Upload upload;
            synchronized (state) {
                upload = parts.length > 2 ? state.uploads.get(parts[2]) : null;
            }
            if (upload == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, upload.contentType == null ? "application/octet-stream" : upload.contentType, upload.bytes);
            }
        } else if (path.startsWith("/h5/")) {
            send(exchange, 200, "text/html; charset=utf-8", page(path, exchange.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The web pages the answers point at: the pump pay code of platform-1 stations, news pages of
     * the carousel, and a plain page for any other address.
     */
    private String page(String path, String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String title;
        String body;
        if (path.equals("/h5/payCode")) {
            String gasName;
            synchronized (state) {
                gasName = str(state.station(query.getOrDefault("gasId", "")), "gasName");
            }
            title = "付款码";
            body = "<p>" + escape(gasName) + "</p><p>油品 " + escape(query.get("oilName")) + " · " + escape(query.get("gunNo"))
                    + " 号枪</p><p style='font-size:28px;letter-spacing:2px'>" + escape(query.get("code"))
                    + "</p><p>请向加油员出示此付款码</p>";
        } else if (path.startsWith("/h5/news/")) {
            title = "和信出行活动";
            body = "<p>活动 " + escape(path.substring("/h5/news/".length())) + "：新用户首单加油立减10元，洗车套票低至29.9元。</p>";
        } else {
            title = "和信出行";
            body = "<p>" + escape(path) + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'>"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The update package: a zip of about 256 KB, enough for the app's progress bar to move.
     */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("META-INF/README.txt"));
            zip.write(("Stand-in update package " + name + " served by the replacement API server.\n").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/padding.bin"));
            byte[] padding = new byte[256 * 1024];
            for (int i = 0; i < padding.length; i++) {
                padding[i] = (byte) (i * 31 + i / 7);
            }
            zip.write(padding);
        }
        return bytes.toByteArray();
    }

    /**
     * A solid PNG: colour from a trailing _RRGGBB in the name (else from its hash); banners are
     * wide, bank card backgrounds a card's shape, anything else square.
     */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        int underscore = name.lastIndexOf('_');
        if (underscore >= 0 && name.substring(underscore + 1).matches("[0-9A-Fa-f]{6}")) {
            rgb = Integer.parseInt(name.substring(underscore + 1), 16);
        }
        int width = name.startsWith("banner") ? 750 : name.startsWith("bank_bg") ? 640 : 160;
        int height = name.startsWith("banner") ? 300 : name.startsWith("bank_bg") ? 240 : 160;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflate.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(header);
        headerOut.writeInt(width);
        headerOut.writeInt(height);
        headerOut.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
