/*
 * Builds parameter Bundles for Weibo's friendships create and destroy endpoints and sends them as
 * POST through WeiboAPI.request, with results going to the listener.
 */
package com.elnera.sns.weibo;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;

public class FriendshipsAPI extends WeiboAPI {
	private static final String SERVER_URL_PRIX = "https://api.weibo.com/2/friendships";

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void create(long uid, String screen_name, RequestListener listener) {
		// Delegates with a null token, so the access_token parameter is put with a null value.
		create(uid, screen_name, null, listener);
	}

	/** follows the user, signed with the given token */
	public void create(long uid, String screen_name, String token, RequestListener listener) {
		Bundle params = new Bundle();
		params.putLong("uid", uid);
		params.putString("screen_name", screen_name);
		params.putString("access_token", token);
		request(SERVER_URL_PRIX + "/create.json", params, "POST", listener);
	}

	public void destroy(long uid, String screen_name, RequestListener listener) {
		// Unlike create, no access_token parameter is added here.
		Bundle params = new Bundle();
		params.putLong("uid", uid);
		params.putString("screen_name", screen_name);
		request(SERVER_URL_PRIX + "/destroy.json", params, "POST", listener);
	}
}
