/*
 * A Runnable that passes a parsed reward list to RewardManager when run. RewardsRequest posts it
 * to the main looper, so rewards are handled on the UI thread.
 */
package com.fenlania.internal.api;

import java.util.ArrayList;

class RewardsDispatcher implements Runnable 
{ 
    final RewardsRequest rewardsRequest; 
    final ArrayList rewards;
    
    RewardsDispatcher(RewardsRequest rewardsRequest, ArrayList rewards) 
    { 
        this.rewardsRequest = rewardsRequest; 
        this.rewards = rewards; 
    }  
    @Override
    public void run() 
    {
    	com.fenlania.internal.RewardManager.getInstance().handleRewards(this.rewards);
    }
}
