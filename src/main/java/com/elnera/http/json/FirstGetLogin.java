/*
 * Logs a user in and copies the returned member record into the static fields of ElneRa. login
 * first calls getDomain when ElneRa.serveraddres is null, empty or one fixed address; getDomain
 * asks the default domain for a server IP and repoints the HTTP, image and FTP addresses at it.
 * The login result comes back as an int code.
 */
package com.elnera.http.json;

import android.content.Context;

import com.elnera.http.JSONHTTPConnection;
import com.elnera.util.ElneRa;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstGetLogin {
	// 로그인을 위한 사용자 자료를 가져옴

	static void getDomain(){
		String url="/version/updateDomainCheck";
		JSONHTTPConnection JC = new JSONHTTPConnection();
		JSONObject result_json = JC.defaultDownloadHtml(ElneRa.defaultDomain+url);
		// Any failure, including a null reply reaching getString, is swallowed, leaving all four
		// addresses as they were.
		try {
			if (result_json.getString("result_code").equals("1")) {
				String domain_ip = result_json.getString("domain_ip");
				ElneRa.serveraddres = "http://" +domain_ip+":8080";
				ElneRa.server = ElneRa.serveraddres;
				ElneRa.ftpaddress = domain_ip;
				ElneRa.imageServeraddress = ElneRa.serveraddres;
			}
		} catch (JSONException e) {
		} catch (Exception e){
		}		
	}
	
	public static int login(Context context,String id, String pw) {
		try {
			if (ElneRa.serveraddres==null||ElneRa.serveraddres.equals("")
					|| ElneRa.serveraddres.equals("http://app.lottery-service.example:8080")) {
				getDomain();	
			}
			
			JSONObject result_json = new JSONObject();
			JSONHTTPConnection JC = new JSONHTTPConnection();
			
			String inco_id = ElneRa.inco(id);
			String inco_pw = ElneRa.inco(pw);

			
			String url = "/sign/login?";// 보내줄 완성된 주소
			String query = "member_id="+inco_id+"&member_password="+inco_pw+"&market_name="+ElneRa.market_name;
			
			result_json = JC.DownloadHtml2(url, query);
			// A null reply returns 5, the same code as a malformed reply, and marks the user
			// logged out.
			if (result_json==null) {
				ElneRa.login_yn = false;
				return 5;
			}
			String result_code = result_json.getString("result_code");
			// Both keys are read before branching, so a reply missing either one returns 5 even
			// when login succeeded.
			String resultCode = result_json.getString("resultCode");

			// Returns 1 on success, 3 for resultCode e_301, 4 for e_304, 2 for any other failure,
			// and 5 when the reply is null or unreadable.
			if (result_code.equals("1")) {

				JSONObject MemberVO = result_json.getJSONObject("MemberVO");

				String Name = MemberVO.getString("member_name");
				String Birth = MemberVO.getString("member_birthday");
				String Gender = MemberVO.getString("member_gender");
				String phone_1 = MemberVO.getString("member_cell_no");
				String session_id = MemberVO.getString("sessionID");
				String zipcode1 = MemberVO.getString("member_zip_code_1");
				String zipcode2 = MemberVO.getString("member_zip_code_2");
				String email =  MemberVO.getString("member_email");
				String nationalNumber = MemberVO.getString("member_national_no");


				// welcome becomes true only when this login moves the user from logged out to
				// logged in; a repeat login clears it.
				if (ElneRa.login_yn) {
					ElneRa.welcome = false;
				} else {
					ElneRa.welcome = true;
				}

				ElneRa.user_id = id;
				ElneRa.user_pw = pw;
				ElneRa.user_phone = phone_1;
				ElneRa.session_id = session_id;
				ElneRa.user_name = Name;
				ElneRa.user_email = email;
				ElneRa.user_birth = Birth;
				ElneRa.user_gender = Gender;
				ElneRa.login_yn = true;
				ElneRa.user_ZipCode1 = zipcode1;
				ElneRa.user_ZipCode2 = zipcode2;
				ElneRa.national_Number = nationalNumber;

				return 1;

			} else if(resultCode.equals("e_301")){
				return 3;
			}else if(resultCode.equals("e_304")){
				return 4;
			}else{
				return 2;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return 5;
		}
	}

}
