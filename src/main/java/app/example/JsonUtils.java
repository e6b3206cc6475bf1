/*
 * Null-tolerant helpers for reading a string or a nested object from JSON. A null input gives
 * null, and getStringFromJson logs a parse failure and returns null.
 */
package app.example;

import org.json.JSONObject;

public class JsonUtils {

    public String getStringFromJson(String json, String key) {
        String result = null;
        try {
            if (json != null)
                result = getStringValue(new JSONObject(json), key);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    public String getStringValue(JSONObject jsonObject, String key) {
        String result = null;
        // A present object with a missing key gives optString's empty string, not null, so callers
        // may need to check for both.
        try {
            if (jsonObject != null)
                result = jsonObject.optString(key);
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    public JSONObject getJsonObjectValue(JSONObject jsonObject, String key) {
        JSONObject result = null;

        // A missing key or a non-object value also gives null.
        if (jsonObject != null)
            result = jsonObject.optJSONObject(key);

        return result;
    }
}
