package com.elnera.sns;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * Keeps the Sina Weibo OAuth2 token in one static field shared across the process.
 */
public class ApiSinaWeiboAct {
	public static Oauth2AccessToken accessToken;
}
