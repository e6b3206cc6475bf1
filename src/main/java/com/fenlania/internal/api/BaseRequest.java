/*
 * Base for the SDK's API calls. A subclass sets its title, endpoint and HTTP method in its
 * constructor and fills params through prepare and addRequestParams; buildPayload then produces
 * the body to send. Outgoing params are serialized to JSON, encrypted with AES-256 through
 * JNCryptor using a fixed password and 10000 iterations, and Base64-encoded under the single key
 * "payload". handleResponse reverses those steps on the "response_payload" field and stores the
 * parsed JSON in response, which subclass overrides read after calling super. Each add* helper
 * fills one key from the DataStore or the clock, and only when that key is still absent.
 */
package com.fenlania.internal.api;

import android.util.Base64;

import com.fenlania.internal.SdkManager;

import java.io.Serializable;
import java.util.HashMap;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest implements Serializable
{
	private static final long serialVersionUID = 652966539848757690L;
	public String title;
	public String methodName;
	/**
	 * Holds the parsed, decrypted reply. It stays null when any decode step fails, so subclasses
	 * test it before use.
	 */
	public JSONObject response;
	public String endpoint;
	public HashMap params = new HashMap();
	public RequestHttpType httpMethod;
	public Boolean authRequired;
	public Boolean trackable;
	/**
	 * When true, the decrypted body is parsed as a JSON array and wrapped in an object under
	 * "rewards".
	 */
	protected boolean responseIsArray = false;

	public BaseRequest()
	{
		httpMethod = RequestHttpType.TRRequestHTTPTypePOST;
		authRequired = true;
		trackable = true;
		// prepare runs inside the base constructor, so a subclass override executes before that
		// subclass's constructor body. The overrides shown only touch params, which the field
		// initializer has already created.
		prepare();
	}

	public void prepare()
	{
	}

	public void handleResponse(JSONObject response)
	{
		String responsePayload;
		try
		{
			responsePayload = response.getString("response_payload");
			if (responsePayload == null)
				return;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return;
		}
		
		byte[] encryptedResponse = Base64.decode(responsePayload, Base64.NO_WRAP);
		int defaultIterations = 10000;
		JNCryptor cryptor = new AES256JNCryptor(defaultIterations);
		
		char [] password = "ENCRYPTION_PASSWORD_PLACEHOLDER".toCharArray();
		
		byte[] decryptedRawBody = null;
		try
		{
			decryptedRawBody = cryptor.decryptData(encryptedResponse, password);
		}
		catch (CryptorException e)
		{
			e.printStackTrace();
			return;
		}
		
		String decryptedBody = new String(decryptedRawBody);		
		
		try 
		{
			JSONObject payload = null;
			if(!responseIsArray)
				payload = new JSONObject(decryptedBody);
			else
			{
				// A body of exactly "0" is treated as no data and leaves response null.
				if(decryptedBody.equals("0"))
					return;
				JSONArray array = new JSONArray(decryptedBody);
				payload = new JSONObject();
				payload.put("rewards", array);
			}
			this.response = payload;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public void addRequestParams()
	{
	}

	public boolean shouldSkip()
	{
		return false;
	}

	public HashMap buildPayload() throws Exception
	{
		// addRequestParams runs before api_token and timestamp are put, so those two keys always
		// take these values. params is changed in place, so the add* helpers skip keys that are
		// already set, such as ones added by prepare.
		addRequestParams();
		SdkManager manager = SdkManager.getInstance();
		if (manager.apiToken == null)
			throw new Exception("Api Token cannot be nil");

		HashMap p = this.params;
		p.put("api_token", manager.apiToken);
		p.put("timestamp", com.fenlania.internal.helpers.TimeUtils.timestamp());

		JSONObject jsonObject = com.fenlania.internal.helpers.JsonUtils.toJsonObject(p);

		byte[] payloadBytes = jsonObject.toString().getBytes();
		String payload = null;

		int defaultIterations = 10000;
		JNCryptor cryptor = new AES256JNCryptor(defaultIterations);
		
		char [] password = "ENCRYPTION_PASSWORD_PLACEHOLDER".toCharArray();

		byte[] encryptedBody = null;
		try
		{
			encryptedBody = cryptor.encryptData(payloadBytes, password);
		}
		catch (CryptorException e)
		{
			e.printStackTrace();
			// An encryption failure makes this method return null rather than throw.
			return null;
		}
		
		payload = Base64.encodeToString(encryptedBody, Base64.NO_WRAP);

		HashMap p2 = new HashMap();
		p2.put("payload", payload);

		return p2;
	}

	public void addDevicePlayerId()
	{
		if (params.get("device_player_id") == null)
			params.put("device_player_id", com.fenlania.internal.DataStore.getInstance().getSurvey().id);
	}

	public void addAppSessionId()
	{
		if (params.get("app_session_id") == null)
			params.put("app_session_id", com.fenlania.internal.DataStore.getInstance().getSession().id);
	}

	public void addUserIdentifier()
	{
		String u = com.fenlania.internal.DataStore.getInstance().getUserIdentifier();
		// Null or empty identifiers are skipped, so the key is left out rather than sent empty.
		if (u != null && u.isEmpty() == false && params.get("user_identifier") == null)
			params.put("user_identifier", com.fenlania.internal.DataStore.getInstance().getUserIdentifier());
	}

	/**
	 * Several subclasses call this from prepare, so the timestamp reflects when the request was
	 * created rather than when it was sent.
	 */
	public void addTriggeredAt()
	{
		if (params.get("triggered_at") == null)
			params.put("triggered_at", com.fenlania.internal.helpers.TimeUtils.timestamp());
	}

	public void addOfferReason()
	{
		if (params.get("offer_reason") == null)
			params.put("offer_reason", com.fenlania.internal.DataStore.getInstance().getSurvey().offerReason);
	}

	public void addReasonComment()
	{
		if (params.get("reason_comment") == null)
			params.put("reason_comment", com.fenlania.internal.DataStore.getInstance().getSurvey().reasonComment);
	}
	
	public void addVersion()
	{
		if (params.get("version") == null)
			params.put("version", "1.2.6");
	}
}
