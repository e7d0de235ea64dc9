/*
 * Runs a screen for changing the user's cell number. The user picks a country code, requests a
 * verification code from the server, then enters the 4-character code and presses Save. A
 * 60-second countdown runs on a Handler, and its state lives in the static fields ElneRa.sec and
 * ElneRa.run_thread, so it survives onPause and a fresh onCreate. A successful save stores the
 * number in ElneRa.user_phone and returns it to the caller under result code 103.
 */
package com.elnera.activity.setting.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

import org.json.JSONObject;

public class Change_CallPhone extends Activity {

	EditText et1,et2;
	TextView spinner;
	TextView tv2;
	ImageView tv1;
	ImageView tv3;
	ImageView tabbt;
	/**
	 * Text appended after the mm:ss countdown shown in tv2; loaded once in initView.
	 */
	String remain;
	boolean menu_visible_flag;
	/**
	 * Country codes loaded from resources; state is the index of the selected entry and starts at
	 * 0, matching the spinner's initial text.
	 */
	String[] text_national;
	int state=0;
	int hour;
	TextView tv;
	Handler mHandler;
	Runnable run;
	String myphoneNum;
	
	String id,passwd;
	
	
	/**
	 * certify_seq comes from a successful code request and is sent back with certify_no (the
	 * entered code) when verifying in save().
	 */
	String certify_seq,certify_no;
	
	/**
	 * Shared by the country spinner and the request button tv1. While a countdown runs, tv1's
	 * listener is removed, which blocks repeat requests; it is reattached when the countdown ends
	 * or verification succeeds.
	 */
	View.OnClickListener click= new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.signup2_spinner:
				show();
				break;
				
			case R.id.signup2_txt6:
				// Any number under 10 characters (e.g. 9 digits) is rejected with signup2_txt11
				// before any server call.
				if(et1.getText().length()>=10){
					// Only code "86" is checked for a leading '1'; every other code goes straight
					// to the request branch below.
					if(text_national[state].equals("86") &&  et1.getText().charAt(0) == '1'){
						try{
							JSONHTTPConnection conn = new JSONHTTPConnection();
							String param = "?member_national_no="+text_national[state]+
									"&member_cell_no="+et1.getText().toString();
														
							JSONObject res =conn.httpconnection("/sign/cellNoAuthenticationCheck", param);
							// "1" means the code was sent. Failures are read from the differently
							// named key resultCode, and only e_2302 (number already in use) gets
							// its own message. Any exception, including a missing key, ends in the
							// toast_06 message.
							if(res.getString("result_code").toString().equals("1")){
								ElneRa.run_thread = true;
								ElneRa.sec = 60;
								// The Runnable counts down the field sec, so the shared value must
								// be copied into it before timemmer() starts.
								sec = ElneRa.sec;
								timemmer();
								tv1.setOnClickListener(null);
								certify_seq = res.getString("certify_seq").toString();
							}else{
								if(res.get("resultCode").toString().equals("e_2302")){
									Toast.makeText(Change_CallPhone.this, getString(R.string.signup2_same_num), Toast.LENGTH_SHORT).show();
									ElneRa.run_thread = false;
								}
							}
						} 
						catch(Exception e)
					    {
						 Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
					    }

					}
					else if(text_national[state].equals("86") &&  et1.getText().charAt(0) != '1'){
						Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.signup2_txt10), Toast.LENGTH_SHORT).show();
					}
					else if(!text_national[state].equals("86")){
						try{
							JSONHTTPConnection conn = new JSONHTTPConnection();
							String param = "?member_national_no="+text_national[state]+
									"&member_cell_no="+et1.getText().toString();
														
							JSONObject res =conn.httpconnection("/sign/cellNoAuthenticationCheck", param);
							
							if(res.getString("result_code").toString().equals("1")){
								ElneRa.run_thread = true;
								ElneRa.sec = 60;
								sec = ElneRa.sec;
								timemmer();
								tv1.setOnClickListener(null);
								certify_seq = res.getString("certify_seq").toString();
							}else{
								if(res.get("resultCode").toString().equals("e_2302")){
									Toast.makeText(Change_CallPhone.this, getString(R.string.signup2_same_num), Toast.LENGTH_SHORT).show();
									ElneRa.run_thread = false;
								}

							}
						}
						catch(Exception e)
					    {
						 Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
					    }
					
					}
				}
				else{
					Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.signup2_txt11), Toast.LENGTH_SHORT).show();
				}
				break;
				
			default:
				break;
			}
	
		}
	};
	
	

	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Saves the remaining seconds for the next visit. The countdown flag is kept only if the
		// timer label is showing; otherwise it is cleared so initView will not resume a stale
		// countdown.
		ElneRa.sec = sec;
		if(tv2.getVisibility() == View.VISIBLE && ElneRa.run_thread == true){
			ElneRa.run_thread = true;
		}
		else{
			tv2.setVisibility(View.INVISIBLE);
			ElneRa.run_thread = false;  
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Disables the enter transition animation.
		overridePendingTransition(0, 0);
		setContentView(R.layout.profile_chphone);  
		initView();
		initBar();
	}
	
	 void initBar(){
		 Menu.setupMenuBar(this, 4);
		 tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		 init_menu();
		 tabbt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(Change_CallPhone.this);
			}
		});
		 
		    Topbar topbar = new Topbar(this);
		    topbar.setTitletext(getResources().getString(R.string.title_profile_phone_change));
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
					boolean result = false;
					
					// save() already posts its own failure toasts. Because result is tested first,
					// certify_no is read only after save() has assigned it.
					result = save();
					if(result && certify_no.equals(et2.getText().toString())){
						ElneRa.user_phone = et1.getText().toString();
						Intent intent = new Intent();
						intent.putExtra("phone", et1.getText().toString());
						// The caller receives result code 103 with the new number under the extra
						// "phone".
						setResult(103, intent);

						finish();
					}
				}
			});
	}
	 
	 void init_menu(){
		 if(menu_visible_flag)
			 Menu.allTabScreenVisble(this);
		 else
			 Menu.allTabScreenGone(this);
	 }
	
	 
	 void initView(){
		 remain = getResources().getString(R.string.signup2_txt8);
		 et1 = (EditText) findViewById(R.id.signup2_edit1);
		 et2 = (EditText) findViewById(R.id.signup2_edit2);
		 spinner =(TextView) findViewById(R.id.signup2_spinner);
		 tv1 =(ImageView) findViewById(R.id.signup2_txt6);
		 tv2 =(TextView) findViewById(R.id.signup2_txt8);
		 TextView tv3 = (TextView) findViewById(R.id.signup2_text1);
		 TextView tv4 = (TextView) findViewById(R.id.signup2_text2);
		 TextView tv5 = (TextView) findViewById(R.id.signup2_text3);
		 TextView tv6 = (TextView) findViewById(R.id.signup2_text4);
		 TextView tv7 = (TextView) findViewById(R.id.signup2_text5);
		 TextView tv8 = (TextView) findViewById(R.id.signup2_text6);
		 TextStyle_util t = TextStyle_util.getUtil(this);
		 t.setTextStyleNomal(tv3);
		 t.setTextStyleNomal(tv4);
		 t.setTextStyleNomal(tv5);
		 t.setTextStyleNomal(tv6);
		 t.setTextStyleNomal(tv7);
		 t.setTextStyleNomal(spinner);
		 t.setTextStyleNomal(tv8);
		 t.setTextStyleNomal(tv2);
		 
		 t.setTextStyleNomal(et1);
		 t.setTextStyleNomal(et2);
		 
		 // The same array feeds the request query and the selection dialog, so their indexes must
		 // stay aligned.
		 text_national = getResources().getStringArray(R.array.text_national);
		
		 tv1.setOnClickListener(click);
		 spinner.setOnClickListener(click);
		 spinner.setText(text_national[0]);
		 
		 try{
				TelephonyManager manager = (TelephonyManager) getSystemService 
				( Context. TELEPHONY_SERVICE);
				// getLine1Number may return null or throw without permission. The empty catch then
				// leaves myphoneNum null and the field blank. substring(3) drops the first three
				// characters, so a 13-character string becomes its last 10.
				myphoneNum = manager.getLine1Number();
				myphoneNum = myphoneNum.substring(3, myphoneNum.length());
				
		 }catch(Exception e){
			 
		 }
		 
		 et1.setText(myphoneNum);
		 // When this screen is reopened during a countdown, it continues from the saved seconds
		 // with the request button still disabled.
		 if(ElneRa.run_thread == true){
			 	sec = ElneRa.sec;
				if(sec<60 && sec > 0){
					min=0;
				}
				tv1.setOnClickListener(null);
				timemmer();
		 }
		 else{
			 tv2.setVisibility(View.INVISIBLE);
		 }
	 }
	 
	 /**
	  * Returns true only when the server answers "1". A countdown must be running and the code
	  * must be exactly 4 characters. An empty code or a stopped countdown gives signup2_txt12; any
	  * other length gives signup2_txt13.
	  */
	 boolean save(){
		boolean result = false;
		if(ElneRa.run_thread == true){
			if(et2.getText().length()==4 && ElneRa.run_thread == true){
				try{
					JSONHTTPConnection conn = new JSONHTTPConnection();
					certify_no = et2.getText().toString();
					String param = "?certify_seq="+certify_seq+"&certify_no="+certify_no;
										
					JSONObject res = conn.httpconnection("/sign/cellNoAuthenticationPermision", param);
					
					// A resultCode equal to ElneRa.errorCode triggers a fresh login through
					// auto_login(), and save() still returns false.
					if(ElneRa.errorCode.equals(res.getString("resultCode"))){
						auto_login();
					}else{
						// On success the countdown is stopped and the request button re-enabled.
						// "2" and every other code only show a message and leave the countdown
						// running.
						if(res.getString("result_code").toString().equals("1")){
							result = true;
							Toast.makeText(this, getResources().getString(R.string.signup2_txt9), Toast.LENGTH_SHORT).show();
							ElneRa.run_thread = false;
							tv1.setOnClickListener(click);
							tv2.setText("");
							tv2.setVisibility(View.INVISIBLE);
						}else if(res.getString("result_code").toString().equals("2")){
							Toast.makeText(this, getResources().getString(R.string.signup2_txt13), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(this, getResources().getString(R.string.signup2_txt14), Toast.LENGTH_SHORT).show();
						}
					}
				}
				catch(Exception e)
			    {
					Toast.makeText(this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			    }
			}
			else if(et2.getText().length()==0){
				Toast.makeText(this, ""+getResources().getString(R.string.signup2_txt12), Toast.LENGTH_SHORT).show();
				result = false;
			}
			else{
				Toast.makeText(this, ""+getResources().getString(R.string.signup2_txt13), Toast.LENGTH_SHORT).show();
				result = false;
			}
			
		}
		else{
			Toast.makeText(this, ""+getResources().getString(R.string.signup2_txt12), Toast.LENGTH_SHORT).show();	
			result = false;
		}
		return result;
	 }
	 
	 
	   int min=0;
	   int sec=0; 
	    /**
	     * Creates a Handler on the calling thread, here the UI thread, and ticks once per second.
	     * Each tick reschedules itself first, and a later removeCallbacks(run) in the same tick
	     * cancels that pending post to end the loop.
	     */
	    public void timemmer(){

	         mHandler = new Handler();
	         run =new Runnable() {

	              String str = null;
	              String secstr;

	              @Override
	              public void run() {
	                   // Posting before the checks is what lets removeCallbacks below cancel the
	                   // next tick.
	                   mHandler.postDelayed(this, 1000);
	                   if(sec==0 || sec<0){
		                   if(min == 0){
		                        ElneRa.run_thread = false;
		                    	tv1.setOnClickListener(click);
		                        tv2.setVisibility(View.INVISIBLE);
		                        Toast.makeText(Change_CallPhone.this, ""+getResources().getString(R.string.signup2_txt14), Toast.LENGTH_SHORT).show();
		                        mHandler.removeCallbacks(run);
		                 
		                    }
	                   }
	                   // Zero-pads seconds below 10: sec 7 gives "00:07". At the start sec is 60,
	                   // so the first display is "00:60".
	                   if(sec<10){
		                      secstr = "0" + min + ":0" + sec;   
		                
		                    } 
		                    else{
		                       secstr = "0" + min + ":" + sec;
		                      
		                    }
	                   if(sec==0 || sec<0){
			                        ElneRa.run_thread = false;
			                    	tv1.setOnClickListener(click);
			                        tv2.setVisibility(View.INVISIBLE);
			                        Toast.makeText(Change_CallPhone.this, ""+getResources().getString(R.string.signup2_txt14), Toast.LENGTH_SHORT).show();
			                        mHandler.removeCallbacks(run);
		                   }
	                    str = secstr;
	                    tv2.setText(str+remain); 
	                    // The decrement stops at 0 rather than going negative. ElneRa.sec is
	                    // mirrored every tick so onPause and initView can resume from it.
	                    if(sec!=0)
	                        sec--;
	                    ElneRa.sec = sec;
	                    tv2.setVisibility(View.VISIBLE);
	                    
	                    
	                    // run_thread can also be cleared outside the Runnable, for example by a
	                    // successful save() or an e_2302 reply. This stops the loop and clears the
	                    // label on the next tick.
	                    if(ElneRa.run_thread == false ){
	                    	tv1.setOnClickListener(click);
	                        tv2.setText("");
	                        tv2.setVisibility(View.INVISIBLE);
	                        mHandler.removeCallbacks(run);
	                    }
	                       
	              }
	         };
	         mHandler.postDelayed(run, 1000);                
	    }
	
		@Override
		protected void onResume() {
			super.onResume();
			// auto_login() sets this flag when re-login fails, so the screen closes when it next
			// resumes.
			if(ElneRa.finish_activity)
	        	finish();
		}
		
		private void auto_login() {
			int result = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
			// Any login result other than 1 is treated as failure.
			if (result != 1){
				ElneRa.finish_activity = true;
				Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			}
		}
	
		
		
		public void show(){
			AlertDialog.Builder dialog=new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.alert_poptitle));  
			// state changes on every tap, before OK or Cancel is pressed. Only OK copies it into
			// the spinner text, but the request handler reads text_national[state], not the
			// spinner.
			dialog.setSingleChoiceItems(text_national, state , new DialogInterface.OnClickListener() {

				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					state = which;
				
				
				}
				
				
			});
		
		dialog.setPositiveButton(getResources().getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {
				
				
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	spinner.setText(text_national[state]);
				}
			});
			
			dialog.setNegativeButton(getResources().getString(R.string.pop_btn_cancel), new DialogInterface.OnClickListener() {
				
				
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
				
				}
			});
			
			dialog.show();
		}
}
