// Stand-in for the app's backend: a small HTTP server on a loopback port answering the app's calls from in-memory data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes an exact path to a handler. Replies are {"code":"0","message":"",...} on success, {"code","message"} on
 * error (codes as in the app's BoxErrorMap). Every call needs a valid "token" param unless registered as open;
 * pages (/page/NAME) are plain HTML. "{host}" in a reply (the seed's media URLs) becomes this server's own address;
 * /media/NAME serves stubs/server/media/NAME.
 */
public class StubServer {
    public interface Api {
        Map<String, Object> call(Req r);
    }

    public interface Page {
        String html(Req r);
    }

    /** Thrown by a handler: answered as {"code":code,"message":message}. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A request: query, form and JSON-body params in one lookup, the caller's teacher (when the token is valid). */
    public static class Req {
        public final Data data;
        public final String host;
        public final Map<String, List<String>> params = new LinkedHashMap<>();
        public Map<String, Object> json = new LinkedHashMap<>();
        public Map<String, Object> user;

        Req(Data data, String host) {
            this.data = data;
            this.host = host;
        }

        /** Query/form value (first of repeated keys), else the JSON body's field as text; null when absent. */
        public String param(String key) {
            List<String> l = params.get(key);
            if (l != null && !l.isEmpty()) return l.get(0);
            Object v = json.get(key);
            return v == null ? null : String.valueOf(v);
        }

        /** A param that must be present and not empty, else error 20000. */
        public String need(String key) {
            String v = param(key);
            if (v == null || v.isEmpty()) throw new Fail("20000", "参数错误");
            return v;
        }

        /** Repeated form keys (e.g. "classId[]") or a JSON array field. */
        public List<String> list(String key) {
            List<String> l = new ArrayList<>(params.getOrDefault(key, new ArrayList<>()));
            if (json.get(key) instanceof List) for (Object v : (List<?>) json.get(key)) l.add(String.valueOf(v));
            return l;
        }

        public String userId() {
            return String.valueOf(user.get("userId"));
        }
    }

    /** Builds a JSON object from key, value pairs. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private final HttpServer http;
    private final Data data = Data.load();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Api> openApis = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();

    private StubServer(int port) throws IOException {
        // Each area registers its endpoints here, one line each.
        AccountApi.register(this);
        ClassApi.register(this);
        ClassGroupApi.register(this);
        PageApi.register(this);
        CheckApi.register(this);
        HomeworkApi.register(this);
        HomeworkResultApi.register(this);
        WebApi.register(this);
        HomeSchoolApi.register(this);
        PublishApi.register(this);
        ServicesApi.register(this);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Data data() {
        return data;
    }

    /** An endpoint that needs a valid token. */
    public void api(String path, Api api) {
        apis.put(path, api);
    }

    /** An endpoint open without a token (login, register). */
    public void open(String path, Api api) {
        openApis.put(path, api);
    }

    /** An HTML page at /page/NAME. */
    public void page(String name, Page page) {
        pages.put(name, page);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/") || path.startsWith("/media/")) {
            file(ex, path);
            return;
        }
        Req r = new Req(data, "http://" + ex.getRequestHeaders().getFirst("Host"));
        String body;
        int status = 200;
        String type = "application/json";
        try {
            read(ex, r);
            r.user = data.user(r.param("token"));
            if (path.startsWith("/page/")) {
                Page page = pages.get(path.substring(6));
                type = "text/html";
                if (page == null) {
                    status = 404;
                    body = "<html><body>404</body></html>";
                } else {
                    body = page.html(r);
                }
            } else {
                Api api = openApis.get(path);
                if (api == null) {
                    api = apis.get(path);
                    if (api == null) throw new Fail("10004", "不合法的请求");
                    if (r.user == null) throw new Fail("20003", "Token错误或失效");
                }
                Map<String, Object> reply = obj("code", "0", "message", "");
                reply.putAll(api.call(r));
                body = Json.write(reply);
            }
        } catch (Fail f) {
            body = Json.write(obj("code", f.code, "message", f.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = Json.write(obj("code", "10001", "message", "服务器错误"));
        }
        byte[] bytes = body.replace("{host}", r.host).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file kept by an upload (its row's base64 "data"), served at the URL the upload answered; or a seeded medium. */
    private void file(HttpExchange ex, String path) throws IOException {
        File media = new File("stubs/server" + path);
        byte[] bytes = path.startsWith("/media/") && media.isFile() ? Files.readAllBytes(media.toPath()) : new byte[0];
        for (String table : new String[]{"uploads", "dictationPhotos"}) {
            for (Map<String, Object> row : data.table(table)) {
                if (String.valueOf(row.get("url")).endsWith(path)) {
                    bytes = Base64.getDecoder().decode(String.valueOf(row.get("data")));
                }
            }
        }
        ex.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @SuppressWarnings("unchecked")
    private static void read(HttpExchange ex, Req r) throws IOException {
        addPairs(r.params, ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") || body.startsWith("{")) {
            if (!body.isEmpty()) r.json = (Map<String, Object>) Json.parse(body);
        } else {
            addPairs(r.params, body);
        }
    }

    private static void addPairs(Map<String, List<String>> params, String text) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stub server on http://127.0.0.1:" + s.port());
    }
}
