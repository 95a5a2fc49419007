/*
 * Stand-in for the Genie server, which is the maker's and can't be had here. It serves only the
 * requests the SDK sends, from the data file stubs/genie-server.json (the app's id and secret key,
 * the banner's texts, the refresh interval, the offers and the app config), on a free loopback
 * port. It checks each request's app and signature, keeps its users and what they answered in
 * memory, and prints each request it handles. Compiled as test code; the tests and the example
 * start it in-process.
 */
package com.mitazo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenieServerStandIn {

    private static final String API = "airloyal/genie/app/v1/";

    private final JSONObject data;
    private final HttpServer server;
    /** Each user's ended offers: answered, or cancelled. */
    private final Map<String, Set<Integer>> endedOffers = new HashMap<>();
    private int users;
    /** How many requests it has handled. */
    public volatile int requests;
    /** What the SDK sent: survey responses and tracked events. */
    public final List<JSONObject> responses = new ArrayList<>();
    public final List<JSONObject> events = new ArrayList<>();

    public GenieServerStandIn(String dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + API, this::handle);
        server.start();
    }

    /** The base URL the SDK's SERVER_URL setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public JSONObject data() {
        return data;
    }

    /** A new user with every offer of the data file pending, as users/register makes one. */
    public synchronized String addUser() {
        String userId = "user-" + (++users);
        endedOffers.put(userId, new HashSet<>());
        return userId;
    }

    public synchronized void endOffer(String userId, int offerId) {
        endedOffers.get(userId).add(offerId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        String path = exchange.getRequestURI().getPath().substring(1);
        String form = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        System.out.println("stand-in server: " + exchange.getRequestMethod() + " " + path + " " + params);
        JSONObject answer;
        try {
            answer = answer(path.substring(API.length()), path, params);
        } catch (Exception e) {
            e.printStackTrace();
            answer = null;
        }
        byte[] body = (answer == null ? "{\"error\":\"refused\"}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 403 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JSONObject answer(String route, String path, Map<String, String> params) throws Exception {
        if (!data.getString("appId").equals(params.get("apiKey"))
                || !signature(path, params.get("salt")).equals(params.get("signature"))) {
            return null;
        }
        if (route.equals("users/register")) {
            return params.get("token") == null ? null : new JSONObject().put("userId", addUser());
        }
        Set<Integer> ended = endedOffers.get(params.get("userId"));
        if (ended == null) {
            return null;
        }
        JSONArray pending = new JSONArray();
        JSONArray offers = data.getJSONArray("offers");
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            if (!ended.contains(offer.getInt("id"))) {
                pending.put(new JSONObject(offer.toString()).put("userId", params.get("userId")));
            }
        }
        switch (route) {
            case "campaigns/check_external_offers":
                return new JSONObject().put("hasOffers", pending.length() > 0)
                        .put("banner_text", data.getString("banner_text"))
                        .put("button_text", data.getString("button_text"))
                        .put("refreshInterval", data.getInt("refreshInterval"));
            case "campaigns/offers":
                return new JSONObject().put("campaigns", pending).put("appConfig", data.getJSONObject("appConfig"));
            case "campaigns/survey_response":
                JSONObject response = new JSONObject(params.get("response"));
                responses.add(response);
                ended.add(Double.valueOf(response.getString("eventId")).intValue());
                return new JSONObject().put("status", "ok");
            case "events/track":
                JSONObject event = new JSONObject().put("event", params.get("event"))
                        .put("params", new JSONObject(params.get("params")));
                events.add(event);
                if ("survey.feedback.cancelled".equals(params.get("event"))) {
                    ended.add(Integer.parseInt(event.getJSONObject("params").getString("user_scheduled_event_id")));
                }
                return new JSONObject().put("status", "ok");
            default:
                return null;
        }
    }

    private String signature(String path, String salt) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(data.getString("secretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((path + data.getString("appId") + salt).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
