/*
 * Holds one coin-history entry that Gson fills from the JSON keys created_date, coins and title;
 * every value, including the coin amount and the date, is kept as the raw string the server sends.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoinHistoryItem {

    @SerializedName("created_date")
    @Expose
    private String createdDate;
    /**
     * The amount stays text, so a caller must parse it before doing any arithmetic.
     */
    @SerializedName("coins")
    @Expose
    private String coins;
    @SerializedName("title")
    @Expose
    private String title;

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
     * The title
     */
    public String getTitle() {
        return title;
    }

    /**
     *
     * @return
     * The createdDate
     */
    public String getCreatedDate() {
        return createdDate;
    }

}
