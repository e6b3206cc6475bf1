package com.fenlania.internal.api;

import org.json.JSONObject;

/**
 * An app session; id 0 until the server has opened one.
 */
public class Session {

    public int id;

    public Session() {
    }

    public Session(JSONObject json) {
        // optInt gives 0 when id is missing or not a number.
        id = json.optInt("id");
    }
}
