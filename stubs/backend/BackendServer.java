/*
 * Stands in for the app's backend: a small in-memory server that answers the endpoints of
 * com.brasato.cons.httpService.ApiStores in the app's protocol (multipart form in, RSA-encrypted
 * data out). State is seeded from /backend/seed.json and lives in memory only.
 *
 * Start: java -cp target/classes:<gson.jar> backend.BackendServer   (-Dbackend.port=8700)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;

public class BackendServer {

    /** One endpoint: returns a JsonElement (sent encrypted), a Reply, a Raw, or null (empty data). */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A failure reply: {"code":code,"msg":msg}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this(0, msg);
        }
    }

    /** A success with its own msg; data may be null (sent as ""). */
    record Reply(String msg, JsonElement data) {
    }

    /** A reply sent as is (WeChat's sns GETs, the upload). */
    record Raw(int status, String json) {
    }

    /** One request: its path, fields (query + form), uploaded files and headers. */
    static class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Headers headers;
        final State s;

        Req(String path, Headers headers, State s) {
            this.path = path;
            this.headers = headers;
            this.s = s;
        }

        String str(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String msg) {
            String v = str(k);
            if (v.isEmpty()) throw new Fail(msg);
            return v;
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double dbl(String k, double def) {
            try {
                return Double.parseDouble(str(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String token() {
            String t = headers.getFirst("Authorization");
            if (t == null) return "";
            t = t.trim();
            return t.startsWith("Bearer ") ? t.substring(7) : t;
        }

        /** The member of the Authorization token, or code 1003. */
        JsonObject member() {
            JsonObject m = s.memberByToken(token());
            if (m == null) throw new Fail(1003, "登录已失效，请重新登录");
            return m;
        }

        /** The member's current store: the Store-Id header, else store_id, else the chosen one. */
        JsonObject store() {
            JsonObject m = member();
            String id = headers.getFirst("Store-Id");
            if (id == null || id.isEmpty()) id = str("store_id");
            if (id.isEmpty()) id = State.s(m, "store_id");
            if (id.isEmpty()) throw new Fail("请先完成药房认证");
            JsonObject st = s.stores.get(id);
            if (st == null || !State.s(st, "member_id").equals(State.s(m, "id"))) throw new Fail("store_id关联异常");
            return st;
        }

        /** "http://host:port" as the client reached us. */
        String base() {
            String h = headers.getFirst("Host");
            return "http://" + (h == null ? "127.0.0.1" : h);
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final State state;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final PrivateKey key;

    private BackendServer(int port) throws Exception {
        state = State.load();
        key = loadKey();
        Account.register(routes);
        Shop.register(routes);
        Orders.register(routes);
        Assets.register(routes);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("backend did not start: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** A member's record as held now (null if no member has this mobile), for checks from outside the app. */
    public String member(String mobile) {
        synchronized (state) {
            JsonObject m = state.memberByMobile(mobile);
            return m == null ? null : m.toString();
        }
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("backend.port", "8700"));
        BackendServer b = start(port);
        System.err.println("[backend] listening on http://127.0.0.1:" + b.port() + "/ (app: -Dapi.base=http://127.0.0.1:"
                + b.port() + "/ -Dwx.api.base=http://127.0.0.1:" + b.port() + "/)");
    }

    private static PrivateKey loadKey() throws Exception {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/private_key.b64")) {
            if (in == null) throw new IOException("/backend/private_key.b64 is not on the class path");
            String b64 = new String(in.readAllBytes(), StandardCharsets.US_ASCII).replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
        }
    }

    /** The data's JSON text as UTF-8, in 245-byte pieces, each RSA-encrypted with the private key. */
    private JsonObject encrypt(String json) throws Exception {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        JsonArray chunks = new JsonArray();
        for (int i = 0; i < bytes.length; i += 245) {
            c.init(Cipher.ENCRYPT_MODE, key);
            chunks.add(Base64.getEncoder().encodeToString(c.doFinal(bytes, i, Math.min(245, bytes.length - i))));
        }
        JsonObject o = new JsonObject();
        o.add("encrypted", chunks);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        if (path.startsWith("api/")) path = path.substring(4);
        int status = 200;
        String out;
        byte[] rawBytes = null;
        Req r = new Req(path, ex.getRequestHeaders(), state);
        try {
            parse(ex, r);
            if (path.startsWith("files/") && ex.getRequestMethod().equals("GET")) {
                synchronized (state) {
                    rawBytes = state.uploads.get(URLDecoder.decode(path.substring(6), StandardCharsets.UTF_8));
                }
            }
            if (rawBytes != null) {
                out = null;
            } else {
                Handler h = routes.get(path);
                if (h == null) throw new Fail(404, "接口不存在: " + path);
                Object res;
                synchronized (state) {
                    res = h.handle(r);
                }
                if (res instanceof Raw raw) {
                    status = raw.status();
                    out = raw.json();
                } else {
                    Reply rep = res instanceof Reply rr ? rr : new Reply("请求成功", (JsonElement) res);
                    JsonObject o = new JsonObject();
                    o.addProperty("code", 1);
                    o.addProperty("msg", rep.msg());
                    if (rep.data() == null) o.addProperty("data", "");
                    else o.add("data", encrypt(State.json(rep.data())));
                    out = State.json(o);
                }
            }
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("code", f.code);
            o.addProperty("msg", f.getMessage());
            out = State.json(o);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "服务器内部错误");
            out = State.json(o);
        }
        System.err.println("[backend] " + ex.getRequestMethod() + " /" + path + " " + r.p.keySet() + " -> "
                + (out == null ? "file" : out.length() > 120 ? out.substring(0, 120) + "..." : out));
        byte[] body = rawBytes != null ? rawBytes : out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", rawBytes != null ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query parameters, then the body: multipart/form-data (text parts and files) or url-encoded. */
    private static void parse(HttpExchange ex, Req r) throws IOException {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) urlEncoded(q, r.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) return;
        if (ct.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            urlEncoded(new String(body, StandardCharsets.UTF_8), r.p);
        }
    }

    private static void urlEncoded(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int hdrEnd = indexOf(body, crlf2, start);
            if (hdrEnd < 0 || hdrEnd > next) break;
            String hdrs = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            int cs = hdrEnd + 4;
            int end = Math.max(cs, next - 2);
            byte[] content = java.util.Arrays.copyOfRange(body, cs, end);
            String disposition = "";
            for (String line : hdrs.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) disposition = line.substring(20);
            }
            Matcher n = NAME.matcher(disposition);
            if (n.find()) {
                if (FILENAME.matcher(disposition).find()) r.files.put(n.group(1), content);
                else r.p.put(n.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
