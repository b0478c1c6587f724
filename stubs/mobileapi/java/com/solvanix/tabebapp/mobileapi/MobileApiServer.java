// Stand-in for the clinic's Mobile API: an HTTP server on 127.0.0.1 answering POST <domain>api/Mobile/<Name>
// and GET <domain><file path>.
package com.solvanix.tabebapp.mobileapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileApiServer {
    static final String DATA = "stubs/mobileapi/data.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Store store;
    private final Api api;

    private MobileApiServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.api = new Api(store);
    }

    /** Starts on a free port of 127.0.0.1, seeded from stubs/mobileapi/data.json. */
    public static MobileApiServer start() throws IOException { return start(0); }

    public static MobileApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MobileApiServer m = new MobileApiServer(http, Store.load(DATA));
        http.createContext("/", ex -> {
            try {
                m.serve(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
        return m;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /** The data behind the replies; synchronize on it while reading during a run. */
    public Store store() { return store; }

    public static void main(String[] args) throws IOException {
        MobileApiServer m = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println(m.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        byte[] body = readAll(ex.getRequestBody());
        if ("POST".equals(method) && path.startsWith("/api/Mobile/")) {
            String name = path.substring("/api/Mobile/".length());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject reply;
            synchronized (store) {
                reply = "UpdateMyProfile".equals(name)
                        ? api.updateProfile(multipart(ex.getRequestHeaders().getFirst("Content-Type"), body), auth)
                        : api.call(name, Api.body(body), auth, ex.getRequestHeaders().getFirst("Lang"));
            }
            if (reply == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(method)) {
            byte[] file;
            synchronized (store) {
                file = store.files.get(path.substring(1));
            }
            if (file == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, type(path), file);
        } else {
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    private static String type(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        return p.endsWith(".png") ? "image/png" : p.endsWith(".gif") ? "image/gif"
                : p.endsWith(".webp") ? "image/webp" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One part of a multipart/form-data body. */
    static class Part {
        String filename;
        byte[] data;

        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!b.find()) return parts;
        String boundary = "--" + b.group(1).trim();
        String s = new String(body, StandardCharsets.ISO_8859_1);
        for (int pos = s.indexOf(boundary); pos >= 0 && !s.startsWith("--", pos + boundary.length()); ) {
            int head = pos + boundary.length(), headEnd = s.indexOf("\r\n\r\n", head);
            int next = headEnd < 0 ? -1 : s.indexOf("\r\n" + boundary, headEnd + 4);
            if (next < 0) break;
            String headers = s.substring(head, headEnd);
            Part p = new Part();
            p.data = Arrays.copyOfRange(body, headEnd + 4, next);
            p.filename = attr(headers, "filename");
            String name = attr(headers, "name");
            if (name != null) parts.put(name, p);
            pos = next + 2;
        }
        return parts;
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }
}
