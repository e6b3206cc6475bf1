/*
 * Fetches reward deltas with a GET. BaseRequest wraps the decrypted array under "rewards", and
 * each element is then turned into a Reward. A non-empty list is posted to the main thread for
 * RewardManager and saved to Storage under a fixed key. The request is skipped for
 * server-to-server surveys or when no device player id is known.
 */
package com.fenlania.internal.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardsRequest extends BaseRequest
{
	public RewardsRequest()
	{
		title = "Rewards";
		endpoint = "campaign_completes";
		methodName = "getRewardDelta";
		this.httpMethod = RequestHttpType.TRRequestHTTPTypeGET;
		this.responseIsArray = true;
	}
	
	@Override
	public void handleResponse(JSONObject response)
	{
		super.handleResponse(response);
		
		if (this.response != null)
		{
			JSONArray rewards = null;
			try 
			{
				rewards = (JSONArray) this.response.get("rewards");
			} 
			catch (JSONException e)
			{
				e.printStackTrace();
				return;
			}
			
			ArrayList rewardsArray = new ArrayList(rewards.length());
			for (int i = 0; i < rewards.length(); i++)
			{
				JSONObject rewardJson = null;
				try 
				{
					rewardJson = (JSONObject) rewards.get(i);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// An element that can't be fetched is skipped, and the loop continues with the
					// rest.
					continue;
				}
				Reward reward = new Reward(rewardJson);
				rewardsArray.add(reward);
			}
			
			// An empty array returns here, so nothing is dispatched and the stored rewards are
			// left unchanged.
			if (rewardsArray.size() == 0)
				return;

			new Handler(Looper.getMainLooper()).post(new RewardsDispatcher(this, rewardsArray));

			com.fenlania.internal.helpers.Storage.save(rewardsArray, "TR Rewards Key");
		}
	}

	@Override
	public void addRequestParams()
	{
		this.addDevicePlayerId();
		this.addUserIdentifier();
	}

	@Override
	public boolean shouldSkip()
	{
		Survey survey = com.fenlania.internal.DataStore.getInstance().getSurvey();
		return survey.serverToServer || (this.params.get("device_player_id") == null && survey.id == 0);
	}

}
