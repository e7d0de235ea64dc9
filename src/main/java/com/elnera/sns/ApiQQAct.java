package com.elnera.sns;

import com.tencent.tauth.Tencent;

/**
 * Creates one shared Tencent instance on first call with the given app id and returns it
 * afterwards.
 */
public class ApiQQAct {
	private static Tencent mTencent;

	public static Tencent getTencentInstance() {
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", null);
		}
		return mTencent;
	}
}
