// Stand-in for the Sina Weibo SDK class: sign-in completes at once, handing the listener a token for the app key and the device's account
// (the uid of its first sign-in, which the device keeps, so signing in again is the same account).
package com.weibo.sdk.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Weibo {
	private String appKey;

	public static Weibo getInstance(String appKey, String redirectUrl) {
		Weibo weibo = new Weibo();
		weibo.appKey = appKey;
		return weibo;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		SharedPreferences account = context.getSharedPreferences("weibo_account", 0);
		String uid = account.getString("uid", Long.toString(System.currentTimeMillis() / 1000));
		account.edit().putString("uid", uid).commit();
		Bundle values = new Bundle();
		values.putString("access_token", appKey + "." + uid);
		values.putString("expires_in", "86400");
		values.putString("uid", uid);
		listener.onComplete(values);
	}
}
