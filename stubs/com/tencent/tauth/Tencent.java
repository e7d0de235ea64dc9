// Stand-in for the Tencent QQ SDK class: createInstance() gives an instance signed in, as after a QQ sign-in (an open id and a token that doesn't run out);
// requestAsync() answers on a worker thread with the request's own parameters as JSON.
package com.tencent.tauth;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private String appId, openId, accessToken;
	private long expiresTime;

	public static Tencent createInstance(String appId, Context context) {
		Tencent tencent = new Tencent();
		tencent.appId = appId;
		tencent.openId = Long.toHexString(System.currentTimeMillis()).toUpperCase();
		tencent.accessToken = appId + "." + tencent.openId;
		tencent.expiresTime = Long.MAX_VALUE;
		return tencent;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresTime;
	}

	public void requestAsync(final String graphPath, final Bundle params, String httpMethod, final IRequestListener listener, final Object state) {
		new Thread(() -> {
			try {
				JSONObject data = new JSONObject();
				if (params != null) {
					for (String key : params.keySet()) {
						Object value = params.get(key);
						data.put(key, value instanceof byte[] ? ((byte[]) value).length : value);
					}
				}
				listener.onComplete(new JSONObject().put("ret", isSessionValid() ? 0 : 100014).put("graph_path", graphPath)
						.put("oauth_consumer_key", appId).put("openid", openId).put("data", data), state);
			} catch (JSONException e) {
				listener.onJSONException(e, state);
			}
		}).start();
	}
}
