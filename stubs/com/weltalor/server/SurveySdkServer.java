// Stand-in for the survey SDK's server (com.fenlania; not available here): a small in-memory
// server on 127.0.0.1 that speaks the SDK's envelope (an encrypted "payload" in, an encrypted
// "response_payload" out) and answers its endpoints from what it receives. It also serves the
// survey panel pages, where completing a survey earns a reward. SdkManager.baseUrl points the
// SDK at it.
package com.weltalor.server;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SurveySdkServer extends LocalServer {

    /** The envelope's password, as the SDK's requests use it. */
    private static final char[] PASSWORD = "ENCRYPTION_PASSWORD_PLACEHOLDER".toCharArray();

    private final String apiToken;
    /** Versions older than this must update now; older than latestVersion may update. */
    public String minimumVersion = "1.0.0";
    public String latestVersion = "1.2.6";
    /** Whether players get an offer. */
    public boolean hasOffers = true;
    public final Map<String, List<JSONObject>> received = new HashMap<>();
    private final Map<String, Integer> players = new HashMap<>();
    private final Map<Integer, JSONArray> pendingRewards = new HashMap<>();
    private int nextId = 1;

    public SurveySdkServer(int port, String apiToken) throws IOException {
        super(port);
        this.apiToken = apiToken;
    }

    /** The address to give SdkManager.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    /** Survey panel pages are named by a host with "surveypanel" in it, on this server's port. */
    public String panelUrl() {
        return "http://surveypanel.localhost:" + port() + "/panel/";
    }

    public synchronized List<JSONObject> received(String endpoint) {
        return received.containsKey(endpoint) ? received.get(endpoint) : new ArrayList<JSONObject>();
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = formParams(exchange);
        String reply;
        int status = 200;
        try {
            synchronized (this) {
                if (path.startsWith("/panel/")) {
                    reply = panel(path.substring(7), params);
                } else {
                    JSONObject request = new JSONObject(new String(new AES256JNCryptor(10000)
                            .decryptData(Base64.decode(params.get("payload"), Base64.NO_WRAP), PASSWORD), StandardCharsets.UTF_8));
                    if (!apiToken.equals(request.optString("api_token"))) {
                        throw new IllegalArgumentException("Invalid api token");
                    }
                    String endpoint = path.substring(path.lastIndexOf('/') + 1);
                    if (!received.containsKey(endpoint)) {
                        received.put(endpoint, new ArrayList<JSONObject>());
                    }
                    received.get(endpoint).add(request);
                    reply = new JSONObject().put("response_payload", seal(answer(endpoint, request))).toString();
                }
            }
        } catch (Exception e) {
            status = 400;
            reply = new JSONObject().toString();
        }
        reply(exchange, status, reply);
    }

    private static String seal(String body) throws CryptorException {
        return Base64.encodeToString(new AES256JNCryptor(10000).encryptData(body.getBytes(StandardCharsets.UTF_8), PASSWORD), Base64.NO_WRAP);
    }

    private String answer(String endpoint, JSONObject request) throws Exception {
        switch (endpoint) {
            case "versions": {
                String version = request.getString("version");
                int status = compare(version, minimumVersion) < 0 ? 2 : compare(version, latestVersion) < 0 ? 1 : 0;
                return new JSONObject().put("status", status).toString();
            }
            case "device_players": {
                String device = request.getString("device_identifier");
                if (!players.containsKey(device)) {
                    players.put(device, nextId++);
                }
                int id = players.get(device);
                return new JSONObject().put("id", id).put("has_offer", hasOffers)
                        .put("offer_url", panelUrl() + "pre_entry?player=" + id)
                        .put("abandon_url", panelUrl() + "abandon?cp_identifier=%7BCP_IDENTIFIER%7D")
                        .put("server_to_server", false).put("offer_reason", hasOffers ? 0 : 1)
                        .put("reason_comment", hasOffers ? "" : "no surveys for this player").toString();
            }
            case "app_sessions":
            case "app_impressions":
                return new JSONObject().put("id", nextId++).toString();
            case "campaign_completes": {
                JSONArray rewards = pendingRewards.remove(request.getInt("device_player_id"));
                return rewards == null ? "0" : rewards.toString();
            }
            default:
                return new JSONObject().toString();
        }
    }

    /** The survey panel: "complete" credits the player's reward, as the panel's last page does. */
    private String panel(String page, Map<String, String> params) throws Exception {
        if (page.equals("complete")) {
            int player = Integer.parseInt(params.get("player"));
            if (!pendingRewards.containsKey(player)) {
                pendingRewards.put(player, new JSONArray());
            }
            pendingRewards.get(player).put(new JSONObject().put("transaction_identifier", "tr-" + nextId++)
                    .put("reward_amount", 40).put("currency_name", "Coins"));
            return "<html><body>Thank you!</body></html>";
        }
        String player = params.get("player");
        return "<html><body>Survey panel: " + page + (player == null ? ""
                : " <a href=\"complete?player=" + player + "\">Complete the survey</a>") + "</body></html>";
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
