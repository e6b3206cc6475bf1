/*
 * Built from a reward JSON object and Serializable so it can be stored whole; toString gives
 * amount, currency and transaction id, for example "50 coins (tx1)".
 */
package com.fenlania.internal.api;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A reward for a completed survey.
 */
public class Reward implements Serializable {

    public String transactionIdentifier;
    public int rewardAmount;
    public String currencyName;

    public Reward(JSONObject json) {
        // Absent keys give an empty string or 0 rather than an exception.
        transactionIdentifier = json.optString("transaction_identifier");
        rewardAmount = json.optInt("reward_amount");
        currencyName = json.optString("currency_name");
    }

    @Override
    public String toString() {
        return rewardAmount + " " + currencyName + " (" + transactionIdentifier + ")";
    }
}
