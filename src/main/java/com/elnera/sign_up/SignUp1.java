/*
 * Collects the data for a new account (an ID, a password, a phone number with a country code
 * picked from a dialog, and two terms agreements) and checks it before handing it back to the
 * calling screen. initView binds and styles the views and routes the taps of six views to one
 * shared listener. On the complete button that listener runs idCheck, passwdCheck and phoneCheck
 * in turn, each only if the previous one passed; the ID and phone checks query the server. When
 * all pass and both agreements are ticked, the values return through setResult with code 1001 and
 * the activity finishes.
 */
package com.elnera.sign_up;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.IDLogin;
import com.elnera.R;
import com.elnera.activity.setting.Terms;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

import org.json.JSONObject;

public class SignUp1 extends Activity{
	 EditText et1,et2,et3;
	 TextView tv1_1,tv1_2,tv1_3,tv2_1,tv2_2;
	 LinearLayout errtxt1,errtxt2,errtxt3;
	 CheckBox cb;
	 ImageView bt,signcheck1,signcheck2;
	 TextView signtv1,signtv2,spinner;
	 String[] text_national;
	 /**
	  * Results of the last complete press, indexed ID, password, phone; entries after the first
	  * failing check keep their earlier values.
	  */
	 boolean editCheckFlag[] = new boolean[3];
	 /**
	  * Both agreements start as accepted; each tap on a check image flips its entry.
	  */
	 boolean[] agreeCheck = new boolean[]{true,true};
	 /**
	  * Index into text_national of the chosen country code; show() writes it and phoneCheck and
	  * the label read it.
	  */
	 int national_state = 0;
	 
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.sign_up1);
		initView();
	}
		void initView(){
			et1 = (EditText) findViewById(R.id.signup1_edit1);
			et2 = (EditText) findViewById(R.id.signup1_edit2);
			et3 = (EditText) findViewById(R.id.signup1_edit3);
			tv1_1 = (TextView) findViewById(R.id.signup1_txt1_1);
			tv1_2 = (TextView) findViewById(R.id.signup1_txt1_2);
			tv1_3 = (TextView) findViewById(R.id.signup1_txt1_3);
			tv2_1 = (TextView) findViewById(R.id.signup1_txt2_1);
			tv2_2 = (TextView) findViewById(R.id.signup1_txt2_2);
			spinner = (TextView) findViewById(R.id.spinner);
			signcheck1= (ImageView) findViewById(R.id.signup_agree1_check);
			signcheck2= (ImageView) findViewById(R.id.signup_agree2_check);
			signtv1 = (TextView) findViewById(R.id.signup_agree1text);
			signtv2= (TextView) findViewById(R.id.signup_agree2text);
			TextView tv = (TextView) findViewById(R.id.toptext1);
			errtxt1 = (LinearLayout) findViewById(R.id.sign1_errtxt1layout);
			errtxt2 = (LinearLayout) findViewById(R.id.sign1_errtxt2layout);
			TextView tv1 = (TextView) findViewById(R.id.signup2_text6);
			text_national = getResources().getStringArray(R.array.text_national);
			// Shows entry 0 so the label matches the initial national_state.
			spinner.setText(text_national[national_state]);
			
			
			TextStyle_util textStyle_util = TextStyle_util.getUtil(SignUp1.this);
			textStyle_util.setTextStyleHVCN(tv);
			textStyle_util.setTextStyleNomal(tv1_1);
			textStyle_util.setTextStyleHVCN(tv1_2);
			textStyle_util.setTextStyleNomal(tv1_3);
			textStyle_util.setTextStyleHVCN(tv2_1);
			textStyle_util.setTextStyleNomal(tv2_2);
				
			textStyle_util.setTextStyleHVCN(et1);
			textStyle_util.setTextStyleHVCN(et2);
			textStyle_util.setTextStyleHVCN(et3);
			
			textStyle_util.setTextStyleNomal(tv1);
			textStyle_util.setTextStyleHVCN(signtv1);
			textStyle_util.setTextStyleHVCN(signtv2);
			bt = (ImageView) findViewById(R.id.complete);
			// All six clickable views share the listener below, which branches on the view id.
			bt.setOnClickListener(click);
			signcheck1.setOnClickListener(click);
			signcheck2.setOnClickListener(click);
			signtv1.setOnClickListener(click);
			signtv2.setOnClickListener(click);
			spinner.setOnClickListener(click);
		}
		
		OnClickListener click = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = null;
				switch (v.getId()) {
				// Both terms texts open the same Terms screen and differ only in the direction
				// extra, "1" or "0".
				case R.id.signup_agree1text:
					intent = new Intent(SignUp1.this,Terms.class);
					intent.putExtra("direction", "1");
					startActivity(intent);
					break;
				case R.id.signup_agree2text:
					intent = new Intent(SignUp1.this,Terms.class);
					intent.putExtra("direction", "0");
					startActivity(intent);
					break;
				case R.id.signup_agree1_check:
					// Ticked clears the image and sets the flag false; unticked shows check_box_on
					// and sets it true.
					if(agreeCheck[0]){
						agreeCheck[0] = false;
						signcheck1.setImageDrawable(null);
					}else{
						agreeCheck[0] = true;
						signcheck1.setImageResource(R.drawable.check_box_on);
					}
					break;
				case R.id.signup_agree2_check:
					if(agreeCheck[1]){
						agreeCheck[1] = false;
						signcheck2.setImageDrawable(null);
					}else{
						agreeCheck[1] = true;
						signcheck2.setImageResource(R.drawable.check_box_on);
					}
					break;
				case R.id.spinner:
					show();
					break;
				case R.id.complete:
					// Each check runs only if the one before passed, so at most one field's error
					// is refreshed per press.
					editCheckFlag[0] = idCheck(et1);
					Log.d("tag", "editCheckFlag[0] > " + editCheckFlag[0]);
					if(editCheckFlag[0]){
						editCheckFlag[1] = passwdCheck(et2);
						Log.d("tag", "editCheckFlag[1] > " + editCheckFlag[1]);
						if(editCheckFlag[1]){
							editCheckFlag[2] = phoneCheck(et3);
							Log.d("tag", "editCheckFlag[2] > " + editCheckFlag[2]);
						if(editCheckFlag[2]){
								// Valid fields alone are not enough; both agreements must still be
								// ticked.
								if(agreeCheck[0]&&agreeCheck[1]){
									Intent ret = new Intent(SignUp1.this,IDLogin.class);
									
									// Appending "" turns the Editable text into a String for the
									// extras.
									ret.putExtra("id", et1.getText() +"");
									ret.putExtra("password", et2.getText()+"");
									ret.putExtra("nationalnumber", spinner.getText()+"");
									ret.putExtra("phone", et3.getText()+"");
									// The caller receives code 1001 with id, password,
									// nationalnumber and phone extras.
									setResult(1001,ret);
									finish();
								}else {
									Toast.makeText(SignUp1.this, getResources().getString(R.string.signip1_terms), Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
					break;
				}
			}
		};
	  /**
	   * Returns true only when the ID is 6 to 20 ASCII letters or digits and the server accepts
	   * it; every local failure shows errtxt1 with a matching message.
	   */
	  boolean idCheck(EditText et1){
		  boolean idCheck_result = false;
		  if(!(et1.getText().toString().equals(""))){
			  if(et1.getText().length()>=6&&et1.getText().length()<=20){
				  // Counts characters that pass; the loop breaks before count++ on the first
				  // invalid one.
				  int count = 0;
				  for(int i=0;i<et1.getText().length();i++){
					  // 0x30–0x39 are ASCII digits, 0x41–0x5a uppercase and 0x61–0x7a lowercase
					  // letters.
					  if((et1.getText().charAt(i)< 0x30) || et1.getText().charAt(i)>0x39){
						  if(!(et1.getText().charAt(i) >= 0x41 && et1.getText().charAt(i) <= 0x5a) && !(et1.getText().charAt(i) >= 0x61 && et1.getText().charAt(i) <= 0x7a)){
						  errtxt1.setVisibility(View.VISIBLE);
						  tv1_3.setText(getResources().getString(R.string.err_idtxt3));
						  
						  break;
						  }
					  }
					  count++;
				  }
				 // Example: "abc_12x" breaks at index 3, so count is 3, not 7, and no server call
				 // is made.
				 if(count == et1.getText().length()&&et1.getText().length()>=6&&et1.getText().length()<=20){
					
					 int inet_State = ElneRa.connection(SignUp1.this);
					 // Only connection states 1 and 2 proceed to the server; any other shows
					 // err_inet and returns false.
					 if (inet_State == 1||inet_State == 2) {
						 try {
							 errtxt1.setVisibility(View.INVISIBLE);
							 JSONObject jsonobj = new JSONObject();
								jsonobj.put("member_id", et1.getText().toString());
								jsonobj = JSONHTTPConnection
										.DownloadHtml2("/sign/memberIdCheck","?member_id="+ et1.getText().toString());
								
								// Result code 1 means the ID is accepted; any other code shows
								// err_idtxt2.
								if(jsonobj.getInt("result_code")==1){
									errtxt1.setVisibility(View.INVISIBLE);
									idCheck_result = true;
								}else{
									errtxt1.setVisibility(View.VISIBLE);
									tv1_3.setText(getResources().getString(R.string.err_idtxt2));
								}
						} catch (Exception e) {
							// Any exception, including a reply without result_code, shows this
							// toast and leaves the result false.
							Toast.makeText(SignUp1.this, "서버와 통신이 되지않습니다.", Toast.LENGTH_SHORT).show();
						}
					 }else{
						 Toast.makeText(SignUp1.this, getResources().getString(R.string.err_inet), Toast.LENGTH_SHORT).show();
					 }
				 }
				
			  }else{
				  // Non-empty but shorter than 6 or longer than 20 characters.
				  errtxt1.setVisibility(View.VISIBLE);
				  tv1_3.setText(getResources().getString(R.string.err_idtxt1));
			  }
		  }else{
			  errtxt1.setVisibility(View.VISIBLE);
			  tv1_3.setText(getResources().getString(R.string.toast_01));
		  }
		  
		return idCheck_result;
		  
	  }
	  /**
	   * Returns true only when every character is an ASCII letter or digit and at least one digit
	   * is present; any other character stops at once with err_pwtxt3.
	   */
	  boolean passwdCheck(EditText et2){
		boolean passwdCheck_result = false;
		int count = 0;
		int number_cnt = 0;
		if((et2.getText().length() >= 6 && et2.getText().length() <= 20) && !(et2.getText().equals( "" ))){
		// The loop runs only for lengths 6 to 20, so outside that range both counters stay 0.
		for(int i=0;i<et2.getText().length();i++){
			if((et2.getText().charAt(i)< 0x30) || et2.getText().charAt(i)>0x39){
				if(!(et2.getText().charAt(i) >= 0x41 && et2.getText().charAt(i) <= 0x5a) && !(et2.getText().charAt(i) >= 0x61 && et2.getText().charAt(i) <= 0x7a)){
				errtxt2.setVisibility(View.VISIBLE);
				tv2_2.setText(getResources().getString(R.string.err_pwtxt3));
				return passwdCheck_result;
				}
			}
			// Digits go to number_cnt and letters to count; the earlier test guarantees one of the
			// two holds.
			if((et2.getText().charAt(i) >= 0x30 && et2.getText().charAt(i) <= 0x39) ==true){
				number_cnt++;
			}else if((et2.getText().charAt(i) >= 0x41 && et2.getText().charAt(i) <= 0x5a) == true|| (et2.getText().charAt(i) >= 0x61 && et2.getText().charAt(i) <= 0x7a)==true){
				count++;
			}
 		}
		}
		
		// Example: "abcdef" gives count 6, number_cnt 0 and err_pwtxt1; "abc123" gives number_cnt
		// 3 and passes; a 4-character input skips the loop and reaches err_pwtxt2.
		if(number_cnt == 0 &&(number_cnt+count)==et2.getText().length()){
			tv2_2.setText(getResources().getString(R.string.err_pwtxt1));
			errtxt2.setVisibility(View.VISIBLE);
		}else{
			if(number_cnt == 0){
				errtxt2.setVisibility(View.VISIBLE);
				tv2_2.setText(getResources().getString(R.string.err_pwtxt2));
			}else{
				errtxt2.setVisibility(View.INVISIBLE);
				passwdCheck_result = true;
			}
		}	
		return passwdCheck_result;
	  }
	  /**
	   * Returns true only when the number has at least 10 characters and the server answers result
	   * code "1" for it with the chosen country code.
	   */
	  boolean phoneCheck(EditText et3){
			boolean phoneCheck_result = false;
			if(et3.getText().length()>=10){
				// For entry "86" the number must also begin with '1'; the full URL with query goes
				// to defaultDownloadHtml_signup.
				if(text_national[national_state].equals("86")&&et3.getText().charAt(0) == '1'){
					try {
											
						String paramiter = "?member_national_no="
								+ text_national[national_state] + "&member_cell_no="
								+ et3.getText().toString();
						String url = "/sign/cellNoAuthenticationCheck" + paramiter;
						JSONObject result = JSONHTTPConnection
								.defaultDownloadHtml_signup(url);
						
						// "1" accepts, "0" shows signup2_same_num, and any other code or an
						// exception shows toast_06.
						if (result.getString("result_code").toString().equals("1")) {
							phoneCheck_result = true;
						} else if (result.getString("result_code").toString()
								.equals("0")) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.signup2_same_num), Toast.LENGTH_SHORT)
									.show();
							
						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
					}
				}else if(!text_national[national_state].equals("86")){
					try {
											
						String paramiter = "?member_national_no="
								+ text_national[national_state] + "&member_cell_no="
								+ et3.getText().toString();
						String url = "/sign/cellNoAuthenticationCheck";
						JSONObject result = JSONHTTPConnection
								.httpconnection(url,paramiter);
						
						if (result.getString("result_code").toString().equals("1")) {
							phoneCheck_result = true;
						} else if (result.getString("result_code").toString()
								.equals("0")) {
							Toast.makeText(getApplicationContext(),
									getString(R.string.signup2_same_num), Toast.LENGTH_SHORT)
									.show();
							
						} else {
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
					}
				}else{
					
					// Reached only for "86" when the number does not begin with '1'.
					Toast.makeText(getApplicationContext(), 
							""+getResources().getString(R.string.signup2_txt10), Toast.LENGTH_SHORT).show();	
				}
			}else{
				
				// Fewer than 10 characters fails before any server call.
				Toast.makeText(getApplicationContext(), 
						""+getResources().getString(R.string.signup2_txt11), Toast.LENGTH_SHORT).show();
			}	
			return phoneCheck_result;
		  }
		
		/**
		 * Opens a single-choice dialog over text_national with the current national_state
		 * preselected.
		 */
		public void show()
		{
		//Dialog show
		    final String[] items = text_national;
		 
		 
		 
		    AlertDialog.Builder ab = new AlertDialog.Builder(this);
		    ab.setTitle(getResources().getString(R.string.alert_poptitle));
		    ab.setSingleChoiceItems(items, national_state, new DialogInterface.OnClickListener(){
		 
		             public void onClick(DialogInterface dialog, int which) {
		                // The index is stored on each tap, before OK is pressed.
		                national_state = which; // 아이템의 선택은 각각의 숫자에 해당한다.
		            }
		        });
		 
		    ab.setPositiveButton(getResources().getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener(){
		 
		             public void onClick(DialogInterface dialog, int whichButton) {
		            	 // OK copies the stored index's entry into the label.
		            	 spinner.setText(text_national[national_state]);
		            }
		        }); 
		 
		    // Cancel only closes the dialog; national_state keeps the last tapped index.
		    ab.setNegativeButton(getResources().getString(R.string.pop_btn_cancel), new DialogInterface.OnClickListener(){
		 
		             public void onClick(DialogInterface dialog, int whichButton) {
		 
		            }
		        });
		 
		    ab.show();
		}
}
