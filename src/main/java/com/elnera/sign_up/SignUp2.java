/*
 * Second sign-up screen: it asks the server to send a verification code for the entered phone
 * number, then checks the user's 4-digit entry before passing id, password, phone and national
 * number on to SignUp3. A countdown runs on a Handler that re-posts itself every second and shows
 * the time left in tv2. The countdown shares its state through ElneRa.run_thread and ElneRa.sec,
 * so it can resume after the activity is recreated. While a countdown runs, the certify button's
 * listener is removed; it is put back when the countdown expires or is stopped. A result of 1003
 * from the next screen is passed back to this screen's caller as 1002.
 */
package com.elnera.sign_up;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

import org.json.JSONObject;

public class SignUp2 extends Activity {
	EditText et1, et2;
	ImageView certifybt, nextbt;
	TextView tv, tv2, spinner;
	/**
	 * Index into text_national, picked in show(). It is the entry sent to the server as
	 * member_national_no.
	 */
	int state = 0;
	String id, passwd, remain, myphoneNum, certify_seq, certify_no;
	String[] text_national;

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the remaining seconds so initView can resume the countdown from this value.
		ElneRa.sec = sec;
		// The running flag survives only while the timer label is visible. Otherwise it is cleared
		// and the label hidden, so a return to this screen starts with no countdown.
		if (tv2.getVisibility() == View.VISIBLE && ElneRa.run_thread == true) {
			ElneRa.run_thread = true;
		} else {
			tv2.setVisibility(View.INVISIBLE);
			ElneRa.run_thread = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.sign_up2);
		initView();

		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		passwd = intent.getStringExtra("passwd");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SignUp3 is started with request code 1004, but only the result code is checked here.
		if (resultCode == 1003) {
			setResult(1002, data);
			finish();
		}
	}

	void initView() {
		remain = getResources().getString(R.string.signup2_txt8);
		et1 = (EditText) findViewById(R.id.signup2_edit1);
		et2 = (EditText) findViewById(R.id.signup2_edit2);
		spinner = (TextView) findViewById(R.id.signup2_spinner);
		certifybt = (ImageView) findViewById(R.id.signup2_txt6);
		tv2 = (TextView) findViewById(R.id.signup2_txt8);
		nextbt = (ImageView) findViewById(R.id.signup2_next);
		text_national = getResources().getStringArray(R.array.text_national);

	
		TextView textview1 = (TextView) findViewById(R.id.signup2_text1);
		TextView textview2 = (TextView) findViewById(R.id.signup2_text2);
		TextView textview3 = (TextView) findViewById(R.id.signup2_text3);
		TextView textview4 = (TextView) findViewById(R.id.signup2_text4);
		TextView toptext1 = (TextView) findViewById(R.id.toptext1);
		TextView signup2_text5 = (TextView) findViewById(R.id.signup2_text5);
		TextView signup2_txt6 = (TextView) findViewById(R.id.signup2_text6);

		
		TextStyle_util textstyle = TextStyle_util.getUtil(this);

		textstyle.setTextStyleHVCN(toptext1);
		textstyle.setTextStyleNomal(textview1);
		textstyle.setTextStyleNomal(textview2);
		textstyle.setTextStyleNomal(textview3);
		textstyle.setTextStyleNomal(textview4);
		textstyle.setTextStyleNomal(signup2_text5);
		textstyle.setTextStyleNomal(spinner);
		textstyle.setTextStyleNomal(signup2_txt6);
		textstyle.setTextStyleNomal(tv2);
		textstyle.setTextStyleNomal(et1);
		textstyle.setTextStyleNomal(et2);

		


		certifybt.setOnClickListener(click);
		nextbt.setOnClickListener(click);
		spinner.setOnClickListener(click);
		spinner.setText(text_national[0]);

		try {
			// If getLine1Number returns null or a string shorter than 3 characters, substring
			// throws and the catch leaves the field unfilled. Otherwise the first three characters
			// are dropped, e.g. "+12345678901" becomes "45678901".
			TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			myphoneNum = manager.getLine1Number(); // 현재 디바이스의 전화번호 가져오기
			myphoneNum = myphoneNum.substring(3, myphoneNum.length());
		} catch (Exception e) {
		}
		et1.setText(myphoneNum);

		// Resumes a countdown left running by an earlier instance. The button stays detached so a
		// second code request cannot start while it runs.
		if (ElneRa.run_thread) {
			sec = ElneRa.sec;
			if(sec <  60 && sec > 0){
				min = 0;
			}
			certifybt.setOnClickListener(null);
			timemmer();
		} else {
			tv2.setVisibility(View.INVISIBLE);
		}

	}

	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.signup2_txt6:
				// Needs at least 10 characters. For national number "86" the number must also
				// start with '1', or the signup2_txt10 toast is shown.
				if (et1.getText().length() >= 10) {
					if (text_national[state].equals("86") && et1.getText().charAt(0) == ('1')) {

						try {

							// The "86" path builds path plus query into one string for
							// defaultDownloadHtml_signup. The other path passes path and query
							// separately to httpconnection.
							JSONHTTPConnection json_http = new JSONHTTPConnection();
							String param = "?member_national_no=" + text_national[state] + "&member_cell_no="
									+ et1.getText().toString();

							JSONObject json =  json_http.defaultDownloadHtml_signup("/sign/cellNoAuthenticationCheck"
									+ param);

							// On result_code "1", starts a 60-second countdown, detaches the
							// button and keeps certify_seq for save(). On failure only resultCode
							// "e_2302" shows a message; any other code shows nothing.
							if (json.getString("result_code").toString().equals("1")) {

								ElneRa.run_thread = true;
								ElneRa.sec=60;
								sec= 60;
								timemmer();
								certifybt.setOnClickListener(null);

								certify_seq = json.getString("certify_seq").toString();
								
							} else {
								if (json.get("resultCode").toString().equals("e_2302")) {
									Toast.makeText(SignUp2.this,getString(R.string.signup2_same_num), Toast.LENGTH_SHORT).show();
									ElneRa.run_thread = false;
								}
							}

						} catch (Exception e) {
							Toast.makeText(SignUp2.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();

						}

						return;
					} else if (!text_national[state].equals("86")) {
						try {
							JSONHTTPConnection json_http = new JSONHTTPConnection();
							String param = "?member_national_no=" + text_national[state] + "&member_cell_no="
									+ et1.getText().toString();

							JSONObject json = json_http.httpconnection("/sign/cellNoAuthenticationCheck", param);

							if (json.getString("result_code").toString().equals("1")) {

								ElneRa.run_thread = true;
								ElneRa.sec=60;
								sec= 60;
								timemmer();
								certifybt.setOnClickListener(null);
								
								certify_seq = json.getString("certify_seq").toString();
							} else {
								if (json.get("resultCode").toString().equals("e_2302")) {
									Toast.makeText(SignUp2.this,getString(R.string.signup2_same_num), Toast.LENGTH_SHORT).show();
									ElneRa.run_thread = false;
								}
							}
						} catch (Exception e) {
							Toast.makeText(SignUp2.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();

						}
					} else {
						Toast.makeText(SignUp2.this,getResources().getString(R.string.signup2_txt10), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SignUp2.this, getResources().getString(R.string.signup2_txt11), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.signup2_next:
				String re_edit = et2.getText().toString();

				// save() runs first because it sets certify_no from et2. Moving on needs both the
				// server's approval and that value matching the current text.
				boolean result = save();

				if(result && certify_no.equals(re_edit)) {
					Intent intent = new Intent(SignUp2.this, SignUp3.class);
					intent.putExtra("id", id);
					intent.putExtra("passwd", passwd);
					intent.putExtra("phone", et1.getText()+"");
					intent.putExtra("nationalnumber", spinner.getText().toString());

					startActivityForResult(intent, 1004);

				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.signup2_txt13), Toast.LENGTH_SHORT).show();
				}

				break;

			case R.id.signup2_spinner: show();
			}
		}
	};

	/**
	 * Verifies the code against the server only while a countdown is live and the input is exactly
	 * 4 characters. It sends certify_seq from the earlier request with the entered certify_no.
	 * Every failing branch except a server rejection clears run_thread, and the timer's next tick
	 * then stops itself and restores the button. Returns true only on result_code "1".
	 */
	boolean save() {

		boolean result = false;

		if (ElneRa.run_thread) {

		
			if (et2.getText().length() == 4 &&ElneRa.run_thread ) {

				try {

					JSONHTTPConnection jh = new JSONHTTPConnection();
					certify_no = et2.getText().toString();
					String param = "?certify_seq=" + certify_seq + "&certify_no=" + certify_no;
					JSONObject json = jh.httpconnection("/sign/cellNoAuthenticationPermision", param);

					if (json.getString("result_code").toString().equals("1")) {
						// Clearing the flag also makes the pending timer tick stop itself.
						ElneRa.run_thread = false;					
						certifybt.setOnClickListener(click);
						tv2.setText("");
						tv2.setVisibility(View.INVISIBLE);
						result = true;
					}else{
						Toast.makeText(SignUp2.this, getResources().getString(R.string.signup2_txt14), Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Toast.makeText(SignUp2.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
					ElneRa.run_thread = false;
				}

			} else if (et2.getText().length() == 0) {
				ElneRa.run_thread = false;
				Toast.makeText(SignUp2.this, getResources().getString(R.string.signup2_txt12), Toast.LENGTH_SHORT).show();

			} else {
				ElneRa.run_thread = false;
				Toast.makeText(SignUp2.this,getResources().getString(R.string.signup2_txt13), Toast.LENGTH_SHORT).show();
			}

		} else {
			ElneRa.run_thread = false;
			Toast.makeText(SignUp2.this,getResources().getString(R.string.signup2_txt12), Toast.LENGTH_SHORT).show();

		}
		

		
		return result ;
		

	}
	
	
	/**
	 * Countdown state. In the code shown, min is only ever set to 0, so the display stays within
	 * the "00:ss" range.
	 */
	int min = 0, sec = 0;
	Handler mHandler;
	Runnable run;
	int hour;

	public void timemmer() {

		// Creates a new Handler and Runnable on each call. The Runnable posts itself again before
		// its stop checks, and removeCallbacks then cancels that pending post.
		mHandler = new Handler();
		run = new Runnable() {
			String str = null, secstr;

			@Override
			public void run() {
				mHandler.postDelayed(this, 1000);
				// On expiry, ends the countdown, hands the button back and shows the signup2_txt14
				// message.
				if((sec == 0 || sec<0) && min == 0){
					ElneRa.run_thread = false;
					certifybt.setOnClickListener(click);
					tv2.setVisibility(View.INVISIBLE);
					Toast.makeText(SignUp2.this, getResources().getString(R.string.signup2_txt14), Toast.LENGTH_SHORT).show();
					
					mHandler.removeCallbacks(run);
				}
			
				
				// Pads to "0m:ss", e.g. min 0 and sec 7 give "00:07", and sec 45 gives "00:45".
				if (sec < 10)
					secstr = "0" + min + ":0" + sec;
				else
					secstr = "0" + min + ":" + sec;
				
				
				if (sec == 0 || sec<0) {

					ElneRa.run_thread = false;
					certifybt.setOnClickListener(click);
					tv2.setVisibility(View.INVISIBLE);
					Toast.makeText(SignUp2.this, getResources().getString(R.string.signup2_txt14), Toast.LENGTH_SHORT).show();
					
					mHandler.removeCallbacks(run);
				}
				str = secstr;

				tv2.setText(str + remain);
				// Counts down to 0 but never below. Each tick writes back to ElneRa.sec so onPause
				// and initView see the current value.
				if (sec != 0)sec--;
				ElneRa.sec = sec;
				
				// Shows the label again on every tick. The check below hides it again once the
				// countdown has stopped.
				tv2.setVisibility(View.VISIBLE);
				
				// Stops the timer when any other code, such as save(), has cleared the shared
				// flag.
				if (!ElneRa.run_thread) {
					

					certifybt.setOnClickListener(click);
					tv2.setText("");
					tv2.setVisibility(View.INVISIBLE);
					mHandler.removeCallbacks(run);
				}

			}

		};
		mHandler.postDelayed(run, 1000);

	}

	/**
	 * Lets the user pick a national number from text_national.
	 */
	public void show() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.alert_poptitle));

		dialog.setSingleChoiceItems(text_national, state, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// state changes on every tap, before OK or Cancel is pressed.
				state = which;

			}
		});

		dialog.setPositiveButton(getResources().getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Copies the chosen entry to the spinner text, which is later sent to SignUp3 as
				// "nationalnumber".
				spinner.setText(text_national[state]);
			}

		});
		dialog.setNegativeButton(getResources().getString(R.string.pop_btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int i) {

					}

				});
		dialog.show();
	}

}
