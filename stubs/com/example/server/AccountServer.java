/*
 * A small stand-in for the broker's account-opening server (APPAccountSetup/mAPI.aspx), which can't
 * be had here. Plain http on 127.0.0.1; every answer is computed from what was sent:
 *   POST ?ft=2                       the application JSON: keeps a W-8 (foreign) or W-9 (domestic) form
 *                                    made from it, answers {"code":"200","w8id":"<id>"};
 *   GET  ?ft=2&w8id=<id>             that form as text (404 for an unknown id);
 *   POST ?ft=1&dom=0|1               the application JSON: kept under its step10.preferredUserID, 200;
 *   POST ?ft=0&userid=<id>&dom=1|86  that user's images: dom=86 as the app frames them (int32 little-endian
 *                                    count, then per image an int32 little-endian length and its bytes),
 *                                    dom=1 an empty body; 200.
 * Anything else gets a non-200 code with a plain-text reason.
 * Run: main with the port as its argument. Tests: start(0), port(), url(), application(userid), images(userid), stop().
 */
package com.example.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AccountServer {

    private final HttpServer server;
    private final Map<String, String> forms = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> applications = new ConcurrentHashMap<>();
    private final Map<String, List<byte[]>> images = new ConcurrentHashMap<>();
    private final AtomicInteger formCount = new AtomicInteger();

    private AccountServer(HttpServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Account server stand-in at " + start(Integer.parseInt(args[0])).url());
    }

    /** Starts serving on 127.0.0.1 at the port (0: a free one). */
    public static AccountServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        AccountServer stand = new AccountServer(http);
        http.createContext("/APPAccountSetup/mAPI.aspx", stand::handle);
        http.start();
        return stand;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app takes as apply_URL. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The application kept under this user id, or null. */
    public JsonObject application(String userid) {
        return applications.get(userid);
    }

    /** The images last uploaded for this user id, or null. */
    public List<byte[]> images(String userid) {
        return images.get(userid);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String ft = query.getOrDefault("ft", "");
        boolean post = exchange.getRequestMethod().equals("POST");
        if (ft.equals("2") && !post && query.containsKey("w8id")) {
            String form = forms.get(query.get("w8id"));
            reply(exchange, form == null ? 404 : 200, form == null ? "no form " + query.get("w8id") : form);
        } else if (!post) {
            reply(exchange, 405, "ft=" + ft + " takes a POST");
        } else if (ft.equals("2")) {
            w8(exchange, application(body));
        } else if (ft.equals("1")) {
            openAccount(exchange, query.get("dom"), application(body));
        } else if (ft.equals("0")) {
            upload(exchange, query.get("userid"), query.get("dom"), body);
        } else {
            reply(exchange, 400, "unknown ft=" + ft);
        }
    }

    private void w8(HttpExchange exchange, JsonObject application) throws IOException {
        if (application == null) {
            reply(exchange, 400, "the application is not a JSON object");
            return;
        }
        boolean domestic = "DOMESTIC".equals(text(application, "isDomestic"));
        JsonObject name = object(application, "step2"), address = object(application, "address"), step4 = object(application, "step4");
        String country = text(address, "country").isEmpty() ? text(application, "country") : text(address, "country");
        String form = (domestic ? "Form W-9" : "Form W-8BEN")
                + "\nName: " + join(" ", text(name, "firstName"), text(name, "middleName"), text(name, "lastName"), text(name, "suffix"))
                + "\nAddress: " + join(", ", text(address, "streetAddress"), text(address, "address2"), text(address, "city"),
                        text(address, domestic ? "state" : "stateProvince"), text(address, "ZIP"))
                + "\nCountry: " + country
                + "\nTax id: " + text(step4, domestic ? "SSN" : "ftin") + "\n";
        String id = String.valueOf(formCount.incrementAndGet());
        forms.put(id, form);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.addProperty("w8id", id);
        reply(exchange, 200, answer.toString());
    }

    private void openAccount(HttpExchange exchange, String dom, JsonObject application) throws IOException {
        String userid = text(object(application, "step10"), "preferredUserID");
        if (!"0".equals(dom) && !"1".equals(dom)) {
            reply(exchange, 400, "dom must be 0 or 1, not " + dom);
        } else if (application == null) {
            reply(exchange, 400, "the application is not a JSON object");
        } else if (userid.isEmpty()) {
            reply(exchange, 400, "the application has no step10.preferredUserID");
        } else {
            applications.put(userid, application);
            reply(exchange, 200, "application received for " + userid);
        }
    }

    private void upload(HttpExchange exchange, String userid, String dom, byte[] body) throws IOException {
        List<byte[]> sent = "86".equals(dom) ? frames(body) : new ArrayList<>();
        if (!"1".equals(dom) && !"86".equals(dom)) {
            reply(exchange, 400, "dom must be 1 or 86, not " + dom);
        } else if (sent == null || (dom.equals("1") && body.length > 0)) {
            reply(exchange, 400, "the images' framing does not add up (" + body.length + " bytes)");
        } else if (userid == null || !applications.containsKey(userid)) {
            reply(exchange, 404, "no application for user " + userid);
        } else {
            images.put(userid, sent);
            reply(exchange, 200, sent.size() + " images received for " + userid);
        }
    }

    /** The images of an int32 LE count, then per image an int32 LE length and its bytes, or null if that doesn't add up. */
    private static List<byte[]> frames(byte[] body) {
        ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int count = in.remaining() >= 4 ? in.getInt() : -1;
        List<byte[]> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int length = in.remaining() >= 4 ? in.getInt() : -1;
            if (length < 0 || length > in.remaining()) {
                return null;
            }
            byte[] image = new byte[length];
            in.get(image);
            out.add(image);
        }
        return count < 0 || in.hasRemaining() ? null : out;
    }

    private static JsonObject application(byte[] body) {
        try {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject object(JsonObject parent, String key) {
        return parent != null && parent.has(key) && parent.get(key).isJsonObject() ? parent.getAsJsonObject(key) : null;
    }

    private static String text(JsonObject parent, String key) {
        return parent != null && parent.has(key) && parent.get(key).isJsonPrimitive() ? parent.get(key).getAsString() : "";
    }

    private static String join(String separator, String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (!part.trim().isEmpty()) {
                joined.append(joined.length() == 0 ? "" : separator).append(part.trim());
            }
        }
        return joined.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int is = pair.indexOf('=');
            query.put(URLDecoder.decode(is < 0 ? pair : pair.substring(0, is), StandardCharsets.UTF_8),
                    is < 0 ? "" : URLDecoder.decode(pair.substring(is + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
