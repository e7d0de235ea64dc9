/*
 * A password-change screen that builds one input row per entry of a string array, checks each
 * field when it loses focus, and on save sends the old and new password to the server. The focus
 * listener and checkedit3 record each field's result in editCheckFlag, and the save handler reads
 * those flags. Field 0 is the current password, field 1 the new one and field 2 its confirmation.
 * A successful change stores the new password in ElneRa and returns it with result code 101.
 */
package com.elnera.activity.setting.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChangePasswd extends Activity{
	
	TextView alert, title;
	ImageView tabbt;
	EditText edittxt;
	LinearLayout listlayout, itemlayout, alertlayout;
	LayoutInflater inflate;
	TextStyle_util util;
	/**
	 * The three lists are filled in the same order by initView, so one index picks the edit text,
	 * alert text and alert row of the same field.
	 */
	ArrayList<EditText> editlist = new ArrayList<EditText>();
	ArrayList<TextView> alert_textlist = new ArrayList<TextView>();
	ArrayList<LinearLayout> alertlayout_list = new ArrayList<LinearLayout>();
	/**
	 * Starts all false; save only re-runs checkedit3, so fields 0 and 1 pass only after they have
	 * each lost focus holding a valid value.
	 */
	boolean[] editCheckFlag=new boolean[3];
	/**
	 * Never changed in the shown code, so init_menu always takes the allTabScreenGone branch.
	 */
	boolean menu_visible_flag = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.profile_change_passwd);
		initView();
		initBar();		
	}

	void init_menu(){
		if (menu_visible_flag){
			Menu.allTabScreenVisble(this);
		}else{
			Menu.allTabScreenGone(this);
		}
	}
	
	
	/*공통*/
	void initBar() {
		// The 4 is passed unchanged to Menu.setupMenuBar.
		Menu.setupMenuBar(this, 4);
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();
		tabbt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(ChangePasswd.this);
			}
		});
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.title_profile_passwd_change));
		topbar.setLeftButton(R.xml.btn_home);
		topbar.setOnLeftButtonClick(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		topbar.setRightButton(R.xml.btn_save);
		topbar.setOnRightButtonClick(new OnClickListener() {
			public void onClick(View v) {
				// The confirmation is checked again here because the user may tap save while field
				// 2 still has focus, before its own focus-loss check has run.
				checkedit3();
				if (editCheckFlag[0] && editCheckFlag[1] 
				     && editCheckFlag[2]){
					JSONHTTPConnection conn = new JSONHTTPConnection();
					try {
						String oldpass = editlist.get(0).getText().toString();
						String newpass = editlist.get(2).getText().toString();
						// If the new password equals the old one, nothing is sent and no message
						// is shown.
						if (!oldpass.equals(newpass)){
							String param = "?sessionID=" + ElneRa.session_id + "&member_pass_ago="+oldpass+"&member_pass_new="+newpass;
							JSONObject json = conn.httpconnection("/sign/memberPassChange", param);
							// Compares the server's "resultCode" with ElneRa.errorCode; on a match
							// the app logs in again with the stored credentials and does not retry
							// the change.
							if(ElneRa.errorCode.equals(
									json.getString("resultCode"))) {
								auto_login();
							}else if("1".equals(json.getString("result_code"))){
								// The new password is stored so that later comparisons in field 0
								// and auto_login use it.
								ElneRa.user_pw = editlist.get(2).getText().toString();
								Intent intent = new Intent();
								intent.putExtra("password", editlist.get(2).getText().toString());
								ChangePasswd.this.setResult(101, intent);
								finish();
							}
						}
					} catch (Exception e) {
						// Any failure in the request or in reading either result key ends up here
						// as a short toast.
						Toast.makeText(ChangePasswd.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
					}				
				}
			}
		});
	}

	/**
	 * Each row gets id icnt+100, which is how the focus listener's switch tells the rows apart.
	 */
	void initView(){
		util = TextStyle_util.getUtil(ChangePasswd.this);
		
		String[] item_title = getResources().getStringArray(R.array.findpwd_title);
		
		listlayout = (LinearLayout) findViewById(R.id.profile_pwdch_linear);
		for(int icnt=0; icnt <item_title.length; icnt++){
			inflate = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);	
			itemlayout = (LinearLayout)inflate.inflate(R.layout.profile_pwd_change_item, null);
			title = (TextView)itemlayout.findViewById(R.id.profile_pwd_change_title);
			alert = (TextView)itemlayout.findViewById(R.id.profile_alerttext);
			edittxt = (EditText)itemlayout.findViewById(R.id.profile_pwd_change_edit);
			
			alertlayout = (LinearLayout)itemlayout.findViewById(R.id.profile_pwd_alertlayout);
			title.setText(item_title[icnt]);
			util.setTextStyleNomal(title);
			edittxt.setId(icnt+100);
			edittxt.setOnFocusChangeListener(focus);
			
			alert_textlist.add(alert);
			editlist.add(edittxt);
			alertlayout_list.add(alertlayout);
			
			
			listlayout.addView(itemlayout);
		}
	}
	
	OnFocusChangeListener focus = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// errorcode is the index of the field being reported; it stays 0 for case 100.
			int number_cnt=0, unhan_cnt=0, errorcode=0;

			switch(v.getId()){
			case 100:
				if (!(hasFocus)){
					// Field 0 passes only if its length is between 6 and 20 and it equals
					// ElneRa.user_pw; otherwise it is marked false and shows err_pwtxt4.
					if (!(editlist.get(0).getText().length() < 6 ||
							editlist.get(0).getText().length() > 20)){
						if (editlist.get(0).getText().toString().equals(ElneRa.user_pw)){
							editCheckFlag[0] = true;
							alertlayout_list.get(0).setVisibility(View.INVISIBLE);
						}else{
							editCheckFlag[0] = false;
						}
					}else{
						editCheckFlag[0] = false;
					}
					if (!editCheckFlag[0]){
						editlist.get(errorcode).setSelectAllOnFocus(true);
						alert_textlist.get(errorcode).setText(getResources().getString(R.string.err_pwtxt4));
						alertlayout_list.get(errorcode).setVisibility(View.VISIBLE);		
					}
				}
				break;
			case 101:
				errorcode = 1;
				if (!(hasFocus)){
					// The character loop runs only for lengths 6 to 20; for any other length both
					// counts stay 0, so a 3-character entry that differs from field 0 fails the
					// first count check (0 is not 3) and is reported by the err_pwtxt2 branch.
					if (!((editlist.get(1).getText().length() < 6 ||
							editlist.get(1).getText().length() > 20)||
							editlist.get(1).getText().equals(""))){
		
						// Any character outside 0-9, A-Z and a-z shows err_pwtxt3 and returns at
						// once, leaving editCheckFlag[1] as it was.
						for(int icnt=0; icnt<editlist.get(1).getText().length(); icnt++){
							if ((editlist.get(1).getText().charAt(icnt)<'0' ||
									editlist.get(1).getText().charAt(icnt)>'9')&&
									((editlist.get(1).getText().charAt(icnt)<'A' ||
									editlist.get(1).getText().charAt(icnt)>'Z') &&
									(editlist.get(1).getText().charAt(icnt)<'a' ||
									editlist.get(1).getText().charAt(icnt)>'z'))){
								editlist.get(errorcode).setSelectAllOnFocus(true);
								alert_textlist.get(errorcode).setText(getResources().getString(R.string.err_pwtxt3));
								alertlayout_list.get(errorcode).setVisibility(View.VISIBLE);
								return;
							}else{
								if (editlist.get(1).getText().charAt(icnt)>='0' &&
										editlist.get(1).getText().charAt(icnt)<='9'){
									number_cnt++; 
								}else if ((editlist.get(1).getText().charAt(icnt)>='A' &&
										editlist.get(1).getText().charAt(icnt)<='Z')||
										(editlist.get(1).getText().charAt(icnt)>='a' &&
										editlist.get(1).getText().charAt(icnt)<='z')){ 
									unhan_cnt++;
								}
							}
						}
					}
	
					
					
					// The order of these checks decides the message: equal to the current password
					// first, then letters only, then no digit.
					if (editlist.get(0).getText().toString().equals(editlist.get(1).getText().toString())){
						editlist.get(errorcode).setSelectAllOnFocus(true);
						alert_textlist.get(errorcode).setText(getResources().getString(R.string.err_pwtxt5));
						alertlayout_list.get(errorcode).setVisibility(View.VISIBLE);		
						editCheckFlag[errorcode] = false;
					}else if(number_cnt==0 && unhan_cnt+number_cnt==editlist.get(1).getText().length()){
						editlist.get(errorcode).setSelectAllOnFocus(true);
						alert_textlist.get(errorcode).setText(getResources().getString(R.string.err_pwtxt1));
						alertlayout_list.get(errorcode).setVisibility(View.VISIBLE);		
						editCheckFlag[errorcode] = false;
					}else if (number_cnt==0){
						editlist.get(errorcode).setSelectAllOnFocus(true);
						alertlayout_list.get(errorcode).setVisibility(View.VISIBLE);
						alert_textlist.get(errorcode).setText(getResources().getString(R.string.err_pwtxt2));
						editCheckFlag[errorcode] = false;
					}else{
						alertlayout_list.get(errorcode).setVisibility(View.INVISIBLE);
						editCheckFlag[1] = true;
					}
				}
				break;
				
			case 102:
				if (!(hasFocus)){
					checkedit3();
				}
				break;
			}
			
		}
	};
	
	/**
	 * Compares the confirmation with field 1 position by position and counts matching characters;
	 * the comparison runs only when both lengths are equal.
	 */
	void checkedit3(){
		int errorcode=2, same_cnt=0;
		if (!editlist.get(2).equals("") && 
				editlist.get(2).getText().length() == editlist.get(1).getText().length()){
			for(int icnt=0; icnt<editlist.get(1).getText().length(); icnt++){
				// editCheckFlag[2] is set true on each match, but the check below always
				// overwrites it.
				if (editlist.get(2).getText().charAt(icnt) == editlist.get(1).getText().charAt(icnt)){
					editCheckFlag[2] = true;
					same_cnt++;
					alert_textlist.get(errorcode).setText(getResources().getString(R.string.err_pwtxt4));
					alertlayout_list.get(errorcode).setVisibility(View.INVISIBLE);
				}
			}
		}
		// an empty confirmation never counts as a match
		if (!(same_cnt == editlist.get(2).getText().length()) || editlist.get(2).getText().length() == 0){
			// For new "abc123" and confirmation "abc124", 5 of 6 characters match, so the field is
			// marked false; with different lengths same_cnt stays 0 and also fails.
			editlist.get(errorcode).setSelectAllOnFocus(true);
			editlist.get(errorcode).setSelectAllOnFocus(true);
			alert_textlist.get(errorcode).setText(getResources().getString(R.string.err_pwtxt4));
			alertlayout_list.get(errorcode).setVisibility(View.VISIBLE);		
			editCheckFlag[errorcode] = false;
		}else{
			editCheckFlag[errorcode] = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// auto_login sets this flag when logging in again fails, so this screen closes the next
		// time it resumes.
		if(ElneRa.finish_activity){
			finish();	
		}
	}
	
	private void auto_login(){
		// Uses the user id and password stored in ElneRa; any return value other than 1 counts as
		// a failed login.
		int login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
		if(login != 1) {
			ElneRa.finish_activity = true;
			Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
		}
	}
}
