/*
 * Wraps a JSON object whose "data" array Gson maps to coin-history entries; getData returns null
 * when the key is missing.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinHistoryResponse {

    @SerializedName("data")
    @Expose
    private List<CoinHistoryItem> data = null;

    /**
     *
     * @return
     * The data
     */
    public List<CoinHistoryItem> getData() {
        return data;
    }

}
