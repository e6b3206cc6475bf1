/*
 * Holds one withdrawal record that Gson fills from the JSON keys coins, updated_date, email,
 * method and status. Every value, including the coin amount and the status, is kept as the raw
 * string the server sends.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WithdrawalItem {

    @SerializedName("coins")
    @Expose
    private String coins;
    @SerializedName("updated_date")
    @Expose
    private String updatedDate;

    public String getEmail() {
        return email;
    }

    @SerializedName("email")
    @Expose
    private String email;

    public String getMethod() {
        return method;
    }

    @SerializedName("method")
    @Expose
    private String method;
    /**
     * Kept as plain text with no mapping to fixed values, so callers compare it as a string.
     */
    @SerializedName("status")
    @Expose
    private String status;

    /**
     *
     * @return
     * The coins
     */
    public String getCoins() {
        return coins;
    }


    /**
     *
     * @return
     * The updatedDate
     */
    public String getUpdatedDate() {
        return updatedDate;
    }


    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

}
