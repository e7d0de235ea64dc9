/*
 * Keeps per-SNS credentials in SharedPreferences, one preference file per name, and caches each
 * file handle in a static Hashtable after its first lookup. init must be called before any other
 * method, because theStore opens files through mContext. store, read, remove and clear work on any
 * name. The token helpers save and rebuild QQ and Sina Weibo tokens, keeping expiry as an absolute
 * time in milliseconds; for QQ it is turned back into seconds remaining. The Renren pair saves
 * nothing and reads null.
 */
package com.elnera.sns.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renren.api.connect.android.Renren;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.util.Hashtable;

/** 业务逻辑特别简单，故设计的非常简单。不要复杂设计。若复杂了，请 refactor */
public class CredentialStore {

	public static final String SNS_DEMO_SINAWEIBO = "SNS_DEMO_SINAWEIBO";
	public static final String SNS_DEMO_QQ = "SNS_DEMO_QQ";
	public static final String SNS_DEMO_KAIXNI = "SNS_DEMO_KAIXNI";
	public static final String SNS_DEMO_RENREN = "SNS_DEMO_RENREN";
	public static final String SNS_DEMO_WECHAT = "SNS_DEMO_WECHAT";

	/**
	 * Set by init and held statically for the life of the process.
	 */
	private static Context mContext;
	/**
	 * Cache keyed by store name; each value is that name's SharedPreferences.
	 */
	private static Hashtable<String, SharedPreferences> _thePrefPool = new Hashtable<String, SharedPreferences>();

	public static void init(Context conx) {
		mContext = conx;
	}

	/** creates and caches the store on first use */
	private static SharedPreferences theStore(String storeName) {
		SharedPreferences rval = _thePrefPool.get(storeName);
		if (rval == null) {
			rval = mContext.getSharedPreferences(storeName,
					Context.MODE_APPEND);
			_thePrefPool.put(storeName, rval);
		}
		return rval;
	}

	public static void store(String snsName, String key, String value) {
		Editor editor = theStore(snsName).edit();
		editor.putString(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	public static String read(String snsName, String key, String defaultvalue) {
		return theStore(snsName).getString(key, defaultvalue);
	}

	public static void remove(String snsName, String key) {
		Editor editor = theStore(snsName).edit();
		editor.remove(key);
		editor.commit();
	}

	public static void clear(String snsName) {
		Editor editor = theStore(snsName).edit();
		editor.clear();
		editor.commit();
	}


	public static void storeToken_Tencent(Tencent token, long expires_in) {
		Editor editor = theStore(SNS_DEMO_QQ).edit();
		editor.putString("access_token", token.getAccessToken());
		editor.putString("openid", token.getOpenId());
		// Turns relative seconds into an absolute epoch time in milliseconds; for example, 7200 s
		// becomes now + 7,200,000 ms.
		expires_in = expires_in * 1000 + System.currentTimeMillis();// get the
																	// time to
																	// expire
		editor.putLong("expires_in", expires_in);
		editor.commit();
	}

	public static Tencent readToken_Tencent(Context conx) {
		SharedPreferences store = theStore(SNS_DEMO_QQ);
		// Created before the checks, and replaced by null when openid or access_token is missing.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", conx);
		String openid = store.getString("openid", null);
		if (openid == null)
			mTencent = null;
		else {
			String access_token = store.getString("access_token", null);
			if (access_token == null)
				mTencent = null;
			else {
				long expires_in = store.getLong("expires_in", 0);
				// Back to seconds remaining; for example, a stored time 60,000 ms ahead gives 60.
				// An expiry already past, or missing and read as 0, gives a negative count, which
				// is passed on as a string.
				expires_in = (expires_in - System.currentTimeMillis()) / 1000;
				mTencent.setOpenId(openid);
				mTencent.setAccessToken(access_token, expires_in + "");
			}
		}
		return mTencent;
	}

	public static void storeToken_SinaWeibo(Oauth2AccessToken token) {
		Editor editor = theStore(SNS_DEMO_SINAWEIBO).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.commit();
	}

	/**
	 * Returns null when no token was saved; a token saved without expiry gets expiresTime 0.
	 */
	public static Oauth2AccessToken readToken_SinaWeibo() {
		SharedPreferences store = theStore(SNS_DEMO_SINAWEIBO);
		Oauth2AccessToken token = new Oauth2AccessToken();
		String strToken = store.getString("token", null);
		if (strToken == null)
			token = null;
		else {
			token.setToken(strToken);
			token.setExpiresTime(store.getLong("expiresTime", 0));
		}
		return token;
	}

	public static void storeToken_Renren(Renren renren) {
		//简单起见，不进行存取
	}

	public static Renren readToken_Renren() {
		return null;
	}
}
