// Stand-in for the payment web API (the billing service, not rebuilt here).
// It answers every order as unpaid; only test code marks an order paid or adds
// a web-shop order, by editing this object's public state in the same JVM.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the plug-in's API calls over local HTTP: each /api/ request has its query and form
 * parameters merged, is routed by the path after /api/, and gets HTTP 200 with a JSON body holding
 * a code and optional data, built from fixed settings and the public maps that tests read and
 * edit; CheckTrade gives 700 only for order numbers put in paid, else 405.
 */
public class PaymentApi {
    public final Set<String> paid = ConcurrentHashMap.newKeySet();
    public final List<JSONObject> webOrders = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> trades = new ConcurrentHashMap<>();
    public final Set<String> cancelled = ConcurrentHashMap.newKeySet();
    public final Map<String, Integer> gifts = new ConcurrentHashMap<>();
    public volatile int record;

    private final Map<String, String> settings = new HashMap<>();
    private final AtomicInteger tradeCounter = new AtomicInteger();
    private final HttpServer server;

    public PaymentApi(int port, Map<String, String> given) {
        settings.put("wechat", "wxp://f2f0-stand-in-wechat");
        settings.put("alipay", "https://qr.alipay.com/stand-in-alipay");
        settings.put("uid", "2088000000000000");
        settings.put("notice", "欢迎使用 NorreLix");
        settings.put("version", "1.0.0");
        settings.put("support", "1.0.0");
        if (given != null) settings.putAll(given);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/api/", this::api);
        server.createContext("/download/NorreLix.jar", this::download);
    }

    public void start() { server.start(); }

    public void stop() { server.stop(0); }

    public int port() { return server.getAddress().getPort(); }

    public static void main(String[] args) {
        Map<String, String> s = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) s.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        PaymentApi api = new PaymentApi(Integer.parseInt(args[0]), s);
        api.start();
        System.out.println("payment API stand-in on http://127.0.0.1:" + api.port() + "/api/");
    }

    private synchronized int giftNumber(String name) {
        Integer old = gifts.get(name);
        if (old != null) return old;
        int next = gifts.values().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        gifts.put(name, next);
        return next;
    }

    private JSONObject handle(String endpoint, Map<String, String> p) {
        JSONObject data = new JSONObject();
        switch (endpoint) {
            case "SyncPluginData": {
                JSONObject numbers = new JSONObject();
                String text = p.getOrDefault("gifts", "[]");
                JSONArray list = new JSONArray(text.isBlank() ? "[]" : text);
                for (int i = 0; i < list.length(); i++) {
                    String name = list.getJSONObject(i).getString("name");
                    numbers.put(name, giftNumber(name));
                }
                data.put("qrc", new JSONObject().put("wechat", settings.get("wechat")).put("alipay", settings.get("alipay")));
                data.put("alipayUid", settings.get("uid"));
                data.put("gifts", numbers);
                return reply(200, data);
            }
            case "CreateTrade": {
                int price;
                try { price = Integer.parseInt(p.getOrDefault("price", "").trim()); }
                catch (NumberFormatException e) { return reply(407, null); }
                if (price <= 0) return reply(407, null);
                String no = "NL" + tradeCounter.incrementAndGet();
                JSONObject t = new JSONObject();
                for (String k : List.of("token", "type", "kit", "player")) t.put(k, p.getOrDefault(k, ""));
                t.put("price", price);
                trades.put(no, t);
                return reply(200, data.put("tradeNo", no).put("price", price));
            }
            case "CheckTrade":
                return reply(paid.contains(p.getOrDefault("tradeNo", "")) ? 700 : 405, null);
            case "CancelTrade": {
                String no = p.getOrDefault("tradeNo", "").trim();
                if (no.startsWith("[")) {
                    JSONArray arr = new JSONArray(no);
                    for (int i = 0; i < arr.length(); i++) cancelled.add(String.valueOf(arr.get(i)));
                } else if (!no.isEmpty()) cancelled.add(no);
                return reply(200, null);
            }
            case "GetGiftLog": {
                int from = record;
                JSONArray orders = new JSONArray();
                for (int i = Math.max(from, 0); i < webOrders.size(); i++) orders.put(webOrders.get(i));
                return reply(200, data.put("record", from).put("orders", orders));
            }
            case "SetGiftRecord":
                try { record = Integer.parseInt(p.getOrDefault("record", "").trim()); }
                catch (NumberFormatException e) { return reply(400, null); }
                return reply(200, null);
            case "GetNotice":
                return reply(200, data.put("notice", settings.get("notice")));
            case "CheckUpdate":
                data.put("version", settings.get("version")).put("support", settings.get("support"));
                return reply(200, data.put("link", "http://127.0.0.1:" + port() + "/download/NorreLix.jar"));
            default:
                return reply(404, null);
        }
    }

    private static JSONObject reply(int code, JSONObject data) {
        JSONObject r = new JSONObject().put("code", code);
        if (data != null && !data.isEmpty()) r.put("data", data);
        return r;
    }

    private void api(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String endpoint = ex.getRequestURI().getPath().substring("/api/".length());
            answer = handle(endpoint, p);
        } catch (RuntimeException e) {
            answer = reply(400, null);
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange ex) throws IOException {
        String jar = settings.get("jar");
        if (jar == null || !Files.isRegularFile(Path.of(jar))) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/java-archive", Files.readAllBytes(Path.of(jar)));
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
