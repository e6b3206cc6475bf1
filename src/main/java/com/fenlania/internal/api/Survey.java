/*
 * Holds the offer state parsed from a login reply: the offer and abandon URLs, id, offer flags,
 * offer reason and server-provided UI texts. The no-argument constructor gives a placeholder with
 * id 0 and no offer, which the requests' shouldSkip checks treat as having no device player yet.
 * getText reads messageHash when it is present and otherwise falls back to built-in English
 * defaults.
 */
package com.fenlania.internal.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Survey implements Cloneable
{
	private static final String OFFER_ENTRY_TEXT = "Take a survey";
	private static final String NO_OFFER_TEXT = "Sorry! We don't have a survey for you at the moment. Please try again later.";
	private static final String CLOSE_BUTTON_TEXT = "Close";
	private static final String ABANDON_BUTTON_TEXT = "Abandon";
	private static final String ABANDON_ALERT_TITLE = "Abandon Survey";
	private static final String ABANDON_ALERT_CONTINUE = "Continue";
	private static final String ABANDON_ALERT_CANCEL = "Cancel";
	private static final String ABANDON_MESSAGE = "Once you have abandoned this survey, you won't be able to try it again. Do you want to continue?";

	public Map messageHash;
	public String offerUrl;
	public String abandonUrl;
	public int id;
	public boolean hasOffer;
	public boolean serverToServer;
	public int offerReason;
	public String reasonComment;
	
	public Survey()
	{
		this.id = 0;
		this.hasOffer = false;
	}
	
	public Survey(JSONObject json)
	{
		// Fields are read in order, and parsing stops at the first getString, getInt or getBoolean
		// that throws, leaving later fields at their defaults. For example, a reply without "id"
		// leaves id at 0 and hasOffer false.
		try
		{
			this.messageHash = com.fenlania.internal.helpers.JsonUtils.toMap(json, "message_hash");
			this.offerUrl = json.getString("offer_url");
			this.abandonUrl = json.getString("abandon_url");
			this.id = json.getInt("id");
			this.hasOffer = json.getBoolean("has_offer");
			this.serverToServer = json.getBoolean("server_to_server");
			this.offerReason = json.getInt("offer_reason");
			this.reasonComment = json.getString("reason_comment");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}
	
	public String getText(String key)
	{
		// Once messageHash exists the defaults are not consulted, so a key missing from the server
		// map returns null.
		if (this.messageHash == null)
			return (String) this.getDefaultTexts().get(key);
		
		return (String) this.messageHash.get(key);
	}
	
	public HashMap getDefaultTexts()
	{
		HashMap dic = new HashMap();
		
		dic.put("offer_entry", OFFER_ENTRY_TEXT);
		dic.put("no_offer", NO_OFFER_TEXT);
		dic.put("close_button_text", CLOSE_BUTTON_TEXT);
		dic.put("abandon_button_text", ABANDON_BUTTON_TEXT);
		dic.put("abandon_alert_title", ABANDON_ALERT_TITLE);
		dic.put("abandon_alert_continue", ABANDON_ALERT_CONTINUE);
		dic.put("abandon_alert_cancel", ABANDON_ALERT_CANCEL);
		dic.put("abandon", ABANDON_MESSAGE);
		
		return dic;
		
	}
	
	@Override
    public Object clone() throws CloneNotSupportedException 
	{
        return super.clone();
    }

}
