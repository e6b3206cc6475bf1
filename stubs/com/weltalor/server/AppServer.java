// Stand-in for the app's own server (not available here): a small in-memory server on 127.0.0.1
// that does the work of each request of the app. Requests reach it through ApiClient's base
// address; each path is the URL-encoded address text that its caller sends, matched against the
// ApiConfig constant that the caller uses.
package com.weltalor.server;

import app.example.ApiConfig;
import app.example.AppUtils;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class AppServer extends LocalServer {

    static final int PAGE_SIZE = 30;
    public static final int REFERRAL_BONUS = 50;

    public static class User {
        public int id;
        public String name, email, phone, password, loginId;
        public int balance;
        public User referredBy;
        final List<JSONObject> coinHistory = new ArrayList<>();
        final List<JSONObject> withdrawals = new ArrayList<>();
    }

    private final Map<String, String> routes = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    /** The new passwords that forgot-password sent, by the email they went to. */
    public final Map<String, String> sentPasswords = new HashMap<>();
    /** How many coin history pages were asked for. */
    public int coinHistoryRequests;

    public AppServer(int port) throws IOException {
        super(port);
        route(ApiConfig.LOGIN_URL, "login");
        route(ApiConfig.encodedBlob2, "signup");
        route(ApiConfig.encodedBlob7, "referral_code");
        route(ApiConfig.balanceUrl, "balance");
        route(ApiConfig.addCoinsUrl, "add_coins");
        route(ApiConfig.encodedBlob3, "coin_history");
        route(ApiConfig.encodedBlob5, "withdraw_history");
        route(ApiConfig.encodedBlob10, "withdraw");
        route(ApiConfig.ENCRYPTED_CHANGE_PASSWORD_URL, "change_password");
        route(ApiConfig.FORGOT_PASSWORD_URL, "forgot_password");
        route(ApiConfig.UPDATE_PROFILE_URL, "update_profile");
        route(ApiConfig.REFERRALS_URL, "referrals");
    }

    /** The base address to give ApiClient. */
    public String baseAddress() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void route(byte[] address, String name) {
        routes.put(new String(address, StandardCharsets.UTF_8).trim(), name);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8").trim();
        Map<String, String> params = formParams(exchange);
        String name = routes.get(path);
        String reply;
        int status = 200;
        try {
            synchronized (this) {
                reply = (name == null ? fail("Unknown request") : answer(name, params)).toString();
            }
        } catch (Exception e) {
            status = 500;
            reply = String.valueOf(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        reply(exchange, status, reply);
    }

    private JSONObject answer(String name, Map<String, String> p) throws Exception {
        User user = byId(p.get("user_id"));
        switch (name) {
            case "login": {
                User u = byEmail(p.get("email"));
                if (u == null || !u.password.equals(p.get("password"))) {
                    return fail("Invalid email or password");
                }
                return ok("Login successful").put("data", userJson(u));
            }
            case "signup": {
                if (byEmail(p.get("email")) != null) {
                    return fail("Email already registered");
                }
                User u = addUser(p.get("name"), p.get("email"), p.get("phone_number"), p.get("password"));
                return ok("Registration successful").put("data", userJson(u));
            }
            case "forgot_password": {
                User u = byEmail(p.get("email"));
                if (u == null) {
                    return fail("Email is not registered");
                }
                u.password = UUID.randomUUID().toString().substring(0, 8);
                sentPasswords.put(u.email, u.password);
                return ok("A new password was sent to " + u.email);
            }
        }
        if (user == null) {
            return fail("Unknown user");
        }
        switch (name) {
            case "balance":
                return ok("").put("balance", user.balance);
            case "add_coins": {
                String coins = p.get("coins");
                String sig = AppUtils.md5(user.id + "-" + coins + "-123!@#098");
                if (coins == null || !sig.equals(p.get("sig"))) {
                    return fail("Invalid request signature");
                }
                credit(user, Integer.parseInt(coins), p.get("title"));
                return ok(coins + " coins added");
            }
            case "referral_code": {
                User referrer = byLoginId(p.get("referral_code"));
                if (referrer == null || referrer == user) {
                    return fail("Invalid referral code");
                }
                if (user.referredBy != null) {
                    return fail("A referral code was already used");
                }
                user.referredBy = referrer;
                credit(referrer, REFERRAL_BONUS, "Referral bonus");
                return ok("You were referred by " + referrer.name);
            }
            case "coin_history":
                coinHistoryRequests++;
                return page(user.coinHistory, p.get("page"));
            case "withdraw_history":
                return page(user.withdrawals, p.get("page"));
            case "withdraw": {
                int coins = Integer.parseInt(p.get("coins"));
                if (coins > user.balance) {
                    return fail("You don't have enough coins");
                }
                user.balance -= coins;
                user.withdrawals.add(0, new JSONObject().put("coins", String.valueOf(coins)).put("method", p.get("method"))
                        .put("email", p.get("email")).put("status", "Pending").put("updated_date", now()));
                return ok("Your withdrawal request was received");
            }
            case "change_password":
                if (!user.password.equals(p.get("current_password"))) {
                    return fail("Current password is wrong");
                }
                user.password = p.get("new_password");
                return ok("Password changed");
            case "update_profile":
                user.name = p.get("name");
                user.phone = p.get("phone_number");
                return ok("Profile updated");
            case "referrals": {
                JSONArray data = new JSONArray();
                for (User u : users) {
                    if (u.referredBy == user) {
                        data.put(new JSONObject().put("name", u.name).put("email", u.email).put("earning", String.valueOf(REFERRAL_BONUS)));
                    }
                }
                return ok("").put("data", data);
            }
        }
        return fail("Unknown request");
    }

    /** Adds a user as sign-up does; tests and the start use it to seed the server. */
    public synchronized User addUser(String name, String email, String phone, String password) {
        User u = new User();
        u.id = users.size() + 1;
        u.name = name;
        u.email = email;
        u.phone = phone;
        u.password = password;
        u.loginId = "EM" + (1000 + u.id);
        users.add(u);
        return u;
    }

    /** Adds coins with a history row. */
    public synchronized void credit(User user, int coins, String title) throws Exception {
        user.balance += coins;
        user.coinHistory.add(0, new JSONObject().put("title", title).put("coins", String.valueOf(coins)).put("created_date", now()));
    }

    /** The titles of a user's coin history, newest first. */
    public synchronized List<String> history(User user) throws Exception {
        List<String> titles = new ArrayList<>();
        for (JSONObject row : user.coinHistory) {
            titles.add(row.getString("title"));
        }
        return titles;
    }

    private static JSONObject page(List<JSONObject> rows, String page) throws Exception {
        int from = Integer.parseInt(page == null ? "0" : page) * PAGE_SIZE;
        JSONArray data = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) {
            data.put(rows.get(i));
        }
        return ok("").put("data", data);
    }

    private static JSONObject userJson(User u) throws Exception {
        return new JSONObject().put("user_id", String.valueOf(u.id)).put("name", u.name).put("email", u.email)
                .put("phone_number", u.phone).put("login_id", u.loginId);
    }

    private static JSONObject ok(String msg) throws Exception {
        return new JSONObject().put("status", "1").put("msg", msg);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("status", "0").put("msg", msg);
    }

    private User byId(String id) {
        return find(u -> String.valueOf(u.id).equals(id));
    }

    private User byEmail(String email) {
        return find(u -> u.email.equalsIgnoreCase(String.valueOf(email)));
    }

    private User byLoginId(String loginId) {
        return find(u -> u.loginId.equalsIgnoreCase(String.valueOf(loginId)));
    }

    private User find(Predicate<User> match) {
        for (User u : users) {
            if (match.test(u)) {
                return u;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
