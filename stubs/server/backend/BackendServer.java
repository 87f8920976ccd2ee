// Stand-in for the diary app's backend and its Qiniu image store: one in-memory HTTP server that answers the app's API, its form uploads and the files under qiniuDomain.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes: POST /{api path} (form fields, or JSON for diary/save; userSn, userToken and requestHeadStr
 * in the query) answers {"code","desc","responseBody"}; POST /qiniu/upload takes Qiniu's form upload;
 * GET /files/{key} serves uploaded files and the placeholder images; GET /download/{name} the update.
 */
public class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static BackendServer running;

    public final Store store = new Store();
    final Map<String, Api> open = new HashMap<>(), auth = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    interface Api {
        Object call(Req r) throws Fail;
    }

    static class Fail extends Exception {
        final String code;

        Fail(String desc) {
            this("E0001", desc);
        }

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** One API call: its fields, the caller (null when the token is unknown) and the file domain. */
    static class Req {
        final Map<String, String> p;
        final Store.User me;
        final String token, domain;

        Req(Map<String, String> p, Store.User me, String token, String domain) {
            this.p = p;
            this.me = me;
            this.token = token;
            this.domain = domain;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        String need(String k, String desc) throws Fail {
            if (s(k).isEmpty()) throw new Fail(desc);
            return s(k);
        }

        /** Page pageNow (1 when not sent) of a list, size items a page. */
        <T> List<T> page(List<T> all, int size) {
            int page = s("pageNow").isEmpty() ? 1 : Integer.parseInt(s("pageNow"));
            int from = Math.min(all.size(), Math.max(0, page - 1) * size);
            return all.subList(from, Math.min(all.size(), from + size));
        }
    }

    private BackendServer(int port) throws IOException {
        new UserApi(store).routes(open, auth);
        new DiaryApi(store).routes(open, auth);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("[backend] diary backend stand-in on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server with fresh in-memory data (stopping one already running) and returns it. */
    public static synchronized BackendServer start(int port) throws IOException {
        stop();
        running = new BackendServer(port);
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                // The path from getPath excludes the query string, so the imageView2 suffix the
                // app adds for thumbnails is ignored and the full uploaded bytes come back. Qiniu
                // would scale the image first.
                byte[] data = store.file(URLDecoder.decode(path.substring(6), "UTF-8"));
                send(ex, data == null ? 404 : 200, type(data), data == null ? new byte[0] : data);
            } else if (path.startsWith("download/")) {
                send(ex, 200, "application/vnd.android.package-archive", store.updatePackage());
            } else if (path.equals("qiniu/upload")) {
                upload(ex);
            } else {
                api(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("json")) p.putAll(GSON.<Map<String, String>>fromJson(body, new TypeToken<Map<String, String>>() {
        }.getType()));
        else form(body, p);
        form(ex.getRequestURI().getRawQuery(), p); // the interceptor's userSn, userToken and requestHeadStr name the caller
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        synchronized (store) {
            String token = p.get("userToken");
            Store.User me = token == null ? null : store.users.get(store.tokens.get(token));
            Api api = open.containsKey(path) ? open.get(path) : auth.get(path);
            try {
                if (api == null) {
                    status = 404;
                    throw new Fail("E0404", "接口不存在: " + path);
                }
                if (me == null && !open.containsKey(path)) throw new Fail("U0002", "登录已失效，请重新登录");
                Object out = api.call(new Req(p, me, token, "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/"));
                answer.put("code", "0");
                answer.put("desc", "成功");
                answer.put("responseBody", out == null ? new LinkedHashMap<>() : out);
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("desc", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer.put("code", "E0500");
                answer.put("desc", "服务器内部错误");
            }
        }
        System.out.println("[backend] " + path + " -> " + answer.get("code") + ("0".equals(answer.get("code")) ? "" : " " + answer.get("desc")));
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's form upload: multipart fields token, key and file; answers {"key"}. */
    private void upload(HttpExchange ex) throws IOException {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = ct.indexOf("boundary=");
        Map<String, byte[]> parts = b < 0 ? new HashMap<>() : multipart(read(ex.getRequestBody()), ct.substring(b + 9).replace("\"", ""));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : "";
        Map<String, Object> answer = new LinkedHashMap<>();
        int status = 200;
        synchronized (store) {
            // A token passes only if common/getqiniutoken handed it out since this server started.
            // Qiniu instead verifies a signed upload policy.
            if (!store.qiniuTokens.contains(token)) {
                status = 401;
                answer.put("error", "bad token");
            } else if (parts.get("file") == null || key.isEmpty()) {
                status = 400;
                answer.put("error", "file or key is empty");
            } else {
                store.files.put(key, parts.get("file"));
                // The answer carries only the key, whereas Qiniu's default answer also includes
                // the file's hash.
                answer.put("key", key);
            }
        }
        System.out.println("[backend] qiniu/upload " + key + " -> " + status);
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = indexOf(body, sep, start);
            int headEnd = next < 0 ? -1 : indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (n.find()) {
                String name = n.group(1);
                byte[] value = new byte[Math.max(0, next - 2 - headEnd - 4)];
                System.arraycopy(body, headEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void form(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String type(byte[] d) {
        if (d != null && d.length > 3 && d[0] == (byte) 0x89 && d[1] == 'P') return "image/png";
        return d != null && d.length > 3 && d[0] == (byte) 0xFF && d[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }
}
