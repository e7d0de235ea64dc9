/*
 * Account withdrawal screen, with a top bar holding back and withdraw buttons and a bottom menu
 * bar. The withdraw button opens a dialog that checks the typed password against the stored
 * ElneRa.user_pw. On a match, AccumulateTask sends the withdrawal request on a worker thread
 * through userOut_Excute. It records the outcome in check_FLAG, and exitUser then reads that flag
 * on the UI thread to return a result and close. Static ElneRa fields carry the session, password
 * and finish_activity flag shared with other screens, and killApp clears them when logging out.
 */
package com.elnera.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnera.IDLogin;
import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOut extends Activity{
	EditText password;
	ImageView tabbt;
	/**
	 * Only read in init_menu and never set to true here, so the menu tab screen always starts
	 * hidden.
	 */
	boolean menu_visible_flag = false;
	/**
	 * Written by userOut_Excute on the worker thread and read by exitUser after the task
	 * completes; true only when result_code is "1".
	 */
	boolean check_FLAG = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.user_out);
		
		// initView and initBar both look up views, so they must run after setContentView.
		initView();
		initBar();
	}

	
	void initView(){
		
		password = (EditText) findViewById(R.id.find_edit1);
	
	}

	//하단버튼 및 상단바설정함수 
	void initBar(){
		
		Topbar topbar = new Topbar(UserOut.this);
		topbar.setTitletext(getResources().getString(R.string.user_out_title));
		topbar.setLeftButton(R.xml.btn_back);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topbar.setRightButton(R.xml.btn_out);
		topbar.setOnRightButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog(UserOut.this, getResources().getString(R.string.text_start_pop_22));
			}
		});
		
		Menu.setupMenuBar(UserOut.this, 5);
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();
		tabbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(UserOut.this);
			}
		});
	}
	
	//메뉴탭초기화
	void init_menu(){
		if(menu_visible_flag){
			Menu.allTabScreenVisble(UserOut.this);
		}else{
			Menu.allTabScreenGone(UserOut.this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish_activity is a global flag that killApp and logout_task_JSON set; any screen
		// resumed afterwards closes itself.
		if(ElneRa.finish_activity)finish();
	}
	
	//회원 탈퇴
	void userOut_Excute(){
		try{
			// The password sent is the stored ElneRa.user_pw, not the typed text, which
			// alertDialog has already checked against it.
			String get_url = "?sessionID="+ElneRa.session_id+"&member_password="+URLEncoder.encode(ElneRa.user_pw, "UTF-8");
			JSONHTTPConnection con = new JSONHTTPConnection();
			// Runs on AccumulateTask's background thread, so the blocking request stays off the UI
			// thread.
			String html = con.DownloadHtml("/sign/memberDefection",get_url);
			
			JSONObject Json = new JSONObject(html);
			
			// getString throws JSONException if the key is absent, and the catch below turns that
			// into a false flag with no toast.
			if(ElneRa.errorCode.equals(Json.getString("resultCode"))){
				check_FLAG = false;
				// 백그라운드 스레드에서 호출되므로 UI 스레드에서 토스트 표시
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(UserOut.this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
					}
				});
			}else if("1".equals(Json.getString("result_code"))){
				check_FLAG = true;
			}else{
				check_FLAG = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(UserOut.this, getString(R.string.find_id_pw_dinnine_toast), Toast.LENGTH_LONG).show();
					}
				});
			}
			
			
		}catch(Exception e){
			// Encoding, network or parse failures all leave check_FLAG false silently, so exitUser
			// keeps the screen open.
			check_FLAG = false;
		}
	}
	
	//회원탈퇴 결과 처리
	void exitUser(){
		// On failure nothing happens here, because userOut_Excute has already shown any message.
		if(check_FLAG){
			Intent intent = new Intent();
			intent.putExtra("user_delete", true);
			// Result code 7 with user_delete true goes back to the activity that started this one
			// for a result.
			setResult(7,intent);
			finish();
		}
		
	}

	//alertDialog 함수
	public void alertDialog(Context con, String text){
		AlertDialog.Builder dialog = new AlertDialog.Builder(con);
			dialog.setMessage(text);
			dialog.setPositiveButton(con.getResources().getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Input shorter than 6 characters is rejected before comparing: "abc12" (5
					// characters) gives the signup1_txt8 toast.
					if(password.length() >= 6){
						if(password.getText().toString().equals(ElneRa.user_pw)){
							dialog.dismiss();
							// The 0 argument is ignored by doInBackground.
							new AccumulateTask().execute(0);
						}else{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.signup1_txt8), Toast.LENGTH_SHORT).show();
							
							new LogoutTask();
						}
					}else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.signup1_txt8), Toast.LENGTH_SHORT).show();
						new LogoutTask();
					}
				}
			});
			dialog.setNegativeButton(con.getResources().getString(R.string.pop_btn_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
	}
	
	
	//kill app
	void killApp(){
		ElneRa.login_yn = false;
		ElneRa.user_id = "";
		ElneRa.session_id = "";
		ElneRa.user_pw = "";
		ElneRa.finish_activity = true;
		// Turning auto_login off in the "login" preferences means the next launch asks for
		// credentials; commit writes synchronously.
		SharedPreferences sf = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor edit = sf.edit();
		edit.putBoolean("auto_login", false);
		edit.commit();
		
		// Finishes this screen first, then starts IDLogin with FLAG_ACTIVITY_CLEAR_TOP, which
		// drops activities above an existing IDLogin instance, and passes KILL_APP=true.
		this.finish();
		
		Intent exit_intent = new Intent(getApplicationContext(), IDLogin.class);
		exit_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		exit_intent.putExtra("KILL_APP", true);
		this.startActivity(exit_intent);
	}
	
	
	
	//로그아웃 후 앱 종료 task
	private class LogoutTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			logout_task_JSON();
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// onPostExecute runs on the UI thread, so killApp can finish this activity and start
			// another.
			killApp();
		}

		@Override
		protected void onCancelled() {
		}
		
	}
	
	
	
	
	//로그아웃 task
	public void logout_task_JSON(){
		try{
			JSONObject Json = new JSONObject();
			
			JSONHTTPConnection con = new JSONHTTPConnection();
			String get_url = "/sign/logout?";
			String param = "sessionID=" + ElneRa.session_id;
			
			Json = con.httpconnection(get_url, param);
			
			// Both branches and the JSONException path set finish_activity to true, so open
			// screens close whatever the server answers.
			if(Json.getString("result_code").equals("1")){
				ElneRa.finish_activity = true;
			}else{
				ElneRa.finish_activity = true;
			}
		}catch(JSONException e){
			ElneRa.finish_activity = true;
		}
	}
	
	
	//회원 탈퇴 task
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer>{
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			userOut_Excute();
			// The returned value is unused; exitUser decides from check_FLAG alone.
			return 0;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			exitUser();
		}
	}
	
	
}
