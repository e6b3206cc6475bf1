package com.fenlania.internal;

import android.util.Log;

import com.fenlania.internal.api.Reward;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the rewards that the server reports after a survey, on the main thread.
 */
public class RewardManager {

    private static final RewardManager INSTANCE = new RewardManager();

    private final List<Reward> rewards = new ArrayList<>();

    public static RewardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every element must be a Reward; anything else throws ClassCastException at the cast.
     */
    public void handleRewards(ArrayList newRewards) {
        for (Object reward : newRewards) {
            rewards.add((Reward) reward);
            Log.i("TRLogTag", "Reward: " + reward);
        }
    }

    public List<Reward> getRewards() {
        // Returns the live list, not a copy.
        return rewards;
    }
}
