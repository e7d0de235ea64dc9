package com.elnera.sns.kaixin;

import com.kaixin.connect.exception.KaixinError;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilKaixin {

	/** the error Kaixin answered, or null if it answered the call */
	public static KaixinError parseRequestError(String response) {
		try {
			JSONObject json = new JSONObject(response);
			return json.has("error_code") ? new KaixinError(json.getString("error_code") + ": " + json.optString("error")) : null;
		} catch (JSONException e) {
			return new KaixinError(response);
		}
	}
}
