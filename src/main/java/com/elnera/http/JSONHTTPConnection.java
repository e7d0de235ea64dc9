/*
 * Fetches a URL over HTTP and returns its body as text or as parsed JSON. The public helpers put
 * the shared ElneRa.server address in front of a path and query, and every path ends in download.
 * Failures do not throw. A network error gives an empty string. A body that does not parse gives
 * null from DownloadHtml2 but an empty JSONObject from defaultDownloadHtml and the helpers that
 * call it.
 */
package com.elnera.http;

import com.elnera.util.ElneRa;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHTTPConnection {
	static final int CONN_TIMEOUT = 10000;

	public static String DownloadHtml(String url, String query) {
		return download(ElneRa.server + url + query);
	}

	public static JSONObject DownloadHtml2(String url, String query) {
		try {
			return new JSONObject(DownloadHtml(url, query));
		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject httpconnection(String url, String query) {
		return defaultDownloadHtml(ElneRa.server + url + query);
	}

	public static JSONObject defaultDownloadHtml_signup(String url) {
		return defaultDownloadHtml(ElneRa.server + url);
	}

	public static JSONObject defaultDownloadHtml(String url) {
		try {
			return new JSONObject(download(url));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	static String download(String address) {
		try {
			// Only spaces are escaped, so "a b" becomes "a%20b". The same 10-second limit covers
			// connecting and each read. An error status makes getInputStream throw, so it also
			// ends as an empty string.
			HttpURLConnection conn = (HttpURLConnection) new URL(address.replace(" ", "%20")).openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT);
			conn.setReadTimeout(CONN_TIMEOUT);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			try (InputStream is = conn.getInputStream()) {
				while ((count = is.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
