/*
 * Turns a JSON click-history payload into a list of ClickRecord objects, and reads the currency
 * name from the same kind of payload. parseClicksJson builds a JSONObject and hands it to
 * parseClicks, which walks response.results and calls parseClick for each element. Entries that
 * throw or lack an offer name are dropped, so one bad entry does not fail the whole list.
 */
package app.example;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClickHistoryParser {

    /**
     * Any exception is logged, and the records gathered so far are returned, possibly as an empty
     * list. A missing response object is one such case: getJsonObjectValue returns null, so
     * optJSONArray throws NullPointerException.
     */
    private ArrayList<ClickRecord> parseClicks(JSONObject jsonObject) {

        ArrayList<ClickRecord> result = new ArrayList<>();

        try {

            JSONObject jsonResponse = new JsonUtils().getJsonObjectValue(jsonObject, "response");

            JSONArray jRecords = jsonResponse.optJSONArray("results");

            if (jRecords != null) {
                for (int i = 0; i < jRecords.length(); ++i) {
                    // optJSONObject gives null for a non-object element; parseClick then throws
                    // internally, logs and returns null, so the element is skipped.
                    JSONObject jRecord = jRecords.optJSONObject(i);
                    ClickRecord clickRecord = parseClick(jRecord);
                    if (clickRecord != null) {
                        result.add(clickRecord);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    private ClickRecord parseClick(JSONObject jsonObject) {
        ClickRecord result = null;
        try {
            String offerName = jsonObject.optString("offer_name");
            String clickStatus = jsonObject.optString("click_status");
            // A missing default_payout becomes -1, a missing amount becomes optDouble's NaN, and a
            // missing offer_id becomes optLong's 0.
            double defaultPayout = jsonObject.optDouble("default_payout", -1);
            String timestampStr = jsonObject.optString("timestamp");
            long offerId = jsonObject.optLong("offer_id");
            String secToken = jsonObject.optString("sec_token");
            double amount = jsonObject.optDouble("amount");

            // Without an offer name the method returns null and the caller skips the record.
            if (!TextUtils.isEmpty(offerName)) {
                Date timestamp = DateUtils.parseDate(timestampStr);

                result = new ClickRecord(timestampStr, offerName, defaultPayout, clickStatus, timestamp, offerId, secToken, amount);
            }

        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }

    /**
     * Unlike JsonParser.getCurrencyName, a missing response object throws JSONException from
     * getJSONObject, with no error_desc lookup.
     */
    public String getCurrencyName(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject response = jsonObject.getJSONObject("response");
        String currencyName = response.optString("currency_name");
        return currencyName;
    }

    public ArrayList<ClickRecord> parseClicksJson(String json) throws JSONException {
        JSONObject json1 = new JSONObject(json);
        return parseClicks(json1);
    }
}
