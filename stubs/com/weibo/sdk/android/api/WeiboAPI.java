// Stand-in for the Sina Weibo SDK class: request() answers on a worker thread with the request's own parameters as JSON (a request for a count of statuses answers that many;
// following a uid that the account already follows answers Weibo's error 20506). A request without a token is the signed-in user's; follows are kept per account (token).
package com.weibo.sdk.android.api;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class WeiboAPI {
	static final Map<String, Set<String>> followed = new ConcurrentHashMap<>();
	protected Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	protected void request(final String url, final Bundle params, String httpMethod, final RequestListener listener) {
		if (params.getString("access_token") == null && accessToken != null) {
			params.putString("access_token", accessToken.getToken());
		}
		new Thread(() -> {
			Set<String> follows = followed.computeIfAbsent(params.getString("access_token", ""), k -> ConcurrentHashMap.newKeySet());
			if (url.endsWith("/friendships/destroy.json")) {
				follows.remove(params.get("uid") + "");
			} else if (url.endsWith("/friendships/create.json") && !follows.add(params.get("uid") + "")) {
				listener.onError(new WeiboException("{\"error_code\":\"20506\",\"error\":\"already followed\",\"request\":\"" + url + "\"}"));
				return;
			}
			try {
				JSONObject resp = new JSONObject();
				for (String key : params.keySet()) {
					resp.put(key, params.get(key));
				}
				resp.remove("access_token");
				if (params.containsKey("count")) {
					JSONArray statuses = new JSONArray();
					for (int i = 1; i <= params.getInt("count"); i++) {
						long id = params.getInt("page") * 1000L + i;
						statuses.put(new JSONObject().put("id", id).put("user", new JSONObject().put("id", id).put("screen_name", "user" + id)));
					}
					resp.put("statuses", statuses);
				}
				listener.onComplete(resp.toString());
			} catch (JSONException e) {
				listener.onError(new WeiboException(e.getMessage()));
			}
		}).start();
	}
}
