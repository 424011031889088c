/*
 * Stands in for the app's backend, which cannot be reached: www.app-host.example (/study/ API and pages,
 * /platform/ statistics and version check), file.app-host.example (covers, banners, media, book zips,
 * uploads) and the course video hosts media.example / video.example. A small HTTP server on 127.0.0.1;
 * the app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so requests arrive in
 * absolute form and are routed on host + path. Data comes from seed.json and is kept in memory (Store).
 * Admin (for tests): GET http://stub.admin/state?key=KEY (or http://127.0.0.1:PORT/state?key=KEY), /reset.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public class StubServer implements HttpHandler {
    static final String WWW = "www.app-host.example", FILE = "file.app-host.example", ADMIN = "stub.admin";
    static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;

    private StubServer(int port, String seedPath) throws IOException {
        store = new Store(seedPath);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this);
        http.start();
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        return new StubServer(port, seedPath == null ? DEFAULT_SEED : seedPath);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: server.StubServer PORT [SEED_FILE]");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("stub server listening on 127.0.0.1:" + s.port());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply out;
        try {
            Req r = new Req(ex);
            synchronized (store) {
                out = route(r);
            }
        } catch (Exception e) {
            out = Reply.json(500, Store.env(1, "server error: " + e));
        }
        try {
            out.send(ex);
        } finally {
            ex.close();
        }
    }

    private Reply route(Req r) throws IOException {
        if (ADMIN.equals(r.host) || (r.loopback && (r.path.equals("/state") || r.path.equals("/reset")))) {
            if (r.path.equals("/reset")) {
                store.load();
                return Reply.json(200, Store.env(0, "reset"));
            }
            if (r.path.equals("/state")) return Reply.json(200, store.state(r.p("key")));
            return Reply.notFound(r);
        }
        String host = r.loopback ? WWW : r.host;
        store.logCall(host, r);
        if (FILE.equals(host)) {
            String rel = r.path.startsWith("/study/") ? r.path.substring(7) : r.path.substring(1);
            byte[] b = store.file(rel);
            return b == null ? Reply.notFound(r) : new Reply(200, Pages.mime(rel), b);
        }
        if ("media.example".equals(host) || "video.example".equals(host)) {
            // Course videos, streamed as /media/<video> and downloaded as /phonehanyu/pelrimex.nchinese/<video>:
            // the files the course assets hold under that name.
            File f = new File("src/main/assets", r.path.replaceFirst("^/(media|phonehanyu/pelrimex\\.nchinese)/", ""));
            return f.isFile() ? new Reply(200, Pages.mime(r.path), java.nio.file.Files.readAllBytes(f.toPath())) : Reply.notFound(r);
        }
        if (!WWW.equals(host)) return Reply.notFound(r);
        String p = r.path;
        if (p.startsWith("/platform/front/")) {
            switch (p.substring(16)) {
                case "userapi/bookdownload/addBookDownload": return Reply.json(200, store.stat("download", r));
                case "userapi/bookdownload/addBookClick": return Reply.json(200, store.stat("click", r));
                case "userapi/userRead/add": return Reply.json(200, store.stat("readTime", r));
                case "userapi/userRead/addUserReadRate": return Reply.json(200, store.stat("readRate", r));
                case "version/getLatestVersion": return Reply.json(200, store.latestVersion(r));
                default: return Reply.notFound(r);
            }
        }
        if (!p.startsWith("/study/f/study/")) return Reply.notFound(r);
        String name = p.substring(15);
        if (name.startsWith("mobile/")) name = name.substring(7);
        Object o;
        switch (name) {
            case "login": o = store.login(r); break;
            case "update": o = store.update(r); break;
            case "getCode": o = store.getCode(r); break;
            case "sendPassword": o = store.sendPassword(r); break;
            case "getBannerList": o = store.banners(r); break;
            case "bookList": o = store.bookList(r); break;
            case "bookDetail": o = store.bookDetail(r); break;
            case "getPaper": return new Reply(200, "text/xml", store.paper(r, false));
            case "getPaperAct": return new Reply(200, "text/xml", store.paper(r, true));
            case "savePaperAnswer": o = store.saveAnswer(r); break;
            case "savePaperAnswerAct": o = store.saveAnswer(r); break;
            case "commit": o = store.commit(r); break;
            case "commitAct": o = store.commit(r); break;
            case "commonfile/uploadfile": o = store.upload(r); break;
            case "activity-reaction-submit": o = store.submit(r, false); break;
            case "task-reaction-submit": o = store.submit(r, true); break;
            case "reactionList": o = store.reactionList(r); break;
            case "reactionDetail": o = store.reactionDetail(r); break;
            case "reactionLike": o = store.like(r); break;
            case "read-reaction-comment": o = store.comment(r); break;
            default:
                String html = Pages.page(store, name, r);
                return html == null ? Reply.notFound(r) : new Reply(200, "text/html", html);
        }
        return Reply.json(200, o);
    }

    /** One request: host, normalised path and the parameters of query, form body and multipart parts. */
    static final class Req {
        final String method, host, path, query;
        final boolean loopback;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            URI u = ex.getRequestURI();
            String h = u.getHost();
            loopback = h == null;
            if (h == null) {
                h = ex.getRequestHeaders().getFirst("Host");
                if (h == null) h = "";
                int c = h.lastIndexOf(':');
                if (c > h.lastIndexOf(']')) h = h.substring(0, c);
            }
            host = h.toLowerCase(Locale.ROOT);
            String p = u.getPath() == null ? "/" : u.getPath();
            path = p.replaceAll("/{2,}", "/");
            query = u.getRawQuery();
            form(query);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            ct = ct == null ? "" : ct;
            if (body.length == 0) return;
            Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct);
            if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && m.find()) multipart(body, m.group(1));
            else if (ct.isEmpty() || ct.toLowerCase(Locale.ROOT).contains("form-urlencoded"))
                form(new String(body, StandardCharsets.UTF_8));
        }

        String p(String k) {
            List<String> l = params.get(k);
            return l == null || l.isEmpty() ? "" : l.get(0);
        }

        List<String> all(String k) {
            List<String> l = params.get(k);
            return l == null ? Collections.<String>emptyList() : l;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Map<String, Object> flat() {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : params.entrySet())
                m.put(e.getKey(), e.getValue().size() == 1 ? e.getValue().get(0) : e.getValue());
            return m;
        }

        private void add(String k, String v) {
            if (!params.containsKey(k)) params.put(k, new ArrayList<String>());
            params.get(k).add(v);
        }

        private void form(String q) {
            if (q == null) return;
            for (String pair : q.split("&")) {
                while (pair.startsWith("?")) pair = pair.substring(1);
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                add(dec(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : dec(pair.substring(eq + 1)));
            }
        }

        private void multipart(byte[] b, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(b, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                int next = indexOf(b, delim, start);
                int hEnd = indexOf(b, crlf2, start);
                if (next < 0 || hEnd < 0 || hEnd > next) break;
                String head = new String(b, start, hEnd - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, next - 2));
                String name = attr(head, "name"), fn = attr(head, "filename");
                if (name == null) name = "file";
                if (fn != null) {
                    files.put(name, data);
                    fileNames.put(name, fn);
                } else {
                    add(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] b, byte[] x, int from) {
            outer:
            for (int i = from; i <= b.length - x.length; i++) {
                for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
                return i;
            }
            return -1;
        }

        private static String dec(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** A reply: UTF-8 charset on every Content-Type, no caching, gzip-compressed when the request accepts gzip. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(int code, Object o) {
            return new Reply(code, "application/json",
                    JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
        }

        static Reply notFound(Req r) {
            return json(404, Store.env(1, "not found: " + r.host + r.path));
        }

        void send(HttpExchange ex) throws IOException {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", type + ";charset=UTF-8");
            h.set("Cache-Control", "no-cache");
            boolean head = "HEAD".equals(ex.getRequestMethod());
            byte[] body = this.body;
            String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
            if (accept != null && accept.toLowerCase(Locale.ROOT).contains("gzip") && body.length > 0) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(zipped)) {
                    gz.write(body);
                }
                body = zipped.toByteArray();
                h.set("Content-Encoding", "gzip");
            }
            if (head) h.set("Content-Length", Integer.toString(body.length));
            ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
            if (!head && body.length > 0) ex.getResponseBody().write(body);
        }
    }
}
