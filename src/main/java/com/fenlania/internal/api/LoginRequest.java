/*
 * Registers the device identifier and the optional user identifier, then replaces the stored
 * Survey with the one built from the reply. It is skipped when no device identifier is known.
 */
package com.fenlania.internal.api;

import com.fenlania.sdk.TapResearchSurveyListener;

import org.json.JSONObject;

public class LoginRequest extends BaseRequest
{
	public boolean forceNotify;
	
	public LoginRequest()
	{
		String u = com.fenlania.internal.DataStore.getInstance().getUserIdentifier();
		if (u == null)
			title = "Login";
		else
			title = "Login " + u;
		
		methodName = "postPlayers";
		endpoint = "device_players";
		
		forceNotify = false;
	}

	@Override
	public void handleResponse(JSONObject response)
	{
		super.handleResponse(response);
		if (this.response != null)
		{
			TapResearchSurveyListener listener = com.fenlania.internal.TapResearchSdk.getInstance().surveyListener;
			
			Survey oldSurvey = com.fenlania.internal.DataStore.getInstance().getSurvey();
			Survey survey = new Survey(this.response);
			// The listener fires only when offer availability differs from the stored survey, or
			// on every reply if forceNotify is set. For example, a stored hasOffer of false and a
			// new value of true calls onSurveyAvailable. The old survey is read here, so this
			// comparison must happen before setSurvey below.
			if (this.forceNotify || oldSurvey.hasOffer != survey.hasOffer)
			{
				if (survey.hasOffer)
					listener.onSurveyAvailable();
				else
					listener.onSurveyNotAvailable();
			}
			
			com.fenlania.internal.DataStore.getInstance().setSurvey(survey);
		}
	}


	@Override
	public void addRequestParams()
	{
		this.addUserIdentifier();
		this.params.put("device_identifier", com.fenlania.internal.DataStore.getInstance().getDeviceIdentifier());
	}

	@Override
	public boolean shouldSkip()
	{
		return com.fenlania.internal.DataStore.getInstance().getDeviceIdentifier() == null;
	}
}
