package com.fenlania.internal.api;

import org.json.JSONObject;

/**
 * A recorded impression of the offer; id 0 until the server has recorded one.
 */
public class Impression {

    public int id;

    public Impression() {
    }

    public Impression(JSONObject json) {
        // optInt gives 0 when id is missing or not a number.
        id = json.optInt("id");
    }
}
