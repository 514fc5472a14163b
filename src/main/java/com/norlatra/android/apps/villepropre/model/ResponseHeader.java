/*
 * Reads the error code from the header object of a server response; the result holds just that
 * code as a string.
 */
package com.norlatra.android.apps.villepropre.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHeader
{
	public ResponseHeader()
	{

	}

	/**
	 * Returns null when the JSON is malformed or lacks header or error_code, since getJSONObject
	 * and getString throw on missing keys.
	 */
	public static ResponseHeader parseHeader(String json)
	{
		ResponseHeader header = new ResponseHeader();
		try
		{
			JSONObject parentObject = new JSONObject(json);
			JSONObject headerObject = parentObject.getJSONObject("header");
			if (headerObject != null)
			{
				header.setErrorCode(headerObject.getString(ResponseHeader.errorCodeKey));
				return header;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(String errorCode)
	{
		this.errorCode = errorCode;
	}

	public static String errorCodeKey = "error_code";

	// ///Fields///
	private String errorCode;
}
