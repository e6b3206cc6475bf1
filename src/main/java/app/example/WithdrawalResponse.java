/*
 * Wraps a JSON object whose "data" array Gson maps to withdrawal records; getData returns null
 * when the key is missing.
 */
package app.example;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawalResponse {

    @SerializedName("data")
    @Expose
    private List<WithdrawalItem> data = null;

    /**
     *
     * @return
     * The data
     */
    public List<WithdrawalItem> getData() {
        return data;
    }

}
