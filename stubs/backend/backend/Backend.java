/*
 * Stand-in for the app's backend server (RetrofitUtils.BASE, the paths of net/Api.java).
 * A small working server on the JDK's HttpServer and Gson that keeps its state in memory.
 * It decodes the `items` parameter as utils.DESUtil encodes it, checks the token, and answers
 * in the ResultData shape that the app reads. Tests and the start command run it on a free
 * loopback port; the system property "lovefamily.base" points RetrofitUtils at it, and
 * "http.proxyHost"/"http.proxyPort" the image hosts that the app names.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Backend {
    /** The system property that RetrofitUtils reads for its base address. */
    public static final String PROPERTY = "lovefamily.base";

    private static Backend instance;

    final Gson gson = new GsonBuilder().create();
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private int nextId = 1000;

    /** Customers by customerId. */
    public final Map<String, Customer> customers = new LinkedHashMap<>();
    /** Messages by messageId. */
    public final Map<String, Message> messages = new LinkedHashMap<>();
    /** Members' last uploaded positions by customerId. */
    public final Map<String, Position> positions = new LinkedHashMap<>();
    /** Watch accounts by phone. */
    public final Map<String, Watches.Account> watchAccounts = new LinkedHashMap<>();
    /** Television logins allowed by scan (television/allow.do): the scanned code to the customerId. */
    public final Map<String, String> televisions = new LinkedHashMap<>();

    /** One endpoint: it gets the decoded request and returns the reply object (a Result, a page or a PNG's bytes). */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** A decoded request: the query (and form) parameters, the decoded items, the customer of the token, the headers. */
    public static class Request {
        public final Map<String, String> params;
        public final Map<String, Object> items;
        public final Customer customer;
        public final Headers headers;

        Request(Map<String, String> params, Map<String, Object> items, Customer customer, Headers headers) {
            this.params = params;
            this.items = items;
            this.customer = customer;
            this.headers = headers;
        }

        /** An item of the request as text, "" when it is absent. */
        public String item(String key) {
            Object value = items.get(key);
            return value == null ? "" : String.valueOf(value);
        }
    }

    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(PROPERTY, instance.base());
            System.setProperty("lovefamily.rtc.lbs", instance.base() + Calls.LBS);
            System.setProperty("lovefamily.rtc.token", instance.base() + Calls.TOKEN);
            // the image hosts that the app names (*.example) reach the stand-in, which answers them
            // by path; loopback stays direct (http.nonProxyHosts)
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        }
        return instance;
    }

    public static Backend get() {
        return start();
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
        Accounts.register(this);
        Messages.register(this);
        Positions.register(this);
        CameraCloud.register(this);
        Pay.register(this);
        Calls.register(this);
        Watches.register(this);
        Family.register(this);
        Members.register(this);
        Television.register(this);
        Reminders.register(this);
        Devices.register(this);
        SafeAreas.register(this);
        Pages.register(this);
    }

    /** http://127.0.0.1:port, what RetrofitUtils.BASE stands for. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Registers an app endpoint under /wttp/ (a path that starts with "/": as it is); withToken: the
     * request must carry a valid token.
     */
    void on(String path, boolean withToken, Endpoint endpoint) {
        endpoints.put((path.startsWith("/") ? "" : "/wttp/") + path, withToken ? request -> request.customer == null
                ? Result.fail(-999, "您的账号已在别处登录") : endpoint.handle(request) : endpoint);
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** A new customer with the phone, as registration by SMS code makes one. */
    public synchronized Customer addCustomer(String phone) {
        Customer customer = new Customer();
        customer.customerId = newId();
        customer.phone = phone;
        customer.nickName = phone;
        customer.token = UUID.randomUUID().toString();
        customers.put(customer.customerId, customer);
        return customer;
    }

    public Customer customerByPhone(String phone) {
        for (Customer customer : customers.values()) {
            if (phone.equals(customer.phone)) {
                return customer;
            }
        }
        return null;
    }

    /** The customer as JSON, in the shape of the app's UserInfoEntity. */
    public String json(Object object) {
        return gson.toJson(object);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange);
            if (body.length > 0 && String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"))
                    .startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                reply(exchange, 404, "text/plain", "no such page");
                return;
            }
            Object answer;
            synchronized (this) {
                Map<String, Object> items = params.containsKey("items")
                        ? decodeItems(params.get("items")) : new HashMap<>();
                answer = endpoint.handle(new Request(params, items, byToken(params.get("token")), exchange.getRequestHeaders()));
            }
            if (answer instanceof Page) {
                reply(exchange, 200, "text/html; charset=utf-8", ((Page) answer).html);
            } else if (answer instanceof byte[]) {
                reply(exchange, 200, "image/png", (byte[]) answer);
            } else {
                reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private Customer byToken(String token) {
        if (token == null) {
            return null;
        }
        for (Customer customer : customers.values()) {
            if (token.equals(customer.token)) {
                return customer;
            }
        }
        return null;
    }

    /** items: JSON, DES-encrypted with the app's key (utils.DESUtil), in URL-safe Base64. */
    private Map<String, Object> decodeItems(String items) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] key = "lovefami".getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        String json = new String(cipher.doFinal(Base64.getUrlDecoder().decode(items)), StandardCharsets.UTF_8);
        Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
        return map == null ? new HashMap<>() : map;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        reply(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An HTML page that an endpoint serves. */
    public static class Page {
        final String html;

        public Page(String html) {
            this.html = html;
        }
    }

    /** The ResultData shape: ok, msg, code, data. */
    public static class Result {
        public boolean ok;
        public String msg;
        public int code;
        public Object data;

        public static Result ok(Object data, String msg) {
            Result result = new Result();
            result.ok = true;
            result.data = data;
            result.msg = msg;
            return result;
        }

        public static Result fail(int code, String msg) {
            Result result = new Result();
            result.code = code;
            result.msg = msg;
            return result;
        }

        public static Result fail(String msg) {
            return fail(0, msg);
        }
    }
}
