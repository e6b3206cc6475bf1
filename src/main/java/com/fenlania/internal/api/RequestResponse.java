/*
 * Pairs an HTTP reply with the request that produced it and parses the body as JSON. If parsing
 * fails, data stays null while headers, status code and validity are still copied.
 */
package com.fenlania.internal.api;

import com.fenlania.internal.http.HttpResponse;

import java.util.Map;

import org.json.JSONObject;

public class RequestResponse
{
	public JSONObject data;
	public Map headers;
	public int statusCode;
	public BaseRequest request;
	public boolean valid;
	
	public RequestResponse(BaseRequest request, HttpResponse response)
	{
		this.request = request;
		
		try 
		{
			this.data = new JSONObject(response.getBody());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		this.headers = response.getHeaders();
		
		this.statusCode = response.getStatusCode();
		this.valid = response.isValid();
	}
}
