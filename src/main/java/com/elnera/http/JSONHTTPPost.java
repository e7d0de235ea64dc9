/*
 * Sends one POST to ElneRa.server joined with a relative path and parses the reply body as a JSON
 * object. Each method opens its own DefaultHttpClient, sets a request entity, executes, reads the
 * whole body as UTF-8 text, then shuts that client's connection manager down before parsing. The
 * overloads differ only in the body: form fields, with or without the shared ElneRa.session_id, or
 * a raw JSON string. Network and encoding failures are printed and yield an empty JSONObject,
 * while a body that is not a JSON object throws JSONException to the caller.
 */
package com.elnera.http;

import com.elnera.util.ElneRa;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHTTPPost {
	static final int READ_TIMEOUT = 1;
	static final int CONN_TIMEOUT = 1;
	
	/**
	 * Posts a URL-encoded form with sessionID and key, where key holds the array's JSON text; for
	 * key "list" and array [1,2] the body becomes sessionID=...&list=%5B1%2C2%5D.
	 */
	public static JSONObject httpPOSTconnection (String url, String key, JSONArray array) throws JSONException{
		
		// Stays empty unless parsing succeeds, so a caller reading keys after a network failure
		// gets JSONException from the org.json getters rather than a null.
		JSONObject result = new JSONObject();
		
		try {
			String urlEncordingstr = ElneRa.server+url;
			List<BasicNameValuePair> p_list=new ArrayList<BasicNameValuePair>();
			p_list.add(new BasicNameValuePair("sessionID", ElneRa.session_id));
			p_list.add(new BasicNameValuePair(key, array.toString()));
			
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlEncordingstr);
			
			// Field values are percent-encoded as UTF-8 bytes, so one Hangul character in the
			// array text becomes three %XX groups.
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(p_list, "UTF-8");
			
			httppost.setEntity(p_entity);
			
			HttpResponse response = client.execute(httppost);
			
			HttpEntity entity = response.getEntity();
			
			// The body is read fully before shutdown, because shutting the connection manager down
			// first could close the stream before it is consumed.
			String page = EntityUtils.toString(entity, "utf-8");
			client.getConnectionManager().shutdown();
			
			// Parsing sits outside the caught exception types, so a non-JSON reply such as an HTML
			// error page throws JSONException out of the method.
			result = new JSONObject(page);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	
	/**
	 * Same form post as httpPOSTconnection, plus a promotion_seq field, giving the field order
	 * sessionID, promotion_seq, key.
	 */
	public static JSONObject httpconnection (String url, String promotion_seq, String key, JSONArray array) throws JSONException{
		
		JSONObject result = new JSONObject();
		
		try {
			String urlEncordingstr = ElneRa.server+url;
			List<BasicNameValuePair> p_list=new ArrayList<BasicNameValuePair>();
			p_list.add(new BasicNameValuePair("sessionID", ElneRa.session_id));
			p_list.add(new BasicNameValuePair("promotion_seq", promotion_seq));
			p_list.add(new BasicNameValuePair(key, array.toString()));
			
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlEncordingstr);
			
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(p_list, "UTF-8");
			
			httppost.setEntity(p_entity);
			
			HttpResponse response = client.execute(httppost);
			
			HttpEntity entity = response.getEntity();
			
			String page = EntityUtils.toString(entity, "utf-8");
			client.getConnectionManager().shutdown();
			
			result = new JSONObject(page);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Form post carrying only key and the array's JSON text, without the sessionID field the other
	 * form overloads add.
	 */
	public static JSONObject httpconnection (String url, String key, JSONArray array) throws JSONException{
		
		JSONObject result = new JSONObject();
		
		try {
			String urlEncordingstr = ElneRa.server+url;
			List<BasicNameValuePair> p_list=new ArrayList<BasicNameValuePair>();
			
			p_list.add(new BasicNameValuePair(key, array.toString()));
			
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlEncordingstr);
			
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(p_list, "UTF-8");
			
			httppost.setEntity(p_entity);
			
			HttpResponse response = client.execute(httppost);
			
			HttpEntity entity = response.getEntity();
			
			String page = EntityUtils.toString(entity, "utf-8");
			client.getConnectionManager().shutdown();
			
			result = new JSONObject(page);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * Wraps the single string in a new JSON object and sends it as application/json; key "seq"
	 * with value "7" sends {"seq":"7"}, so the value stays a JSON string even when it looks
	 * numeric.
	 */
	public static JSONObject httpconnection (String url, String key, String object) throws JSONException{
		
		JSONObject result = new JSONObject();
		
		try {
			String urlEncordingstr = ElneRa.server+url;
			
			JSONObject json = new JSONObject();
			json.put(key, object);

			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlEncordingstr);
			StringEntity entty = new StringEntity(json.toString(), "UTF-8");
			
			entty.setContentType("application/json");
			httppost.setEntity(entty);
			
			HttpResponse response = client.execute(httppost);
			
			HttpEntity entity = response.getEntity();
			
			String page = EntityUtils.toString(entity, "UTF-8");
			client.getConnectionManager().shutdown();
			
			result = new JSONObject(page);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Sends the array's JSON text as the raw body with no form encoding and no content type set
	 * here.
	 */
	public static JSONObject httpconnection (String url, JSONArray array) throws JSONException{
		
		JSONObject result = new JSONObject();
		
		try {
			String urlEncordingstr = ElneRa.server+url;
			

			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlEncordingstr);
			StringEntity s_entity = new StringEntity(array.toString(), "UTF-8");
			
			httppost.setEntity(s_entity);
			
			HttpResponse response = client.execute(httppost);
			
			HttpEntity entity = response.getEntity();
			
			String page = EntityUtils.toString(entity, "utf-8");
			client.getConnectionManager().shutdown();
			
			result = new JSONObject(page);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Sends the object's JSON text unchanged as an application/json body, the general form of the
	 * key/string overload.
	 */
	public static JSONObject httpconnection (String url, JSONObject json) throws JSONException{
		
		JSONObject result = new JSONObject();
		
		try {
			String urlEncordingstr = ElneRa.server+url;
			

			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(urlEncordingstr);
			StringEntity s_entity = new StringEntity(json.toString(), "UTF-8");
			s_entity.setContentType("application/json");
			
			httppost.setEntity(s_entity);
			
			HttpResponse response = client.execute(httppost);
			
			HttpEntity entity = response.getEntity();
			
			String page = EntityUtils.toString(entity, "utf-8");
			client.getConnectionManager().shutdown();
			
			result = new JSONObject(page);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
