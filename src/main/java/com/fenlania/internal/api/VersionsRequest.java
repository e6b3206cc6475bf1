/*
 * Reports the SDK version without auth and logs the server's verdict. An update-now status
 * disables the SDK through SdkManager and is logged as an error.
 */
package com.fenlania.internal.api;

import android.util.Log;

import com.fenlania.internal.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionsRequest extends BaseRequest
{
	public VersionsRequest()
	{
		title = "Versions";
		methodName = "postVersions";
		endpoint = "versions";
		authRequired = false;
	}
	
	@Override
	public void handleResponse(JSONObject response)
	{
		super.handleResponse(response);
		
		if (this.response != null)
		{
			int statusInt;
			try
			{
				statusInt = this.response.getInt("status");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				return;
			}
			// The integer status is used directly as a VersionStatus ordinal, so the server's
			// numbering must match the enum's declaration order. For example, 0 selects whichever
			// constant is declared first.
			VersionStatus versionStatus = VersionStatus.values()[statusInt];
			
			String statusString = "";
			switch(versionStatus)
			{
			case TRVersionStatusOK:
				statusString = "SurveySDK is up to date";
				break;
			case TRVersionStatusUpdateAvailable:
				statusString = "There is a new version of the SurveySDK available. Please visit www.survey-sdk.example for more information.";
				break;
			case TRVersionStatusUpdateNow:
				statusString = "Your version of the SurveySDK is no longer supported and all features have been turned off. Please visit www.survey-sdk.example for more information. ";
				
				// Disable the current SDK
				SdkManager.getInstance().disable();
				break;				
			default:
				break;
			}
			if (versionStatus == VersionStatus.TRVersionStatusUpdateNow)
			{
				Log.e("TRLogTag", statusString);
			}
			else
			{
				Log.i("TRLogTag", statusString);
			}
		}
	}
	
	@Override
	public void addRequestParams()
	{
		// Unlike addVersion, this overwrites any existing version key.
		this.params.put("version", "1.2.6");
	}
}
