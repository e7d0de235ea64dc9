/*
 * Sends the current ElneRa.session_id to the logout endpoint and returns 1 for s_200, 2 for any
 * other code, or 3 for an unreadable reply. finish_activity is set on all three return paths.
 */
package com.elnera.http.json;

import com.elnera.http.JSONHTTPConnection;
import com.elnera.util.ElneRa;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOut {
	public static int logout() {
			
		try {
			JSONObject json = new JSONObject();
			JSONHTTPConnection JC = new JSONHTTPConnection();
			
			String url = "/sign/logout?";// 보내줄 완성된 주소
			String query = "sessionID="+ElneRa.session_id;
			
			json = JC.httpconnection(url, query);
			
			String resultCode = json.getString("resultCode");
			if(resultCode.equals("s_200")){
				ElneRa.finish_activity = true;
				return 1;
			}else{
				ElneRa.finish_activity = true;
				return 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ElneRa.finish_activity = true;
			return 3;
		}
	}

}
