package com.fenlania.internal.helpers;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Conversions between maps and JSON objects.
 */
public class JsonUtils {

    public static JSONObject toJsonObject(HashMap map) {
        // Keys must be strings for the JSON object to build.
        return new JSONObject(map);
    }

    /**
     * The object under key as a map, or null when the key is absent.
     */
    public static Map toMap(JSONObject json, String key) {
        JSONObject object = json.optJSONObject(key);
        if (object == null) {
            return null;
        }
        HashMap map = new HashMap();
        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String name = (String) keys.next();
            // A shallow copy: nested objects and arrays stay as JSON types, not maps.
            map.put(name, object.opt(name));
        }
        return map;
    }
}
