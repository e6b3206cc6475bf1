/*
 * Wraps a JSON object whose "data" array Gson maps to referral rows; getData returns null when the
 * key is missing.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralResponse {

    @SerializedName("data")
    @Expose
    private List<ReferralEarning> data = null;

    /**
     *
     * @return
     * The data
     */
    public List<ReferralEarning> getData() {
        return data;
    }

}
