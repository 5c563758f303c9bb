/*
 * Serves every path through one context: handle strips leading and trailing slashes, merges the
 * query string and, for POST, the form body into one map (body values win on repeated keys), and
 * route dispatches on the "METHOD path" string. Because route and the test-facing readers are
 * synchronized on the server, the account, token, fitting and reset-request maps are only touched
 * under that lock, even though the cached thread pool runs exchanges in parallel. Each login
 * issues a fresh random api_token, and earlier tokens stay mapped. Bad percent-encoding answers
 * 400, any other runtime failure 500, and an unmatched route 404 with an empty object. Every body
 * goes out as JSON with its byte length.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server and for the Daum address lookup service, neither
 * of which can be had here. It keeps everything in memory: accounts (sign-up, id check, log-in with
 * api_token, find id, password reset requests, password change), per-account FCM token, device info
 * and volumes, and the fitting presets (POST replaces the list, GET answers it newest first). The
 * address lookup (GET local/geo/coord2addr) names the nearest district of a small built-in table.
 * Point both ServiceGenerator and DaumServiceGenerator at {@link #getBaseUrl()}.
 *
 * <p>Start it from a test with {@code AppServer.start(0)} (a free port on 127.0.0.1) and end it with
 * {@link #stop()}; or from a shell:
 * {@code java -cp <classes>:<gson.jar> standin.AppServer [port]} (port 8080 by default).
 */
public class AppServer {
    /** One account as the server keeps it; {@link #account(String)} hands out copies. */
    public static class Account {
        public String id, password, name, phone, email, birthday, gender, createdAt;
        public String fcmToken, serial, hwVersion, swVersion, appVersion;
        public Map<String, String> volumes = new LinkedHashMap<>();

        Account copy() {
            Account c = new Account();
            c.id = id; c.password = password; c.name = name; c.phone = phone; c.email = email;
            c.birthday = birthday; c.gender = gender; c.createdAt = createdAt; c.fcmToken = fcmToken;
            c.serial = serial; c.hwVersion = hwVersion; c.swVersion = swVersion; c.appVersion = appVersion;
            c.volumes = new LinkedHashMap<>(volumes);
            return c;
        }
    }

    /** Districts (name, latitude, longitude of an approximate centre) for the address lookup. */
    private static final Object[][] PLACES = {
            {"서울특별시 중구", 37.5640, 126.9975},
            {"서울특별시 강남구", 37.5172, 127.0473},
            {"서울특별시 마포구", 37.5663, 126.9019},
            {"인천광역시 남동구", 37.4473, 126.7314},
            {"대전광역시 유성구", 36.3623, 127.3562},
            {"대구광역시 중구", 35.8694, 128.6062},
            {"광주광역시 서구", 35.1520, 126.8895},
            {"부산광역시 해운대구", 35.1631, 129.1636},
            {"제주특별자치도 제주시", 33.4996, 126.5312},
    };
    private static final double MAX_DISTANCE_KM = 30;
    private static final String[] SIGNUP_REQUIRED =
            {"name", "phone", "birthday", "account", "password", "password_confirmation", "gender"};
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by account id
    private final Map<String, String> tokens = new HashMap<>();            // api_token -> account id
    private final Map<String, List<JsonObject>> fittings = new HashMap<>(); // account id -> rows
    private final List<Map<String, String>> resetRequests = new ArrayList<>();

    /** A reply: HTTP status and a body that Gson turns into JSON. */
    private record Reply(int status, Object body) {
    }

    private AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        AppServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- what tests may read ----

    /** A copy of the account with this id, or null. */
    public synchronized Account account(String id) {
        Account a = accounts.get(id);
        return a == null ? null : a.copy();
    }

    /** Password reset requests so far, oldest first: account, email, time (ms since epoch). */
    public synchronized List<Map<String, String>> passwordResetRequests() {
        return resetRequests.stream().<Map<String, String>>map(LinkedHashMap::new).toList();
    }

    /** The account's fittings as GET api/fittings answers them ("[]" when none). */
    public synchronized String fittingsJson(String id) {
        return gson.toJson(sortedFittings(id));
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equals(ex.getRequestMethod())) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            reply = route(ex.getRequestMethod() + " " + path, params);
        } catch (IllegalArgumentException e) {   // bad percent-encoding
            reply = error(400, "bad request");
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] body = gson.toJson(reply.body()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status(), body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text == null ? new String[0] : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private synchronized Reply route(String request, Map<String, String> p) {
        switch (request) {
            case "POST api/signup": return signup(p);
            case "GET api/check_id": return checkId(p);
            case "POST api/login": return login(p);
            case "POST api/find_id": return findId(p);
            case "POST api/find_password": return findPassword(p);
            case "POST api/change_password": return changePassword(p);
            case "POST api/fcm_token":
            case "POST api/device_info":
            case "POST api/volume":
            case "POST api/fittings":
            case "GET api/fittings": return withToken(request, p);
            case "GET local/geo/coord2addr": return address(p);
            default: return new Reply(404, new JsonObject());
        }
    }

    private static Reply ok() {
        return new Reply(200, new JsonObject());
    }

    private static Reply error(int status, String message) {
        return new Reply(status, json("message", message));
    }

    /** A JSON object of string members, from key, value, key, value, ... */
    private static JsonObject json(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ---- accounts ----

    private Reply signup(Map<String, String> p) {
        for (String field : SIGNUP_REQUIRED) {
            if (blank(p.get(field))) {
                return error(422, field + " is required");
            }
        }
        if (accounts.containsKey(p.get("account"))) {
            return error(402, "account already taken");
        }
        if (!p.get("password").equals(p.get("password_confirmation"))) {
            return error(422, "password confirmation does not match");
        }
        Account a = new Account();
        a.id = p.get("account");
        a.password = p.get("password");
        a.name = p.get("name");
        a.phone = p.get("phone");
        a.email = blank(p.get("email")) ? null : p.get("email").trim();
        a.birthday = p.get("birthday");
        a.gender = p.get("gender");
        a.createdAt = String.valueOf(System.currentTimeMillis());
        accounts.put(a.id, a);
        return ok();
    }

    private Reply checkId(Map<String, String> p) {
        JsonObject body = new JsonObject();
        body.addProperty("count", accounts.containsKey(p.get("account")) ? 1 : 0);
        return new Reply(200, body);
    }

    private Reply login(Map<String, String> p) {
        Account a = accounts.get(p.get("account"));
        if (a == null) {
            return error(404, "unknown account");
        }
        if (!a.password.equals(p.get("password"))) {
            return error(403, "wrong password");
        }
        if (!blank(p.get("device_token"))) {
            a.fcmToken = p.get("device_token");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, a.id);
        return new Reply(200, json("api_token", token, "name", a.name, "account", a.id,
                "device_token", a.fcmToken, "created_at", a.createdAt));
    }

    private Reply findId(Map<String, String> p) {
        for (Account a : accounts.values()) {
            if (a.name.equals(p.get("name")) && a.phone.equals(p.get("phone"))) {
                JsonObject body = json("account", a.id, "name", a.name, "phone", a.phone,
                        "email", a.email, "birthday", a.birthday);
                body.addProperty("gender", a.gender.matches("\\d{1,9}") ? Integer.parseInt(a.gender) : 0);
                return new Reply(200, body);
            }
        }
        return error(404, "no account with that name and phone");
    }

    private Reply findPassword(Map<String, String> p) {
        String email = p.get("email") == null ? "" : p.get("email").trim();
        if (!EMAIL.matcher(email).matches()) {
            return error(422, "a valid email is required");
        }
        Account a = accounts.get(p.get("account"));
        if (a == null || !a.name.equals(p.get("name")) || !a.phone.equals(p.get("phone"))) {
            return error(404, "no matching user");
        }
        if (a.email != null && !a.email.equalsIgnoreCase(email)) {
            return error(422, "email does not belong to this account");
        }
        Map<String, String> request = new LinkedHashMap<>();
        request.put("account", a.id);
        request.put("email", email);
        request.put("time", String.valueOf(System.currentTimeMillis()));
        resetRequests.add(request);   // no mail can leave, so the request is only recorded
        return ok();
    }

    private Reply changePassword(Map<String, String> p) {
        Account a = accounts.get(tokens.get(p.get("api_token")));
        if (a == null) {
            return error(403, "token rejected");
        }
        String password = p.get("password");
        if (!a.password.equals(p.get("current_password"))) {
            return error(422, "current password is wrong");
        }
        if (blank(password) || !password.equals(p.get("password_confirmation"))) {
            return error(422, "passwords are empty or differ");
        }
        a.password = password;
        return ok();
    }

    // ---- calls made with an api_token ----

    private Reply withToken(String request, Map<String, String> p) {
        Account a = accounts.get(tokens.get(p.get("api_token")));
        if (a == null) {
            return error(401, "unknown api_token");
        }
        switch (request) {
            case "POST api/fcm_token":
                a.fcmToken = p.getOrDefault("device_token", "");
                return ok();
            case "POST api/device_info":
                a.serial = p.get("serial_number");
                a.hwVersion = p.get("hw_version");
                a.swVersion = p.get("sw_version");
                a.appVersion = p.get("app_version");
                return ok();
            case "POST api/volume":
                a.volumes = new LinkedHashMap<>(p);
                a.volumes.remove("api_token");
                return ok();
            case "POST api/fittings":
                return saveFittings(a, p.get("fittings"));
            default:
                return new Reply(200, sortedFittings(a.id));
        }
    }

    private Reply saveFittings(Account a, String text) {
        JsonElement parsed;
        try {
            parsed = text == null ? null : gson.fromJson(text, JsonElement.class);
        } catch (JsonParseException e) {
            parsed = null;
        }
        if (parsed == null || !parsed.isJsonArray()) {
            return error(422, "fittings must be a JSON array");
        }
        List<JsonObject> rows = new ArrayList<>();
        long newest = 0;
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (e.isJsonObject()) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                long makedAt = makedAt(row);
                row.addProperty("maked_at", String.valueOf(makedAt));
                newest = Math.max(newest, makedAt);
                rows.add(row);
            }
        }
        fittings.put(a.id, rows);
        return new Reply(200, json("created_at", String.valueOf(newest)));
    }

    /** A row's maked_at as a whole number of ms; 0 when missing, malformed or negative. */
    private static long makedAt(JsonObject row) {
        JsonElement e = row.get("maked_at");
        if (e == null || !e.isJsonPrimitive()) {
            return 0;
        }
        try {
            return Math.max(0, new BigDecimal(e.getAsString().trim()).longValue());
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /** The account's rows, largest maked_at first; equal ones keep their stored order. */
    private JsonArray sortedFittings(String id) {
        List<JsonObject> rows = new ArrayList<>(fittings.getOrDefault(id, List.of()));
        rows.sort(Comparator.comparingLong(AppServer::makedAt).reversed());
        JsonArray out = new JsonArray();
        rows.forEach(row -> out.add(row.deepCopy()));
        return out;
    }

    // ---- address lookup ----

    private static Reply address(Map<String, String> p) {
        Double lat = coordinate(p.get("latitude"), 90);
        Double lng = coordinate(p.get("longitude"), 180);
        if (lat == null || lng == null) {
            return error(400, "latitude and longitude are required decimal degrees");
        }
        String name = "";
        double best = MAX_DISTANCE_KM;
        for (Object[] place : PLACES) {
            double d = haversineKm(lat, lng, (Double) place[1], (Double) place[2]);
            if (d <= best) {
                best = d;
                name = (String) place[0];
            }
        }
        return new Reply(200, json("fullName", name));
    }

    private static Double coordinate(String text, double limit) {
        try {
            double v = Double.parseDouble(text.trim());
            return Double.isFinite(v) && Math.abs(v) <= limit ? v : null;
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
