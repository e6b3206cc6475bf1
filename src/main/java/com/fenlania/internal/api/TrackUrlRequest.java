/*
 * Sends a campaign identifier and survey URL, both set in the constructor, with tracking off and
 * no player or session params.
 */
package com.fenlania.internal.api;

public class TrackUrlRequest extends BaseRequest
{
	public String campaignId;
	public String surveyUrl;

	public TrackUrlRequest(String campaignId, String surveyUrl)
	{
		title = "Track URL";
		endpoint = "campaign_survey_urls";
		trackable = false;

		this.campaignId = campaignId;
		this.surveyUrl = surveyUrl;

		params.put("cp_identifier", this.campaignId);
		params.put("survey_url", this.surveyUrl);
	}
}
