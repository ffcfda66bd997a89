/*
 * Stand-in for the courier app's server (not available here): a small HTTP server on this machine
 * (JDK com.sun.net.httpserver) holding real state in memory (Db, seeded from stubs/server/data/*.json).
 * Each endpoint the app calls computes its reply from that state and the request, in the envelope the
 * app reads: "success" (boolean), "msg" (string), "obj" (payload). Endpoints are registered by area:
 * AccountApi, OrderApi, AttendanceApi, MoneyApi, MarketApi, SystemApi. Uploaded images (Aliyun OSS stand-in) are kept under /oss/<key>.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {

    /** One endpoint: computes the whole reply from the request's parameters. */
    public interface Handler {
        JsonObject handle(Map<String, String> params) throws Exception;
    }

    public final Db db;
    private final HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    private StubServer(int port) throws IOException {
        db = Db.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountApi.register(this);
        OrderApi.register(this);
        AttendanceApi.register(this);
        MoneyApi.register(this);
        MarketApi.register(this);
        SystemApi.register(this);
    }

    /** Starts a server with fresh state on a free port of this machine. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint by its relative url as the app writes it, e.g. "ci/wUserController.do?userLogin"
     *  (for controller.do?execute with its ids: "controller.do?execute&ids=getBankCard"). */
    public void on(String endpoint, Handler h) {
        handlers.put(endpoint, h);
    }

    public byte[] file(String key) {
        return files.get(key);
    }

    public static JsonObject ok(Object obj) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("msg", "操作成功");
        if (obj != null) {
            r.add("obj", obj instanceof JsonElement ? (JsonElement) obj : GSON.toJsonTree(obj));
        }
        return r;
    }

    public static JsonObject fail(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("msg", msg);
        return r;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().substring(1);
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("oss/")) {
                serveFile(ex, path.substring(4), body);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            String method = "";
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                String[] parts = query.split("&");
                method = decode(parts[0].split("=", 2)[0]);
                parse(query, params);
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            // controller.do?execute serves several calls, told apart by their "ids"
            Handler h = handlers.get(path + "?" + method + "&ids=" + params.get("ids"));
            h = h != null ? h : handlers.get(path + "?" + method);
            JsonObject reply = h == null ? fail("未知接口: " + path + "?" + method) : h.handle(params);
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail("服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8),
                    "application/json;charset=UTF-8");
        }
    }

    private void serveFile(HttpExchange ex, String key, byte[] body) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] data = files.get(key);
            if (data == null) {
                send(ex, 404, new byte[0], "text/plain");
            } else {
                send(ex, 200, data, "image/jpeg");
            }
        } else {
            files.put(key, body);
            send(ex, 200, ok(key).toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        }
    }

    private static void parse(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                into.put(decode(kv[0]), decode(kv[1]));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** The start: serves on the port of BaseHttpClient.BASE_URL until stopped. */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("stub server at " + s.url());
    }
}
