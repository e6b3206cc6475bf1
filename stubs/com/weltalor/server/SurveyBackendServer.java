// Stand-in for the survey wall's backend (com.obrirex.surveysdk; not available here): a small
// in-memory server on 127.0.0.1 that routes members to surveys, registers them, serves the survey
// and unsubscribe pages, and pays a completed survey's points once. MphConstants.BACKEND_URL points
// the survey wall at it.
package com.weltalor.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SurveyBackendServer extends LocalServer {

    private final String appKey;
    /** Points of the survey a member is routed to; no surveys when 0. */
    public int surveyPoints = 50;
    private final Map<String, String> memberKeys = new HashMap<>();
    private final Map<String, String> completed = new HashMap<>();
    private int nextTransaction = 1;

    public SurveyBackendServer(int port, String appKey) throws IOException {
        super(port);
        this.appKey = appKey;
    }

    /** The address to give MphConstants.BACKEND_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = formParams(exchange);
        String reply;
        try {
            synchronized (this) {
                reply = answer(path, params);
            }
        } catch (Exception e) {
            reply = "";
        }
        reply(exchange, 200, reply);
    }

    private String answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("/survey_route/get_survey")) {
            if (!appKey.equals(p.get("KEY"))) {
                return new JSONObject().put("message", "Invalid app key").toString();
            }
            String member = p.get("MEMBER_ID");
            JSONObject data = new JSONObject().put("url", surveyPoints == 0 ? baseUrl() + "/survey/no_surveys"
                    : baseUrl() + "/survey/start?member=" + member);
            if (memberKeys.containsKey(member)) {
                data.put("is_register", true);
            }
            return new JSONObject().put("data", data).toString();
        }
        if (path.equals("/register/ecrd")) {
            String member = p.get("MEMBER_ID");
            if (!memberKeys.containsKey(member)) {
                memberKeys.put(member, "mk" + Integer.toHexString(member.hashCode()));
            }
            return memberKeys.get(member);
        }
        if (path.equals("/register/decrd/")) {
            String transaction = completed.remove(p.get("MEMBER_ID"));
            return transaction == null ? "" : transaction;
        }
        if (path.startsWith("/survey/complete/")) {
            completed.put(path.substring(path.lastIndexOf('/') + 1), surveyPoints + ":tx" + nextTransaction++);
            return "<html><body>Survey complete</body></html>";
        }
        if (path.startsWith("/register/unsuburl/")) {
            return "<html><body><a href=\"" + baseUrl() + "/register/unregister\">Unsubscribe</a></body></html>";
        }
        String memberKey = memberKeys.get(p.get("member"));
        return "<html><body>Survey page " + path + (memberKey == null ? ""
                : " <a href=\"" + baseUrl() + "/survey/complete/" + memberKey + "\">Complete the survey</a>") + "</body></html>";
    }
}
