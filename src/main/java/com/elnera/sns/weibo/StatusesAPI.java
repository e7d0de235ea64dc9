/*
 * Builds parameter Bundles for Weibo status endpoints and sends them through WeiboAPI.request. The
 * three posting methods share one helper for the text and location, and each adds its own extra
 * field; the timeline read is a GET.
 */
package com.elnera.sns.weibo;

import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI extends WeiboAPI {
	private static final String SERVER_URL_PRIX = "https://api.weibo.com/2/statuses";

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		// Text-only post: just the status, lat and long parameters.
		request(SERVER_URL_PRIX + "/update.json", status(content, lat, lon), "POST", listener);
	}

	/** posts the status with a picture file */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		Bundle params = status(content, lat, lon);
		// "pic" holds the file value as a String; upload.json differs from update.json only by
		// this extra parameter.
		params.putString("pic", file);
		request(SERVER_URL_PRIX + "/upload.json", params, "POST", listener);
	}

	/** posts the status with a picture url */
	public void uploadUrlText(String content, String url, String lat, String lon, RequestListener listener) {
		Bundle params = status(content, lat, lon);
		// "url" names a picture already online rather than a local file.
		params.putString("url", url);
		request(SERVER_URL_PRIX + "/upload_url_text.json", params, "POST", listener);
	}

	public void publicTimeline(int count, int page, boolean base_app, RequestListener listener) {
		Bundle params = new Bundle();
		params.putInt("count", count);
		params.putInt("page", page);
		// The boolean is sent as an int flag: true gives 1, false gives 0.
		params.putInt("base_app", base_app ? 1 : 0);
		request(SERVER_URL_PRIX + "/public_timeline.json", params, "GET", listener);
	}

	/**
	 * Shared by update, upload and uploadUrlText. Longitude goes under the key "long", and lat and
	 * lon are passed through as Strings unchanged.
	 */
	private Bundle status(String content, String lat, String lon) {
		Bundle params = new Bundle();
		params.putString("status", content);
		params.putString("lat", lat);
		params.putString("long", lon);
		return params;
	}
}
