/*
 * Collects the profile fields for this sign-up step (name, email, gender, birth date, region and
 * sub-region) and returns them as an activity result, together with the id, password, phone and
 * national number received from the previous screen. Each field's listener checks or picks a
 * value, stores it in a String field and sets that field's slot in checkinput. The next button
 * re-checks the email locally and over HTTP, then walks checkinput in order. When all six slots
 * are true, it packs every value into an Intent and finishes with result code 1003.
 */
package com.elnera.sign_up;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.dao.CityDB_DAO;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.JSONHTTPPost;
import com.elnera.util.DBHelper;
import com.elnera.util.TextStyle_util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SignUp3 extends Activity{
	EditText et1, et2;
	TextView castle_tv, area_tv;
	TextView gender, birth;
	DBHelper db = new DBHelper(this, "city", 1);
	ArrayList<CityDB_DAO> castle_list, area_list;
	JSONHTTPPost post;
	/**
	 * Id of the chosen region, used as the key for the sub-region lookup; while it is null, clicks
	 * on the sub-region view do nothing.
	 */
	String castle_item_number = null;
	String area_item_number = null;
	String[] sex;
	String bir, gend, castle, city, name, email, id,
	 password, phone, nationalnumber;
	boolean allchecked_FLAG = false;
	/**
	 * One validity flag per field, in this order: 0 name, 1 email, 2 gender, 3 birth date, 4
	 * region, 5 sub-region. The next button reports the first slot that is false.
	 */
	boolean[] checkinput = new boolean[6];
	String[] itemlist = null;
	/**
	 * Shared by both address views: the region list is reloaded from the database on every click,
	 * and the sub-region list is loaded only after a region has been chosen.
	 */
	OnClickListener clik = new OnClickListener() {
		public void onClick(View v) {  
			switch (v.getId()) {
			case R.id.signup3_address1 :
				castle_list = db.getCastleList();
				showCastleDialog(castle_list);
				break;
			case R.id.signup3_address2 :
				if (castle_item_number != null) {
					area_list = db.getAreaList(castle_item_number);
					showAreaDialog(area_list);
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.overridePendingTransition(0,0); // activity 간 animation 제거를 위한 설정
		setContentView(R.layout.sign_up3);

		// These values from the previous sign-up step are held only so they can be passed back in
		// the result Intent.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		password = intent.getStringExtra("passwd");
		phone = intent.getStringExtra("phone");
		nationalnumber = intent.getStringExtra("nationalnumber");
		
		initView();
	}
	
	void initView() {
		et1 = (EditText)findViewById(R.id.sign3_edit1);
		et2 = (EditText)findViewById(R.id.sign3_edit2);
		castle_tv = (TextView)findViewById(R.id.signup3_address1);
		area_tv = (TextView)findViewById(R.id.signup3_address2);
		gender = (TextView)findViewById(R.id.signup3_gender_bt);
		birth = (TextView)findViewById(R.id.sign3_birth);
		
		TextView sign3_txt1 = (TextView)findViewById(R.id.sign3_txt1);
		TextView sign3_txt2 = (TextView)findViewById(R.id.sign3_txt2);
		TextView sign3_txt3 = (TextView)findViewById(R.id.sign3_txt3);
		TextView sign3_txt4 = (TextView)findViewById(R.id.sign3_txt4);
		TextView sign3_txt5 = (TextView)findViewById(R.id.sign3_txt5);
		
		TextView signup3_gender_bt = (TextView)findViewById(R.id.signup3_gender_bt);
		TextView sign3_birth = (TextView)findViewById(R.id.sign3_birth);
		TextView signup3_address1 = (TextView)findViewById(R.id.signup3_address1);
		TextView signup3_address2 = (TextView)findViewById(R.id.signup3_address2);
		
		TextView toptext1 = (TextView)findViewById(R.id.toptext1);
		ImageView nextbt = (ImageView)findViewById(R.id.signup3_next);
		
		TextStyle_util textstyle = TextStyle_util.getUtil(this);
		textstyle.setTextStyleHVCN(toptext1);
		textstyle.setTextStyleNomal(sign3_txt1);
		textstyle.setTextStyleHVCN(sign3_txt2);
		textstyle.setTextStyleHVCN(sign3_txt3);
		textstyle.setTextStyleHVCN(sign3_txt4);
		textstyle.setTextStyleHVCN(sign3_txt5);
		textstyle.setTextStyleHVCN(signup3_gender_bt);
		textstyle.setTextStyleHVCN(sign3_birth);
		textstyle.setTextStyleHVCN(signup3_address1);
		textstyle.setTextStyleHVCN(signup3_address2);
		
		castle_tv.setOnClickListener(clik);
		area_tv.setOnClickListener(clik);
		
		// 첫번째 EditText 입력 확인
		et1.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false) {
					// Accepts text of two or more characters whose byte length is under 60.
					// Shorter non-empty text gets the error toast below; empty text shows nothing
					// and leaves the flag unchanged.
					if(et1.getText().toString().getBytes().length < 60 && et1.getText().length() > 1){
						// Rejects ASCII space and symbols, meaning the ranges between the letter
						// and digit blocks, with one toast, and digits with another, returning at
						// the first bad character. For example, "Kim" passes, while "K1m" stops at
						// index 1 with the digit message.
						for (int i = 0; i < et1.getText().length(); i++) {
							if(et1.getText().equals("") 
									|| (et1.getText().charAt(i) >= ' ' && et1.getText().charAt(i) <= '/') 
									|| (et1.getText().charAt(i) >= ':' && et1.getText().charAt(i) <= '@')
									|| (et1.getText().charAt(i) >= '[' && et1.getText().charAt(i) <= '`')
									|| (et1.getText().charAt(i) >= '{' && et1.getText().charAt(i) <= '~')) {
														
														checkinput[0] = false;
														Toast.makeText(SignUp3.this, getResources().getString(R.string.err_sign3_txt1_2),Toast.LENGTH_SHORT).show();
														return;
														
													} else if (et1.getText().charAt(i) >= '0' && et1.getText().charAt(i) <= '9') {
														Toast.makeText(SignUp3.this,getResources().getString(R.string.err_sign3_txt1_3),Toast.LENGTH_SHORT).show();
														checkinput[0] = false;
														return;
													}
							
							// Set on each passing character, so after the loop name holds the full
							// text, and the flag is true only if no character was rejected.
							name = "" + et1.getText().toString();
							checkinput[0] = true;
						}
						
					} else if(et1.getText().length() != 0) {
						Toast.makeText(SignUp3.this, getResources().getString(R.string.err_sign3_txt1_3), Toast.LENGTH_SHORT).show();
						checkinput[0] = false;
					}
				}
			}
		});
		
		// 두번째 EditText 입력 확인
		et2.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus == false) {
					// The flag is refreshed on every focus loss, but email is overwritten only
					// when the text is valid.
					checkinput[1] = emailCheck(et2.getText().toString());
					if(checkinput[1]) {
						email = et2.getText().toString();
					}
					
				}
			}
		});
		
		// 생년월일 input check
		birth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertDatePicker();
			}
		});
		
		// 성별 input check
		gender.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show();
			}
		});
		
		nextbt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The email is re-read here because tapping this button need not move focus off
				// the field, so the focus listener may not have run for the latest text.
				checkinput[1] = emailCheck(et2.getText().toString());
				email = et2.getText().toString();
				
				if(!checkinput[1]) {	// 이메일 유효성 검사
					Toast.makeText(SignUp3.this,getResources().getString(R.string.err_sign3_txt2),Toast.LENGTH_SHORT).show();
					return;
				}
				
				try {

					// Asks the server about the URL-encoded email. Only result_code 1 lets sign-up
					// continue; any other code marks the email invalid. Any exception, such as a
					// network or JSON error, shows a generic toast and stops.
					JSONObject json = JSONHTTPConnection.httpconnection("/member/selectEmailCheck", "?member_email="+URLEncoder.encode(email, "UTF-8"));
					int result_code  = json.getInt("result_code");
						
						if(result_code != 1){	
							checkinput[1] = false;
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.err_sign3_emailcheck),Toast.LENGTH_SHORT).show();
							return;
						} else {
							checkinput[1] = true;
						}
				}catch (Exception e) {
					Toast.makeText(SignUp3.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Reached only when checkinput[1] is true. The loop checks the slots in order and
				// returns at the first false one with its message; slots 4 and 5 share one
				// message.
				int checkCount = 0;
				// 입력창 다 채우지 않았는지 체크
				for (int i = 0; i < checkinput.length; i++){		
					if(checkinput[i]) {
						checkCount++;
					} else {
						switch(i) {
							case 0 :
								Toast.makeText(SignUp3.this, getResources().getString(R.string.err_sign3_txt1_1), Toast.LENGTH_SHORT).show();
								return;
							case 1 :
								Toast.makeText(SignUp3.this, getResources().getString(R.string.err_sign3_txt2), Toast.LENGTH_SHORT).show();
								return;
							case 2 :
								Toast.makeText(SignUp3.this, getResources().getString(R.string.err_sign3_txt3), Toast.LENGTH_SHORT).show();
								return;
							case 3 :
								Toast.makeText(SignUp3.this, getResources().getString(R.string.err_sign3_txt4), Toast.LENGTH_SHORT).show();
								return;
							case 4 : case 5:
								Toast.makeText(SignUp3.this, getResources().getString(R.string.err_sign3_txt5), Toast.LENGTH_SHORT).show();
								return;
						}
					} 
				}
				
				if (checkCount == 6) {
					Intent intent = new Intent();
					intent.putExtra("id", id);
					intent.putExtra("password", password);
					intent.putExtra("nationalnumber", nationalnumber);
					intent.putExtra("phone", phone);
					intent.putExtra("name", name);
					intent.putExtra("email", email);
					intent.putExtra("gend", gend);
					intent.putExtra("bir", bir);
					intent.putExtra("regin", castle);
					intent.putExtra("city", city);
					
					// Hands every collected value back to the calling activity under result code
					// 1003; "regin" and "city" carry database ids, not display names.
					setResult(1003, intent);
					finish();
				}
			}
			
			
		});
	}
	
	/* 이메일 유효성 검사 Method */
	boolean emailCheck(String email) {
		Pattern pattern = Pattern.compile("^[_0-9a-zA-Z-]+@[0-9a-zA-Z]+(.[_0-9a-zA-Z-]+)*$");
		Matcher match = pattern.matcher(email);
		if(match.find()) {
			return true; 
		} else { 
			return false;
		}
	}
	
	// 거주 지역 명
	 private void showCastleDialog(ArrayList<CityDB_DAO> list) {
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   ArrayList<String> strlist = new ArrayList<String>();
	  		
		   for (int i = 0; i < list.size(); i++) {
		    CityDB_DAO dao = list.get(i);
		    // Spaces are stripped only from the dialog labels; the view for the chosen item shows
		    // the stored name unchanged.
		    strlist.add(dao.getName().replace(" ", ""));
		   }
	  	
		   String[] stringlist = strlist.toArray(new String[strlist.size()]);
	  	
		   builder.setItems(stringlist, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
		    	// The index which lines up with castle_list because the click handler passes that
		    	// same list, so the labels were built from it in the same order.
		    	castle_tv.setText(castle_list.get(which).getName());
		    	castle_item_number = castle_list.get(which).getId();
		    	castle = castle_list.get(which).getId();
		    	// Choosing a region clears the sub-region flag, so a new sub-region must be picked
		    	// for the new region before the form can pass.
		    	checkinput[4] = true;
		    	checkinput[5] = false;
			   }
		   });
	  	
		   builder.show();
	   builder.setNegativeButton("Cancel", null);
	   
	  }
	 
	 // 해당지역명
	 private void showAreaDialog(ArrayList<CityDB_DAO> list) {
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   ArrayList<String> strlist = new ArrayList<String>();
	  		
		   for (int i = 0; i < list.size(); i++) {
		    CityDB_DAO dao = list.get(i);
		    strlist.add(dao.getName().replace(" ", ""));
		   }
	  	
		   String[] stringlist = strlist.toArray(new String[strlist.size()]);
	  	
		   builder.setItems(stringlist, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
		    	// The index which lines up with area_list, the list loaded for the current region
		    	// and used to build the labels.
		    	area_tv.setText(area_list.get(which).getName());
		    	area_item_number = area_list.get(which).getId();
		    	city = area_list.get(which).getId();
		    	checkinput[5] = true;
			   }
		   });
	  	
		   builder.show();
	   builder.setNegativeButton("Cancel", null);
	 }
	
	// 성별 선택 dialog
	int state = 0;
	
	public void show() {
	 // Also re-evaluates the email flag, so opening the gender dialog refreshes checkinput[1] from
	 // the current text.
	 checkinput[1] = emailCheck(et2.getText().toString());
	 // 성별 선택 > 목록
	 sex = getResources().getStringArray(R.array.sexs);
	 //출력 > 다이얼로그 생성 출력하는 부분
	 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	 dialog.setTitle(getResources().getString(R.string.alert_poptitle));
	 dialog.setSingleChoiceItems(sex, state, new DialogInterface.OnClickListener() {
	   public void onClick(DialogInterface dialog, int which) {
	    state = which;
	   }
	  });
	  // 확인
	  dialog.setPositiveButton(getResources().getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {
	   @Override
	   public void onClick(DialogInterface dialog, int which) {
			gender.setText(sex[state]);
			// Index 0 of the sexs array maps to the code "0252", and every other index maps to
			// "0253".
			if(state == 0){
			    gend = "0252";
			} 
			else {
			    gend = "0253";
			}
			checkinput[2] = true;
	   }
	  });
	  // 취소
	  dialog.setNegativeButton(getResources().getString(R.string.pop_btn_cancel), new DialogInterface.OnClickListener() {
	   @Override
	   public void onClick(DialogInterface dialog, int which) {
	   }
	  });
	     
	  dialog.show();
	}
	
	// 생년월일 datepicker 
	int _year = 1993;
	int _month = 6;
	int _day = 15;
	
	void AlertDatePicker() {
	 DatePickerDialog dialog = new DatePickerDialog(this,
	   dateSetListener,
	   _year,
	   _month,
	   _day);
	 dialog.show();
	}
	
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
	 @Override
	 public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
	    	  
		 // The picker reports months 0 to 11, so this always adds one. For example, March 5, 1990
		 // arrives as 1990, 2, 5 and becomes "1990-03-05".
		 if(monthOfYear < 12) // 해당년도 1~12월로 바꾸기
	  		monthOfYear = monthOfYear + 1;

	    	  String month =""; // 월바꾸기
	    	  if(monthOfYear < 10)
	    		  month = "0"+monthOfYear;
	    	  else 
	    		  month+=monthOfYear;
	    	  
	    	  String day =""; // 일바꾸기
	    	  if(dayOfMonth < 10)
	    		  day = "0"+dayOfMonth;
	    	  else 
	    		  day+=dayOfMonth;
	    	  
	    	  // 여기서 생년월일 확인
	    	  checkinput[3] = true;
	    	  birth.setText(year + "-" + month + "-" +day );// 생년월일 형식으로 TextView의 값 지정
	    	  
	    	  // 다음에 달력을 열 때 선택한 날짜로 표시 (DatePicker 월은 0부터 시작)
	    	  _year = year;
	    	  // Stored back zero-based so the next opening starts at the chosen date; in the
	    	  // example, _month becomes 2.
	    	  _month = Integer.parseInt(month) - 1;
	    	  _day = Integer.parseInt(day);
			  // Holds the same text as the birth view and is the value returned in the result
			  // Intent.
			  bir = ""+year+"-"+month+"-"+day;
	}
	};
}
