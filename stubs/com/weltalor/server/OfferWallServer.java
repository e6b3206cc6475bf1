// Stand-in for the offer-wall SDK's server (not available here): a small in-memory server on
// 127.0.0.1 that serves every endpoint UrlBuilder builds from the offers, clicks, totals, surveys
// and questionnaires it holds, and keeps the reports, events, impressions and answers it receives.
// UrlBuilder.baseUrl points the SDK at it.
package com.weltalor.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferWallServer extends LocalServer {

    private final String appId;
    private final String secretKey;

    /** Offers by wall: "wall", "cpi" (non-incent) or "video" (rewarded video). */
    public final Map<String, JSONArray> offers = new HashMap<>();
    /** Clicks by user id, as the click history lists them. */
    public final Map<String, JSONArray> clicks = new HashMap<>();
    /** [new_amount, total_amount] by user id. */
    public final Map<String, double[]> totals = new HashMap<>();
    public final JSONArray surveys = new JSONArray();
    /** Question pages of each survey, by offer id; answering the last page ends in a redirect. */
    public final Map<String, List<JSONArray>> questionnaires = new HashMap<>();
    /** What the server received: "missing", "log_event", "log_error", "register_impression", "set_answers". */
    public final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private final Map<String, Integer> questionnairePage = new HashMap<>();
    /** While set, the offer endpoints answer with a maintenance page instead of JSON. */
    public volatile boolean down;

    public OfferWallServer(int port, String appId, String secretKey) throws IOException {
        super(port);
        this.appId = appId;
        this.secretKey = secretKey;
    }

    /** The address to give UrlBuilder.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized List<Map<String, String>> received(String endpoint) {
        List<Map<String, String>> list = received.get(endpoint);
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(readBody(exchange.getRequestBody(), "ISO-8859-1"), type.substring(type.indexOf("boundary=") + 9), params);
        }
        String reply;
        try {
            synchronized (this) {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), params).toString();
            }
        } catch (Exception e) {
            reply = new JSONObject().toString();
        }
        reply(exchange, 200, reply);
    }

    private Object answer(String endpoint, Map<String, String> p) throws Exception {
        String user = p.get("USER_ID");
        switch (endpoint) {
            case "missing":
                record(endpoint, p);
                return new JSONObject().put("error_desc", "Thank you, we received your report about offer " + p.get("offer_id"));
            case "log_event":
                record(endpoint, p);
                return new JSONObject();
            case "log_error":
                record(endpoint, p);
                return new JSONObject().put("status", "success");
        }
        if (down) {
            return "<html><body>Down for maintenance</body></html>";
        }
        if (!appId.equals(p.get("appid")) || !secretKey.equals(p.get("secretkey"))) {
            return new JSONObject().put("error_desc", "Invalid app id or secret key");
        }
        switch (endpoint) {
            case "api": {
                String wall = "1".equals(p.get("ShowRewardedVideoOnly")) ? "video" : "cpi".equals(p.get("payout_type")) ? "cpi" : "wall";
                JSONArray list = offers.containsKey(wall) ? offers.get(wall) : new JSONArray();
                return new JSONObject().put("response", new JSONObject().put("currency_name", "Coins")
                        .put("offers_count", list.length()).put("offers", list));
            }
            case "offers_count": {
                JSONArray list = offers.containsKey("video") ? offers.get("video") : new JSONArray();
                return new JSONObject().put("response", new JSONObject().put("currency_name", "Coins").put("offers_count", list.length()));
            }
            case "app_init":
                return new JSONObject().put("status", "Success");
            case "usertotals": {
                double[] amounts = totals.containsKey(user) ? totals.get(user) : new double[2];
                return new JSONObject().put("response", new JSONObject().put("results",
                        new JSONArray().put(new JSONObject().put("new_amount", amounts[0]).put("total_amount", amounts[1]))));
            }
            case "userinfo":
                return new JSONObject().put("response", new JSONObject().put("currency_name", "Coins")
                        .put("results", clicks.containsKey(user) ? clicks.get(user) : new JSONArray()));
            case "register_impression":
                record(endpoint, p);
                return new JSONObject().put("status", "Success");
            case "get_surveys": {
                String offerId = p.get("offerid");
                if (offerId == null) {
                    return new JSONObject().put("currency", "Coins").put("default_icon", "icon.png").put("surveys", surveys);
                }
                if (!questionnaires.containsKey(offerId)) {
                    return new JSONObject().put("error_desc", "Unknown survey " + offerId);
                }
                questionnairePage.put(user + "/" + offerId, 0);
                return new JSONObject().put("questions", questionnaires.get(offerId).get(0));
            }
            case "set_answers": {
                record(endpoint, p);
                String offerId = p.get("offer_id");
                String key = user + "/" + offerId;
                if (!questionnairePage.containsKey(key)) {
                    return new JSONObject().put("error_desc", "No survey in progress");
                }
                int page = questionnairePage.get(key);
                JSONObject answers = new JSONObject(p.get("data"));
                JSONArray asked = questionnaires.get(offerId).get(page);
                for (int i = 0; i < asked.length(); i++) {
                    if (!answers.has(asked.getJSONObject(i).getString("questionId"))) {
                        return new JSONObject().put("status", "Success")
                                .put("error", new JSONObject().put("message", "Please answer every question"));
                    }
                }
                if (page + 1 < questionnaires.get(offerId).size()) {
                    questionnairePage.put(key, page + 1);
                    return new JSONObject().put("questions", questionnaires.get(offerId).get(page + 1));
                }
                questionnairePage.remove(key);
                return new JSONObject().put("redirect_url", baseUrl() + "/survey/" + offerId + "?USER_ID=" + user);
            }
        }
        return new JSONObject().put("error_desc", "Unknown endpoint " + endpoint);
    }

    private void record(String endpoint, Map<String, String> params) {
        if (!received.containsKey(endpoint)) {
            received.put(endpoint, new ArrayList<Map<String, String>>());
        }
        received.get(endpoint).add(params);
    }


    /** Reads the text fields of a multipart body; file parts are kept by field name, as their size. */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headersEnd < 0 || nameStart < 0) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headersEnd + 4, Math.max(headersEnd + 4, part.length() - 2));
            into.put(name, part.contains("filename=\"") ? String.valueOf(value.length())
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}
