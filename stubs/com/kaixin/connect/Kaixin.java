// Stand-in for the Kaixin SDK class: each call answers at once with the request's own parameters (and the size of each uploaded file) as JSON.
package com.kaixin.connect;

import android.content.Context;
import android.os.Bundle;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class Kaixin {
	public String request(Context context, String restInterface, Bundle params, String httpMethod) throws Exception {
		return uploadContent(context, restInterface, params, null);
	}

	public String uploadContent(Context context, String restInterface, Bundle params, Map<String, Object> files) throws Exception {
		JSONObject resp = new JSONObject().put("request", restInterface);
		for (String key : params.keySet()) {
			resp.put(key, params.get(key));
		}
		if (files != null) {
			for (Map.Entry<String, Object> file : files.entrySet()) {
				try (InputStream in = (InputStream) file.getValue()) {
					resp.put(file.getKey(), in.readAllBytes().length);
				}
			}
		}
		return resp.toString();
	}
}
