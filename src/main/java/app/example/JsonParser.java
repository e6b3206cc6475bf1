/*
 * Parses offer-wall JSON replies into Offer lists, and reads single fields such as currency name,
 * offer count and earnings. Every public method except checkStatus passes its object through
 * getResponse, which requires a response object and turns error_desc into OTException 1008.
 * parseOffers maps each element of response.offers through parseOffer, which uses parseStringList
 * for countries and parseCategory for the category. A malformed single offer is logged and skipped
 * rather than aborting the list.
 */
package app.example;

import android.text.TextUtils;

import com.offertoro.sdk.exception.ErrorLevel;
import com.offertoro.sdk.exception.OTException;
import com.offertoro.sdk.model.Category;
import com.offertoro.sdk.model.Offer;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * A null array gives an empty list.
     */
    private ArrayList<String> parseStringList(JSONArray jsonArray) {
        ArrayList<String> result = new ArrayList<>();

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                try {
                    // Non-string elements are kept as their text, so a number 5 becomes "5".
                    result.add(jsonArray.get(i).toString());
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        }

        return result;
    }

    private Offer parseOffer(JSONObject jsonOffer) {
        Offer result = null;

        try {
            String device = jsonOffer.optString("device");
            // offer_id defaults to -1 so that a missing id fails the offerId >= 0 check below;
            // payout and amount also default to -1 rather than NaN.
            long offerId = jsonOffer.optLong("offer_id", -1);
            String offerName = jsonOffer.optString("offer_name");
            String offerDesc = jsonOffer.optString("offer_desc");
            String previewUrl = jsonOffer.optString("preview_url");
            String offerUrl = jsonOffer.optString("offer_url");
            double payout = jsonOffer.optDouble("payout", -1);
            double amount = jsonOffer.optDouble("amount", -1);
            String imageUrl = jsonOffer.optString("image_url");
            ArrayList<String> countries = parseStringList(jsonOffer.optJSONArray("countries"));
            String platform = jsonOffer.optString("platform");
            String callToAction = jsonOffer.optString("call_to_action");
            String videoUrl = jsonOffer.optString("video_url");
            // Each redirect flag is true only for the integer 1; a missing key gives optInt's 0
            // and so false.
            boolean cpvAutoRedirect = jsonOffer.optInt("CPV_auto_redirect") == 1;
            boolean RVAutoRedirect = jsonOffer.optInt("rv_auto_redirect") == 1;
            String bannerUrl = jsonOffer.optString("banner_url");
            Category category = parseCategory(jsonOffer.optJSONObject("category"));

            // An offer needs a non-negative id and a non-empty name; otherwise null is returned
            // and parseOffers drops it.
            if (offerId >= 0 && !TextUtils.isEmpty(offerName)) {

                result = new Offer(offerId, offerName, offerDesc, previewUrl, offerUrl, payout, amount, imageUrl, countries, platform, category, device, callToAction, videoUrl, cpvAutoRedirect, RVAutoRedirect, bannerUrl);
                Logger.debug("Response offer : " + OfferFormatter.describeOffer(result));
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        return result;
    }

    /**
     * The category object carries its id as the key, as in {"7":"Games"}. Only the first key from
     * the iterator is read: it is parsed to 7, and its value becomes the name. A non-numeric key
     * makes Long.parseLong throw, which is logged and yields null. An empty object also yields
     * null, because the id stays -1.
     */
    private Category parseCategory(JSONObject jCategory) {
        Category category = null;
        if (jCategory != null) {
            try {
                Iterator keys = jCategory.keys();
                long category_id = -1;
                String category_name = null;
                if (keys.hasNext()) {
                    String key = (String) keys.next();
                    category_id = Long.parseLong(key);
                    category_name = jCategory.optString(key);
                }

                if (category_id >= 0 && !TextUtils.isEmpty(category_name)) {
                    category = new Category(category_id, category_name);
                }

            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return category;
    }

    public String checkStatus(String json) throws OTException, JSONException {
        String result;

        JSONObject jsonObject = new JSONObject(json);
        // Any status other than exactly "Success" becomes OTException 1008 carrying error_desc. If
        // error_desc is absent, getString throws JSONException instead.
        if (!jsonObject.has("status") || !jsonObject.getString("status").equals("Success")) {
            throw new OTException(1008, jsonObject.getString("error_desc"), ErrorLevel.ERROR);
        }
        result = jsonObject.getString("status");
        return result;
    }

    /**
     * A missing "response" object is an error: a non-empty error_desc becomes OTException 1008,
     * otherwise a JSONException.
     */
    private JSONObject getResponse(JSONObject jsonObject) throws OTException, JSONException {
        JSONObject jsonData = new JsonUtils().getJsonObjectValue(jsonObject, "response");
        if (jsonData == null) {
            String errorDesc = jsonObject.optString("error_desc");
            if (!TextUtils.isEmpty(errorDesc)) {
                throw new OTException(1008, errorDesc, ErrorLevel.ERROR);
            } else {
                throw new JSONException("Invalid JSON response");
            }
        }
        return jsonData;
    }

    public String getCurrencyName(String json) throws OTException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject response = getResponse(jsonObject);
        return response.optString("currency_name");
    }

    public int getOffersCount(String json) throws OTException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject response = getResponse(jsonObject);
        // A missing offers_count gives 0.
        return response.optInt("offers_count");
    }

    /**
     * Returns [new_amount, total_amount] taken from the first record in results; with no such
     * record getJSONObject throws JSONException. optDouble gives NaN for either value when it is
     * missing.
     */
    public ArrayList<Double> getEarningAmounts(String json) throws OTException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONObject response = getResponse(jsonObject);
        ArrayList<Double> result = new ArrayList<>();
        JSONArray results = response.getJSONArray("results");
        // An empty results array makes getJSONObject(0) throw JSONException.
        JSONObject record = results.getJSONObject(0);
        result.add(record.optDouble("new_amount"));
        result.add(record.optDouble("total_amount"));
        return result;
    }

    public ArrayList<Offer> parseOffersJson(String json) throws OTException, JSONException {
        JSONObject jsonObject = new JSONObject(json);
        return parseOffers(jsonObject);
    }

    public ArrayList<Offer> parseOffers(JSONObject jsonObject) throws OTException, JSONException {
        ArrayList<Offer> result = new ArrayList<>();

        JSONObject jsonData = getResponse(jsonObject);

        // A missing or non-array offers value gives an empty list, not an error. A null element
        // makes parseOffer log and return null, so that element is skipped.
        JSONArray jsonOffers = jsonData.optJSONArray("offers");
        if (jsonOffers != null) {
            for (int i = 0; i < jsonOffers.length(); ++i) {
                JSONObject jOffer = jsonOffers.optJSONObject(i);
                Offer offer = parseOffer(jOffer);
                if (offer != null) {
                    result.add(offer);
                }
            }
        }

        return result;
    }
}
