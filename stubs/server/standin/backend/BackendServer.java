/*
 * Stand-in for the app's REST backend (and for the REST side of Xiaomi's MIMC messaging), which
 * can't be had here. A small working server on 127.0.0.1: the JDK's HttpServer, fastjson, its
 * state in memory, seeded from the data files in stubs/data/. The app reaches it through the system
 * property enterprise.server (see Constants): the backend's calls are served under
 * /enterpriseservice/, MIMC's under /mimc/, the operator's own calls under /operator/.
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=standin.backend.BackendServer
 *   -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BackendServer {
    public static final String DATA = "stubs/data/";

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A registered user; the account calls fill it, the others read it. */
    public static class User {
        public String id;
        public String phone;
        /** MD5 of the password, as the app sends it; null until one is set. */
        public String password;
        public String name;
        public String authStatus = "1";
        public String portrait;
        public String contactsName;
        public String qualification;
        public String incumbency;
    }

    /** One request as the handlers see it. */
    public static class Request {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public Map<String, List<String>> headers;
        public String contentType;
        public byte[] body;
        /** The user of the Authorization token, on calls that need one. */
        public User user;

        public String param(String name) {
            return query.get(name);
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public JSONObject json() {
            JSONObject o = body == null || body.length == 0 ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            return o == null ? new JSONObject() : o;
        }
    }

    /** A raw answer: a status and bytes, for files and for HTTP errors. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] bytes;

        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Login token -> user id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Stored files by the path they are served at, below /enterpriseservice/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    public final AccountApi account;
    public final ContentApi content;
    public final MimcApi mimc;

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        account = new AccountApi(this);
        content = new ContentApi(this);
        mimc = new MimcApi(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app's setting enterprise.server takes. */
    public String address() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on " + server.address() + " (app setting: -Denterprise.server=" + server.address() + ")");
    }

    /** Registers a call; path is below the root, e.g. "/enterpriseservice/app/sms/authCodeRel". */
    public void route(String method, String path, boolean auth, Handler handler) {
        routes.put(method + " " + path, new Route(auth, handler));
    }

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("msg", "success");
        o.put("data", data);
        return o;
    }

    public static JSONObject fail(String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", msg);
        return o;
    }

    /** Page number (from 1) of a list, in the paged shape the app reads. */
    public static JSONObject page(List<?> all, String page, String size) {
        int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        int s = size == null ? 10 : Integer.parseInt(size);
        int from = Math.min(all.size(), (p - 1) * s);
        int to = Math.min(all.size(), from + s);
        JSONObject o = new JSONObject(true);
        o.put("content", new ArrayList<>(all.subList(from, to)));
        o.put("totalElements", all.size());
        o.put("totalPages", (all.size() + s - 1) / s);
        o.put("number", p);
        o.put("last", to >= all.size());
        return o;
    }

    /** The seed data file stubs/data/NAME.json. */
    public static JSONObject seed(String name) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(Paths.get(DATA + name + ".json")), StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            req.headers = ex.getRequestHeaders();
            req.contentType = req.header("Content-Type");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        req.query.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                }
            }
            req.body = readAll(ex.getRequestBody());
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply dispatch(Request req) throws Exception {
        Route route = routes.get(req.method + " " + req.path);
        if (route == null) {
            if ("GET".equals(req.method) && req.path.startsWith("/enterpriseservice/")) {
                return file(req.path.substring("/enterpriseservice/".length()));
            }
            return new Reply(404, "text/plain", ("no such call: " + req.method + " " + req.path).getBytes(StandardCharsets.UTF_8));
        }
        if (route.auth) {
            String auth = req.header("Authorization");
            String userId = auth != null && auth.startsWith("token ") ? tokens.get(auth.substring(6)) : null;
            req.user = userId == null ? null : users.get(userId);
            if (req.user == null) {
                return new Reply(401, "application/json", new byte[0]);
            }
        }
        Object answer = route.handler.handle(req);
        if (answer instanceof Reply) {
            return (Reply) answer;
        }
        return new Reply(200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A stored file, or for any other image name a plain placeholder image. */
    private Reply file(String path) {
        byte[] stored = files.get(path);
        if (stored != null) {
            return new Reply(200, "application/octet-stream", stored);
        }
        if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
            return new Reply(200, "image/png", placeholderPng(path.hashCode() & 0xFFFFFF));
        }
        return new Reply(404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** A 64x64 PNG of one solid colour. */
    static byte[] placeholderPng(int rgb) {
        int w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
