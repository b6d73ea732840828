// Stands in for the mall's backend (REST API, Qiniu upload, picture/APK hosts, MIMC chat): an HTTP server on 127.0.0.1.
package com.velmero.mall.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.velmero.mall.server.Api.m;

/**
 * Start with {@link #start(int)} (0 = any free port) or from the command line: {@code MallServer [port]}.
 * The app finds it through the system property mall.server = {@link #baseUrl()}.
 */
public final class MallServer {
    /** The customer-service chat account (the hotline the app dials); it greets each account on its first chat login. */
    public static final String SERVICE_ACCOUNT = "4001234567";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;

    private MallServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.api = new Api(store, baseUrl());
        this.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mall-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    public static MallServer start(int port) throws IOException {
        MallServer s = new MallServer(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0), Store.load());
        s.http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    /** The SMS code last "sent" to this phone (see Store.lastCode). */
    public String lastCode(String phone) { synchronized (store) { return store.lastCode(phone); } }

    public static void main(String[] args) throws Exception {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            if (path.matches("(?i)v\\d+/.*")) path = path.substring(path.indexOf('/') + 1); // e.g. v15/Account/...
            String low = path.toLowerCase(Locale.ROOT).replaceFirst("/$", "");
            byte[] body = read(x.getRequestBody());
            Map<String, String> q = form(x.getRequestURI().getRawQuery());
            String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (low.startsWith("img/")) send(x, 200, "image/png", png(64, 64, 0x808080 | path.hashCode() & 0x7f7f7f));
            else if (low.startsWith("files/")) {
                byte[] f;
                synchronized (store) { f = store.files.get(path.substring(6)); }
                if (f == null) send(x, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(x, 200, f.length > 3 && f[1] == 'P' && f[2] == 'N' ? "image/png" : f.length > 1 && (f[0] & 0xff) == 0xff ? "image/jpeg" : "application/octet-stream", f);
            } else if (low.startsWith("apk/")) send(x, 200, "application/vnd.android.package-archive", apk(path.substring(4)));
            else if (low.startsWith("html/"))
                send(x, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>鲜花商城</title></head><body><h2>"
                        + path.substring(5).replace(".html", "") + "</h2><p>春季花市，全场满减。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            else if (low.equals("qiniu/upload")) upload(x, type, body);
            else if (low.startsWith("mimc/")) json(x, 200, chat(low.substring(5), q, body));
            else {
                Api.Req r = new Api.Req();
                r.path = low;
                r.p.putAll(q);
                if (type.startsWith("application/x-www-form-urlencoded")) r.p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                String auth = x.getRequestHeaders().getFirst("Authorization");
                if (auth != null && !auth.trim().isEmpty()) r.token = auth.trim().replaceFirst("(?i)^bearer\\s*", "");
                Object res;
                synchronized (store) { res = api.handle(r); }
                if (res == null) json(x, 404, Api.err("4004", "接口不存在: " + path));
                else json(x, 200, res);
            }
        } catch (Exception e) {
            e.printStackTrace();
            json(x, 500, Api.err("5000", "服务器错误: " + e));
        } finally {
            x.close();
        }
    }

    // ---- Qiniu upload stand-in: multipart "file", "key", "token" -> {"key","hash"}; then served at files/<key>
    private void upload(HttpExchange x, String type, byte[] body) throws Exception {
        Map<String, byte[]> parts = multipart(type, body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8).trim() : null;
        byte[] file = parts.get("file");
        synchronized (store) {
            // An upload is accepted only when its token is already in store.uploadTokens, unlike
            // Qiniu, which checks the upload token's signature and policy instead.
            if (token == null || !store.uploadTokens.contains(token)) { json(x, 401, m("error", "invalid upload token")); return; }
            if (file == null) { json(x, 400, m("error", "no file")); return; }
            StringBuilder hash = new StringBuilder();
            // The returned hash is the lowercase hex SHA-1 of the whole file, unlike Qiniu, whose
            // hash is its own etag in URL-safe Base64. When no key part is sent, this hex string
            // also becomes the key the file is stored and served under.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) hash.append(String.format("%02x", b));
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8).trim() : hash.toString();
            store.files.put(key, file);
            json(x, 200, m("key", key, "hash", hash.toString()));
        }
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + type.substring(b + 9).replaceAll("[\";].*$", "").replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, h));
            if (!n.find()) continue;
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            parts.put(n.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ---- MIMC chat stand-in (the protocol agreed with stubs/mimc)
    private Object chat(String op, Map<String, String> q, byte[] body) {
        JsonObject in = body.length == 0 ? new JsonObject() : GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        synchronized (store) {
            switch (op) {
                case "login": {
                    String acc = str(in, "account");
                    boolean known = false;
                    for (Store.Message msg : store.messages) known |= acc.equals(msg.from) || acc.equals(msg.to);
                    if (!known && !acc.equals(SERVICE_ACCOUNT))
                        post(SERVICE_ACCOUNT, acc, Base64.getEncoder().encodeToString("您好，欢迎光临，有什么可以帮您？".getBytes(StandardCharsets.UTF_8)), "TEXT");
                    return m("ok", true);
                }
                case "contacts": {
                    String acc = q.get("account");
                    Map<String, Object> last = new LinkedHashMap<>();
                    for (Store.Message msg : store.messages) {
                        String peer = acc.equals(msg.from) ? msg.to : acc.equals(msg.to) ? msg.from : null;
                        if (peer == null) continue;
                        last.remove(peer);
                        last.put(peer, m("account", peer, "lastMessage", new String(Base64.getDecoder().decode(msg.payload), StandardCharsets.UTF_8), "timestamp", msg.timestamp));
                    }
                    List<Object> l = new ArrayList<>(last.values());
                    java.util.Collections.reverse(l); // latest first
                    return l;
                }
                case "send": {
                    Store.Message msg = post(str(in, "from"), str(in, "to"), str(in, "payload"), in.has("bizType") ? str(in, "bizType") : "TEXT");
                    return m("packetId", msg.packetId, "timestamp", msg.timestamp);
                }
                case "receive": {
                    long since = q.containsKey("since") ? Long.parseLong(q.get("since")) : 0;
                    List<Object> l = new ArrayList<>();
                    for (Store.Message msg : store.messages)
                        if (msg.to.equals(q.get("account")) && msg.timestamp > since) l.add(msg);
                    return l;
                }
                default: return m("error", "unknown chat call " + op);
            }
        }
    }

    private Store.Message post(String from, String to, String payload, String bizType) {
        Store.Message msg = new Store.Message();
        msg.packetId = Store.hex(8);
        msg.from = from;
        msg.to = to;
        msg.payload = payload;
        msg.bizType = bizType;
        long last = store.messages.isEmpty() ? 0 : store.messages.get(store.messages.size() - 1).timestamp;
        msg.timestamp = Math.max(System.currentTimeMillis(), last + 1);
        store.messages.add(msg);
        return msg;
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }

    // ---- HTTP helpers
    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void json(HttpExchange x, int code, Object o) throws IOException {
        send(x, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange x, int code, String type, byte[] data) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) { out.write(data); }
    }

    /** A w x h PNG of one colour, built byte by byte. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int i = 0; i < w; i++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A small zip standing in for an update package. */
    static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            z.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            z.write(("Manifest-Version: 1.0\nCreated-By: mall-server " + name + "\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return out.toByteArray();
    }
}
