/*
 * Posts an offer click for the current device player and app session, stamped at creation.
 * shouldSkip is true when either id is neither already in params nor nonzero in the DataStore.
 */
package com.fenlania.internal.api;

public class ClicksRequest extends BaseRequest
{
	public ClicksRequest()
	{
		
		title = "Clicks";
		methodName = "postAppSessionOffers";
		endpoint = "app_session_offers";
	}
	
	@Override
    public void prepare()
    {
        this.addTriggeredAt();
    }
	
	@Override
	public void addRequestParams()
	{
		this.addDevicePlayerId();
		this.addAppSessionId();
	}
	
	@Override
	public boolean shouldSkip()
	{
		return (this.params.get("device_player_id") == null && com.fenlania.internal.DataStore.getInstance().getSurvey().id == 0) || (this.params.get("app_session_id") == null && com.fenlania.internal.DataStore.getInstance().getSession().id == 0);
	}
}
