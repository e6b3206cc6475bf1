/*
 * Posts an impression for the device player and app session, with the survey's offer reason and
 * comment, and stores the reply as an Impression in the DataStore. It is skipped when no device
 * player id is available; the session id is not checked.
 */
package com.fenlania.internal.api;

import org.json.JSONObject;

public class ImpressionsRequest extends BaseRequest
{
	public ImpressionsRequest()
	{
		title = "Impressions";
		methodName = "postAppImpressions";
		endpoint = "app_impressions";
	}

	@Override
    public void prepare()
    {
        this.addTriggeredAt();
    }

	@Override
	public void handleResponse(JSONObject response)
	{
		super.handleResponse(response);
		if (this.response != null)
		{
			Impression i = new Impression(this.response);
			com.fenlania.internal.DataStore.getInstance().setImpression(i);
		}
	}

	@Override
	public void addRequestParams()
	{
		this.addDevicePlayerId();
		this.addAppSessionId();
		this.addOfferReason();
		this.addReasonComment();
	}

	@Override
	public boolean shouldSkip()
	{
		return this.params.get("device_player_id") == null && com.fenlania.internal.DataStore.getInstance().getSurvey().id == 0;
	}
}
