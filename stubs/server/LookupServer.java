// Replacement of the number-lookup server: a small HTTP server (JDK HttpServer + Gson) that keeps
// devices and reports in memory and answers the app's User/NewDevice,
// User/GetPhoneNumberInfoAndroid and ReverseLookup/report calls on localhost.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every answer has the shape isSuccessful / errorType / errorDescription (plus data for a number),
 * sent with status 200; only an unknown path or method gets 404.
 */
public class LookupServer {
    /**
     * Indexed by spam type; answer only ever picks index 1 to 3, so Undefined is never sent.
     */
    private static final String[] CATEGORIES = {"Undefined", "Negative", "Positive", "Neutral"};

    private final HttpServer mServer;
    /** Registered devices by X-DEVICE-ID, with the fields they registered with. */
    private final Map<String, JsonObject> mDevices = new HashMap<>();
    /** Reports by number (its digits without leading zeros), oldest first. */
    private final Map<String, List<JsonObject>> mReports = new HashMap<>();

    private LookupServer(HttpServer server) {
        mServer = server;
    }

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port.
     */
    public static LookupServer start(int port) throws IOException {
        // Binding to loopback keeps other hosts out; backlog 0 leaves the queue length to the
        // system.
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        LookupServer server = new LookupServer(httpServer);
        // One context for every path: answer tells calls apart by method and path, and unmatched
        // ones fall through to 404.
        httpServer.createContext("/", server::handle);
        httpServer.start();
        return server;
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /**
     * Base url for api.base.url, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges in progress.
        mServer.stop(0);
    }

    /**
     * Optional argument: the port (default 8080).
     */
    public static void main(String[] args) throws IOException {
        LookupServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Lookup server at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject answer;
        try {
            answer = answer(exchange);
        } catch (RuntimeException e) {
            // Any runtime failure while answering, such as a body that is not a JSON object,
            // becomes errorType 3 with status 200; IOExceptions still propagate.
            answer = error(3, "Bad request: " + e.getMessage());
        }
        // A null answer marks an unknown call, which gets the body {} with status 404.
        byte[] bytes = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Headers go first, with the exact length; even a 404 sends {} so the body is never empty.
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Synchronized because every request reads or changes the two plain HashMaps.
     */
    private synchronized JsonObject answer(HttpExchange exchange) {
        // getPath leaves out the query, so a lookup with ?phone=... still matches.
        String call = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String deviceId = exchange.getRequestHeaders().getFirst("X-DEVICE-ID");
        if (call.equals("POST /User/NewDevice")) {
            if (deviceId == null || deviceId.isEmpty()) {
                return error(1, "Missing device id");
            }
            // Registering an id again replaces its fields; a body that fails to parse throws
            // first, so nothing is stored.
            mDevices.put(deviceId, body(exchange));
            return success();
        }
        boolean report = call.equals("POST /ReverseLookup/report");
        if (!report && !call.equals("GET /User/GetPhoneNumberInfoAndroid")) {
            return null;
        }
        // Reports and lookups both need an earlier NewDevice with the same X-DEVICE-ID header.
        if (deviceId == null || !mDevices.containsKey(deviceId)) {
            return error(1, "Unknown device");
        }
        if (report) {
            JsonObject body = body(exchange);
            JsonElement number = body.get("number");
            JsonElement type = body.get("type");
            // A number with no digits but zeros, such as 000, gives an empty key and is rejected.
            if (number == null || number.isJsonNull() || key(number.getAsString()).isEmpty()) {
                return error(3, "Invalid phone number");
            }
            // Only types 1 to 3 are stored, which keeps the counts index in answer within bounds.
            if (type == null || type.isJsonNull() || type.getAsInt() < 1 || type.getAsInt() > 3) {
                return error(3, "Invalid spam type");
            }
            // The whole body is kept, comment included, appended under the normalized number.
            mReports.computeIfAbsent(key(number.getAsString()), k -> new ArrayList<>()).add(body);
            return success();
        }
        String phone = "";
        String query = exchange.getRequestURI().getQuery();
        // Without a phone parameter the key is empty, which no stored report has, so the answer is
        // errorType 2; a repeated phone keeps the last.
        for (String param : query == null ? new String[0] : query.split("&")) {
            if (param.startsWith("phone=")) {
                phone = param.substring(6);
            }
        }
        List<JsonObject> reports = mReports.get(key(phone));
        if (reports == null) {
            return error(2, "No information about this number");
        }
        // Majority of the reported types; a tie goes to the lower type value.
        int[] counts = new int[4];
        JsonArray reviews = new JsonArray();
        for (JsonObject r : reports) {
            counts[r.get("type").getAsInt()]++;
            JsonElement comment = r.get("comment");
            if (comment != null && !comment.isJsonNull() && !comment.getAsString().isBlank()) {
                reviews.add(comment.getAsString());
            }
        }
        int type = 1;
        // Strict > is what lets the lower type win ties: counts 2, 3, 3 for types 1, 2, 3 give
        // type 2, Positive.
        for (int t = 2; t <= 3; t++) {
            if (counts[t] > counts[type]) {
                type = t;
            }
        }
        JsonObject data = new JsonObject();
        // phoneNumber echoes the raw query value, while the lookup used its normalized key.
        data.addProperty("phoneNumber", phone);
        data.addProperty("category", CATEGORIES[type]);
        data.addProperty("spamType", type);
        data.add("reviews", reviews);
        JsonObject answer = success();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject body(HttpExchange exchange) {
        InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8);
        // Malformed JSON, an empty body or a non-object throws a RuntimeException, which handle
        // turns into errorType 3.
        return JsonParser.parseReader(reader).getAsJsonObject();
    }

    /** The number's digits without leading zeros, so "+1 202..." and 1202... meet. */
    private static String key(String number) {
        // For example 0049 30 123 becomes 004930123 and then 4930123.
        return number.replaceAll("\\D", "").replaceFirst("^0+", "");
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("isSuccessful", true);
        // errorType 0 is success; errors use 1 for a missing or unknown device, 2 for no
        // information, 3 for bad input.
        answer.addProperty("errorType", 0);
        return answer;
    }

    private static JsonObject error(int type, String description) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isSuccessful", false);
        answer.addProperty("errorType", type);
        answer.addProperty("errorDescription", description);
        return answer;
    }
}
