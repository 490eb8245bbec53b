// Stand-in for the servers the app and its SDK talk to, on 127.0.0.1: the app's server and the watch
// server (POST /appservice, /watchservice; see Backend), their file server (POST /updatefile, GET
// /files/<id>), the location URL that queryclockdevice hands out (POST /loc: location reports and
// health data), the pay server (GET /pay/paytype.php, /pay/paytypevoip.php; POST /pay/wx2/pay.php,
// /pay/payquery.php), the media upload host's clock (GET /api/common/time), its HTTP-DNS lookup (GET
// /<account>/d?host=: every host is this machine) and the push server (TCP; see PushServer). State
// comes from stubs/server/standin/data.json (or -Dstandin.data) under the working directory.
// Standalone: java standin.StandIn [httpPort [pushPort]] (defaults 18080, 18081).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class StandIn {
    private static StandIn running;
    private final HttpServer http;
    private final PushServer push;
    private final Backend backend;

    private StandIn(int httpPort, int pushPort) throws IOException {
        push = new PushServer(pushPort);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        backend = new Backend(Paths.get(System.getProperty("standin.data", "stubs/server/standin/data.json")), push, baseUrl());
        http.createContext("/", this::route);
        http.start();
    }

    /** Starts the stand-in once per JVM (port 0: any free port) and returns it; later calls return the same one. */
    public static synchronized StandIn start(int httpPort, int pushPort) throws IOException {
        if (running == null) running = new StandIn(httpPort, pushPort);
        return running;
    }

    public static void main(String[] args) throws IOException {
        StandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                args.length > 1 ? Integer.parseInt(args[1]) : 18081);
        System.out.println("stand-in: app and watch service " + standIn.baseUrl() + ", push " + standIn.pushUrl());
    }

    /** "http://127.0.0.1:port/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The push host as the push client takes it: "http://127.0.0.1:port". */
    public String pushUrl() {
        return "http://127.0.0.1:" + push.port();
    }

    /** Back to the data file: accounts, watches and their data; sessions, messages, files, orders and push bindings go. */
    public void reset() throws IOException {
        backend.reset();
        push.clear();
    }

    /** The SMS code last sent to a phone, as the phone would show it. */
    public String smsCode(String phone) {
        return backend.smsCode(phone);
    }

    /** The code drawn in the image captcha with this id, as a reader would see it. */
    public String captchaCode(String id) {
        return backend.captchaCode(id);
    }

    /** The pay service's notice that an order was paid; false for an unknown or already paid order. */
    public boolean markPaid(String orderId) {
        return backend.markPaid(orderId);
    }

    /** Whether the watch's Bluetooth LE is on: the app's "openble" turns it on, "closeble" off. */
    public boolean bleOn(String imei) {
        return backend.bleOn(imei);
    }

    /** The user a push id is bound to, or null. */
    public String boundUser(String pushId) {
        return push.userOf(pushId);
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            switch (path) {
                case "/appservice":
                case "/watchservice":
                    reply(exchange, 200, backend.handle(JsonParser.parseString(body).getAsJsonObject()));
                    return;
                case "/updatefile":
                    reply(exchange, 200, backend.storeFile(JsonParser.parseString(body).getAsJsonObject()));
                    return;
                case "/loc":
                    reply(exchange, 200, backend.report(body));
                    return;
                case "/pay/paytype.php":
                    reply(exchange, 200, backend.payTypes("paytypes"));
                    return;
                case "/pay/paytypevoip.php":
                    reply(exchange, 200, backend.payTypes("paytypesvoip"));
                    return;
                case "/pay/wx2/pay.php": {
                    Map<String, String> form = form(body);
                    reply(exchange, 200, backend.order(form.get("sid"), form.get("imei"), form.get("ptype")));
                    return;
                }
                case "/pay/payquery.php":
                    send(exchange, 200, backend.isPaid(form(body).get("oid")) ? "1" : "0", "text/plain");
                    return;
                case "/app/server.php":
                    send(exchange, 200, "<html><body><h3>Terms of service</h3><p>The stand-in's terms page.</p></body></html>", "text/html; charset=utf-8");
                    return;
                case "/api/common/time":
                    send(exchange, 200, "{\"time\":" + System.currentTimeMillis() + "}", "application/json");
                    return;
            }
            String host = form(String.valueOf(exchange.getRequestURI().getQuery())).get("host");
            if (path.matches("/[^/]+/d") && host != null) {
                JsonObject answer = Backend.obj("host", host);
                answer.add("ips", JsonParser.parseString("[\"127.0.0.1\"]"));
                answer.addProperty("ttl", 600);
                reply(exchange, 200, answer);
                return;
            }
            byte[] file = path.startsWith("/files/") ? backend.file(path.substring("/files/".length())) : null;
            if (file != null) {
                send(exchange, 200, file, "application/octet-stream");
            } else {
                send(exchange, 404, "not found", "text/plain");
            }
        } catch (RuntimeException e) {
            reply(exchange, 200, Backend.obj("result", "1", "reason", "invalid format"));
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, json.toString(), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int code, String text, String type) throws IOException {
        send(exchange, code, text.getBytes(StandardCharsets.UTF_8), type);
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
