/*
 * Screen for viewing and editing the member's bank name, branch, account number and address, one
 * EditText each. initView binds and styles the views, then initData loads current values from
 * /sign/memberBankInfo into the fields. The save button checks the fields in order and stops at
 * the first empty one with a toast. Otherwise it URL-encodes the four values, sends them to
 * /sign/memberBankInfoChange and closes on result_code "1". Both requests run directly on the UI
 * thread, in onCreate and in the click handler.
 */
package com.elnera.activity.setting.profile;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;

public class BankAccount extends Activity{
	/**
	 * One flag per field, in the order bank name, branch, account number, address; false marks the
	 * field that failed the last check.
	 */
	boolean editCheckFlag[] = {true,true,true,true};
	boolean menu_visible_flag = false;
	
	TextStyle_util textutil;
	
	ImageView  tabbt;
	EditText et1, et2, et3, et4;
	/**
	 * Each holds the raw field text, then its URL-encoded form for the request, then the raw text
	 * again after a successful save.
	 */
	String bankName,bank_Branch,account_no,member_address;
	LayoutInflater inflate;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.profile_bank_account);
		// initView ends by calling initData, so the fields are filled before the bars are set up.
		initView();
		initBar();
	}

	
	//메뉴탭초기화
	void init_menu(){
		if(menu_visible_flag){
			Menu.allTabScreenVisble(BankAccount.this);
		}else{
			Menu.allTabScreenGone(BankAccount.this);
		}
	}
	
	//하단버튼 및 상단바설정함수 
	void initBar(){
		Menu.setupMenuBar(BankAccount.this, 4);
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();
		tabbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(BankAccount.this);
			}
		});
		
		
		Topbar topbar = new Topbar(BankAccount.this);
		topbar.setTitletext(getResources().getString(R.string.title_profile_bank_account));
		topbar.setLeftButton(R.xml.btn_home);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		topbar.setRightButton(R.xml.btn_save);
		topbar.setOnRightButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 저장할 때마다 입력 검사 상태 초기화
				Arrays.fill(editCheckFlag, true);
				// Set to true at each save so a failure from an earlier attempt cannot block this
				// one.
				bankName = et1.getText().toString();
				bank_Branch = et2.getText().toString();
				account_no = et3.getText().toString();
				member_address = et4.getText().toString();
				
				// The else-if chain reports only the first empty field: with branch and address
				// both empty, only bank_account_err2 is shown.
				if(bankName.length() <= 0){
					editCheckFlag[0] = false;
					Toast.makeText(BankAccount.this, getResources().getString(R.string.bank_account_err1), Toast.LENGTH_SHORT).show();
				}else if(bank_Branch.length() <= 0){
					editCheckFlag[1] = false;
					Toast.makeText(BankAccount.this, getResources().getString(R.string.bank_account_err2), Toast.LENGTH_SHORT).show();
				}else if(account_no.length() <= 0){
					editCheckFlag[2] = false;
					Toast.makeText(BankAccount.this, getResources().getString(R.string.bank_account_err3), Toast.LENGTH_SHORT).show();
				}else if(member_address.length() <= 0){
					editCheckFlag[3] = false;
					Toast.makeText(BankAccount.this, getResources().getString(R.string.bank_account_err4), Toast.LENGTH_SHORT).show();
				}else{
					// Reached only when all four fields are non-empty.
					if(editCheckFlag[0] && editCheckFlag[1] && editCheckFlag[2] && editCheckFlag[3]){
						
						try{
							
							JSONHTTPConnection con = new JSONHTTPConnection();
							// Encoding keeps spaces, & and non-ASCII text from breaking the query
							// string built below.
							bankName = URLEncoder.encode(new String(bankName.getBytes("UTF-8")));
							bank_Branch = URLEncoder.encode(new String(bank_Branch.getBytes("UTF-8")));
							account_no = URLEncoder.encode(new String(account_no.getBytes("UTF-8")));
							member_address = URLEncoder.encode(new String(member_address.getBytes("UTF-8")));
							
							String get_url = "?sessionID="+ElneRa.session_id+"&bank_name="+bankName+"&bank_branch="+bank_Branch+"&account_no="+account_no+"&member_address="+member_address;
							JSONObject Json = con.DownloadHtml2("/sign/memberBankInfoChange",get_url);
							
							// If result_code is not "1", nothing is shown and the screen stays
							// open; a missing key throws and leads to the toast_06 message.
							if(Json.get("result_code").toString().equals("1")){
								// Restores the plain text, since the encoded values overwrote
								// these fields above.
								bankName = et1.getText().toString();
								bank_Branch = et2.getText().toString();
								account_no = et3.getText().toString();
								member_address = et4.getText().toString();
								
								finish();
							}
						}catch(Exception e){
							Toast.makeText(BankAccount.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		
	}

	//뷰 초기화
	void initView(){
		
		textutil = TextStyle_util.getUtil(BankAccount.this);
		
		TextView tv1 = (TextView) findViewById(R.id.profile_bank_txt1);
		TextView tv2 = (TextView) findViewById(R.id.profile_bank_txt2);
		TextView tv3 = (TextView) findViewById(R.id.profile_bank_txt3);
		TextView tv4 = (TextView) findViewById(R.id.profile_bank_txt4);
		
		et1 = (EditText) findViewById(R.id.profile_bank_edit1);
		et2 = (EditText) findViewById(R.id.profile_bank_edit2);
		et3 = (EditText) findViewById(R.id.profile_bank_edit3);
		et4 = (EditText) findViewById(R.id.profile_bank_edit4);
		
		textutil.setTextStyleHVCN(tv1);
		textutil.setTextStyleHVCN(tv2);
		textutil.setTextStyleHVCN(tv3);
		textutil.setTextStyleHVCN(tv4);
		
		textutil.setTextStyleHVCN(et1);
		textutil.setTextStyleHVCN(et2);
		textutil.setTextStyleHVCN(et3);
		textutil.setTextStyleHVCN(et4);
		
		initData();
		
	}
	
	
	//데이터 초기화
	void initData(){
		
		try{
			JSONHTTPConnection con = new JSONHTTPConnection();
			String get_url = "?sessionID="+ElneRa.session_id;
			JSONObject Json = con.DownloadHtml2("/sign/memberBankInfo",get_url);
			
			// Any result other than "1" leaves the fields as laid out and shows toast_06.
			if(Json.get("result_code").toString().equals("1")){
				bankName = Json.getString("bank_name");
				bank_Branch = Json.getString("bank_branch");
				account_no = Json.getString("account_no");
				member_address = Json.getString("member_address");
				
				et1.setText(bankName);
				et2.setText(bank_Branch);
				et3.setText(account_no);
				et4.setText(member_address);
				
			}else{
				Toast.makeText(BankAccount.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
		}
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen once another one has set the global finish_activity flag, as
		// UserOut's logout does.
		if(ElneRa.finish_activity)finish();
	}
}
