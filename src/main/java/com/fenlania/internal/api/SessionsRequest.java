/*
 * Opens an app session by posting the device player, offer reason and comment, stamped at creation
 * with triggered_at and the SDK version. The reply is stored as the current Session, whose id
 * later requests send as app_session_id. The request is skipped when no device player id is known.
 */
package com.fenlania.internal.api;

import org.json.JSONObject;

public class SessionsRequest extends BaseRequest
{
	public SessionsRequest()
	{
		title = "Sessions";
		methodName = "postAppSessions";
		endpoint = "app_sessions";
	}
	
	@Override
    public void prepare()
    {
        this.addTriggeredAt();
        this.addVersion();
    }

    @Override
	public void handleResponse(JSONObject response)
	{
		super.handleResponse(response);
		
		if (this.response != null)
		{
			Session s = new Session(this.response);
			com.fenlania.internal.DataStore.getInstance().setSession(s);
		}
	}

	@Override
	public void addRequestParams()
	{
		this.addDevicePlayerId();
		this.addOfferReason();
		this.addReasonComment();
	}
	
	
	@Override
	public boolean shouldSkip()
	{
		return this.params.get("device_player_id") == null && com.fenlania.internal.DataStore.getInstance().getSurvey().id == 0;
	}
	
}
