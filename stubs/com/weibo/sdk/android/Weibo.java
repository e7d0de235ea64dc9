// Stand-in for the Sina Weibo SDK class: sign-in completes at once, handing the listener a new token for the app key.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

public class Weibo {
	private String appKey;

	public static Weibo getInstance(String appKey, String redirectUrl) {
		Weibo weibo = new Weibo();
		weibo.appKey = appKey;
		return weibo;
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		long now = System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", appKey + "." + Long.toHexString(now));
		values.putString("expires_in", "86400");
		values.putString("uid", Long.toString(now / 1000));
		listener.onComplete(values);
	}
}
