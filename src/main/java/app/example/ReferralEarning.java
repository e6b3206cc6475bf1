/*
 * Holds one referral row that Gson fills from the JSON keys name, email and earning; the earning
 * amount is kept as the raw string the server sends.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReferralEarning {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;

    public String getEarning() {
        return earning;
    }

    @SerializedName("earning")
    @Expose
    private String earning;

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }


    /**
     *
     * @return
     * The email
     */
    public String getEmail() {
        return email;
    }

}
