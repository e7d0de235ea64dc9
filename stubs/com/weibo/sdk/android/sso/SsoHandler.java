// Stand-in for the Sina Weibo SDK class: SSO signs in at once through Weibo.authorize, no Weibo app is asked.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

public class SsoHandler {
	private Activity activity;
	private Weibo weibo;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		weibo.authorize(activity, listener);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
