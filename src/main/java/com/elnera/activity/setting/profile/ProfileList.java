/*
 * Shows the signed-in member's profile as a vertical list of title/value rows, built from a string
 * array and the static values in ElneRa, and lets the user edit a row by tapping it. Each value
 * TextView gets the id 100 plus its row index and is stored in textviewList in the same order, so
 * handlers find a row with id minus 100. Edits go through dialogs that call a server endpoint with
 * the session id. When the response's resultCode equals ElneRa.errorCode, the screen logs in again
 * with the stored credentials and repeats the request; a result_code of "1" updates both the row
 * and the matching ElneRa field. Password and phone changes run in separate activities and come
 * back through onActivityResult.
 */
package com.elnera.activity.setting.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.dao.CityDB_DAO;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.DBHelper;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ProfileList extends Activity {

	LinearLayout linear;
	LayoutInflater inflate;

	LinearLayout item1layout;
	LinearLayout item2layout;

	/**
	 * Value views of the item rows in row order; index i belongs to the view whose id is 100 + i,
	 * e.g. the email row is index 4 with id 104. The bank row is not in this list.
	 */
	ArrayList<TextView> textviewList = new ArrayList<TextView>();

	/**
	 * Input of the most recent edit dialog; name_change and email read it after OK is pressed.
	 */
	EditText alert_edit;

	TextStyle_util textutil;

	TextView titleview;
	TextView textview;

	TextView castle;
	TextView area;

	/**
	 * Ids of the entries picked from the first and second list of the region dialog, sent as
	 * member_zip_code_1 and member_zip_code_2.
	 */
	String castle_item_number;
	String area_item_number;

	int regionid;

	/**
	 * Database used to fill both region pick lists.
	 */
	DBHelper db = new DBHelper(ProfileList.this, "city", 1);

	ArrayList<CityDB_DAO> castle_list;
	ArrayList<CityDB_DAO> area_list;

	boolean menu_visible_flag; // 메뉴바 출력 플래그
	ImageView tabbt;
	
	/**
	 * Dispatches row taps by the view id that initView sets to 100 plus the row index: 101 and 103
	 * open separate screens, 102 and 104 a text dialog, 105 the gender choice, 106 the date picker
	 * and 107 the region dialog. The first row (id 100) has no case, so tapping it does nothing.
	 */
	View.OnClickListener click = new View.OnClickListener() { // 항목들 배열에 대한 클릭처리

		public void onClick(View v) {
			switch (v.getId()) {
			case 101: {
				

				Intent passwdchange = new Intent(ProfileList.this,
						ChangePasswd.class);
				// Started for a result so that onActivityResult can write the new value into row
				// 1.
				passwdchange.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(passwdchange, 0);
				break;

			}

			case 102:

				showEditAlertDialog(getResources().getString(
						R.string.profile_chname), v.getId());

				break;

			case 103: {
				Intent phoneintent = new Intent(ProfileList.this,
						Change_CallPhone.class);
				phoneintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(phoneintent, 0);

				break;
			}

			case 104:

				showEditAlertDialog(getResources().getString(
						R.string.profile_chemail), v.getId());

				break;

			case 105:

				showGenderAlertDialog(v.getId());

				break;

			case 106:

				AlertDatePicker(v.getId());

				break;

			case 107:

				showRegionDialog(v.getId());
				break;

			case R.id.profile_list2_bt1:
				Intent bankintent = new Intent(ProfileList.this,
						BankAccount.class);
				bankintent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(bankintent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 없애기
		overridePendingTransition(0, 0);
		setContentView(R.layout.profilelist);

		// initView runs first so the rows exist before the menu and top bar are set up.
		initView();
		initBar();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// The child screens report success through the result code itself, which equals the id of
		// the row they edit (101 password, 103 phone), so the row index is code - 100. Any other
		// code, such as a cancel, leaves the rows unchanged.
		if(resultCode==101){
			
			// The password row masks this text with the PasswordTransformationMethod set in
			// initView.
			textviewList.get(1).setText(data.getStringExtra("password"));
			
		}else if(resultCode==103) {
			
			textviewList.get(3).setText(data.getStringExtra("phone"));
			
		}
	}
	
	void initBar() {

		Menu.setupMenuBar(this, 4);

		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);

		// Applies the menu visibility before the toggle button gets its listener.
		init_menu();
		tabbt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(ProfileList.this);

			}
		});

		Topbar topbar = new Topbar(this);

		topbar.setTitletext(getResources().getString(R.string.title_profile));

		topbar.setLeftButton(R.xml.btn_home);

		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(ProfileList.this,
						PromotionList.class);
				startActivity(intent);
				finish();
			}

		});

		// The left button is configured a second time; this later listener only closes the screen
		// without starting PromotionList.
		topbar.setLeftButton(R.xml.btn_home);

		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			public void onClick(View v) {

				finish();

			}

		});

	}

	// Layout 정의

	void initView() {

		textutil = TextStyle_util.getUtil(this); // 글꼴 설정

		linear = (LinearLayout) findViewById(R.id.profile_linearlayout); // 베이스 레이아웃

		String[] item_title = getResources().getStringArray(
				R.array.profile_list); // 항목을 배열에 추가

		for (int icnt = 0; icnt < item_title.length + 1; icnt++) { // + 1을 하는 이유는,
																	// 은행 정보 수납 Layout 때문에
			inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (icnt == item_title.length) { // 항목 전부 끝나고, 은행 정보 수납 Layout

				item2layout = (LinearLayout) inflate.inflate(
						R.layout.profilelist_item2, null);
				((ImageView)item2layout.findViewById(R.id.profile_list2_bt1)).setVisibility(View.INVISIBLE);
				linear.addView(item2layout);

			} else {

				item1layout = (LinearLayout) inflate.inflate(
						R.layout.profilelist_item1, null);

				titleview = (TextView) item1layout
						.findViewById(R.id.profile_list1_txt1);
				textview = (TextView) item1layout
						.findViewById(R.id.profile_list1_txt2);

				textutil.setTextStyleHVCN(titleview); // 글꼴 설정하기
				textutil.setTextStyleHVCN(textview); // 글꼴 설정하기

				titleview.setText(item_title[icnt]);

				// Titles come from R.array.profile_list and values from this switch, so the array
				// order must match these cases (0 id, 1 password, 2 name, 3 phone, 4 email, 5
				// gender, 6 birthday, 7 region).
				switch (icnt) {

				case 0:
					textview.setText(ElneRa.user_id);
					break;
				case 1:

					textview.setText(ElneRa.user_pw);
					textview.setTransformationMethod(PasswordTransformationMethod.getInstance());

					break;
				case 2:

					textview.setText(ElneRa.user_name);

					break;
				case 3:

					textview.setText(ElneRa.user_phone);

					break;
				case 4:

					textview.setText(ElneRa.user_email);

					break;
				case 5:

					String[] gender = getResources().getStringArray(
							R.array.sexs);

					// Stored gender codes map to the first or second entry of R.array.sexs, the
					// same order gender() uses when it sends a choice; any other stored value
					// shows an empty row.
					if ("0252".equals(ElneRa.user_gender)) {

						textview.setText(gender[0]);

					} else if ("0253".equals(ElneRa.user_gender)) {
						textview.setText(gender[1]);
					} else {
						textview.setText("");
					}

					break;
				case 6:

					textview.setText(ElneRa.user_birth);

					break;
				case 7:

					// Region names are looked up from the stored zip codes; a missing name becomes
					// an empty string so the row never shows "null".
					DBHelper db = new DBHelper(this, "city.db", 1);
					String zip1 = db.getSelectCastleName(ElneRa.user_ZipCode1);
					if (zip1 == null)
						zip1 = "";
					String zip2 = db.getSelectAreaName(ElneRa.user_ZipCode2);
					if (zip2 == null)
						zip2 = "";
					textview.setText(zip1 + "\t " + zip2);
				
					
					break;

				}

				// Ids 100 to 107 are what click, the dialogs and onActivityResult use to find a
				// row; reordering the rows changes every one of them.
				textview.setId(icnt + 100);

				textview.setOnClickListener(click);

				textviewList.add(textview);
				linear.addView(item1layout);

			}

		}

	}// initView

	
	//메뉴바 관련 메서드
	void init_menu() {

		// menu_visible_flag is only read here and defaults to false, so the tabs start hidden
		// unless it is set before initBar.
		if (menu_visible_flag)
			Menu.allTabScreenVisble(this);
		else
			Menu.allTabScreenGone(this);
	}

	private void showCastleDialog(ArrayList<CityDB_DAO> list) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		ArrayList<String> strlist = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			CityDB_DAO dao = list.get(i);
			// Spaces are removed only from the shown labels; the listener takes the full name from
			// castle_list at the same index, which lines up because the caller passes castle_list.
			strlist.add(dao.getName().replace(" ", ""));
		}

		String stringlist[] = strlist.toArray(new String[strlist.size()]);

		builder.setItems(stringlist, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// A new first-level pick invalidates any earlier second-level pick, so area_flag
				// is reset and a second entry must be chosen again before OK is accepted.
				castle.setText(castle_list.get(which).getName());
				castle_item_number = castle_list.get(which).getId();
				castle_flag=true;
				area_flag=false;
			}
		});

		builder.show();
		builder.setNegativeButton("Cancel", null);

	}

	private void showAreaDialog(ArrayList<CityDB_DAO> list) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		ArrayList<String> strlist = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			CityDB_DAO dao = list.get(i);
			strlist.add(dao.getName().replace(" ", ""));
		}

		String[] stringlist = strlist.toArray(new String[strlist
		                         			.size()]);

		builder.setItems(stringlist, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// 입력 값을 검증하다
				if (castle_flag==true) {

					// Runs only after a first-level entry was picked in this dialog; area_list was
					// loaded for that entry's id.
					area.setText(area_list.get(which).getName());
					area_item_number = area_list.get(which).getId();
					area_flag=true;
				}
			}
		});

		builder.show();
		builder.setNegativeButton("Cancel", null);
	}

	/**
	 * Record whether both levels were picked since the region dialog opened; area() sends the
	 * change only when both are true.
	 */
	boolean castle_flag=false;
	boolean area_flag=false;
	
	public void showRegionDialog(final int id) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View View_dialog = inflater.inflate(R.layout.profile_chregion,
				(ViewGroup) findViewById(R.id.alert_edit_linear));

		// AlertDialog 생성하기
		AlertDialog.Builder Builder_AlertDialog = new AlertDialog.Builder(this);

		// 생성한 AlertDialog에 xml파일 연결하기
		Builder_AlertDialog.setView(View_dialog);

		// Cleared each time the dialog opens so that picks from an earlier, cancelled dialog are
		// not sent.
		castle_flag=false;
		area_flag=false;
		
		castle = (TextView) View_dialog.findViewById(R.id.signup3_address1);
		area = (TextView) View_dialog.findViewById(R.id.signup3_address2);

		castle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				castle_list = db.getCastleList();
				showCastleDialog(castle_list);
			}
		});

		area.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The second list depends on the first pick's id, so taps are ignored until one is
				// chosen.
				if(castle_flag==true){
				area_list = db.getAreaList(castle_item_number);
				showAreaDialog(area_list);
				}
			}
		});

		// 다이얼로그 타이틀에 텍스트 쓰기
		TextView TextView_Dialog = (TextView) View_dialog
				.findViewById(R.id.profile_chregion_title);
		TextView_Dialog
				.setText(getResources().getString(R.string.profile_chregion));

		// 확인 버튼 클릭시 실행
		Builder_AlertDialog.setPositiveButton(
				getResources().getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// id is the region row's view id (107), passed on so area() updates row
						// 107 - 100 = 7.
						area(id);
					}
				});

		// 취소 버튼 클릭시 실행
		Builder_AlertDialog.setNegativeButton(
				getResources().getString(R.string.pop_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// AlertDialog 생성 하기
		Builder_AlertDialog.create();

		// AlertDialog 보여주기
		Builder_AlertDialog.show();

	}

	void area(int regionid) {
		
		// Without both picks, OK only resets the flags.
		if(castle_flag==true&&area_flag==true){
			try{
				JSONHTTPConnection httpConnection = new JSONHTTPConnection();
				JSONObject responseData2 = null;
	
				String param = "?sessionID="+ElneRa.session_id+"&member_zip_code_1="+castle_item_number+"&member_zip_code_2="+area_item_number;
	
				String url = "/sign/memberAddressChange";
				responseData2 = JSONHTTPConnection.httpconnection(url,param);
	
				String errorcode = responseData2.getString("resultCode");
	
				// On the re-login code, logs in again with the stored id and password and, on
				// success (1), sends the same request again with the flags still set; if that
				// login fails, this method does nothing further.
				if(ElneRa.errorCode.equals(errorcode)){
	
					int login;
					login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
					
					if (login == 1) {
						area(regionid);
					}
					
					
				} else {
				
					if (responseData2.getString("result_code").toString().equals("1")) {
						textviewList.get(regionid - 100).setText(
								castle.getText().toString() + " "
										+ area.getText().toString());
						// The picked ids replace the stored zip codes that initView reads when it
						// builds the region row.
						ElneRa.user_ZipCode1 = castle_item_number;
						ElneRa.user_ZipCode2 = area_item_number;

						castle_flag=false;
						area_flag=false;
					}
				}

			}catch(Exception e){
				// Any failure, including a network error or a missing JSON key, shows a generic
				// toast and drops both picks.
				Toast.makeText(ProfileList.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
				
				castle_flag=false;
				area_flag=false;
			}
		}else{
			castle_flag=false;
			area_flag=false;
					
		}	
			
	}
	
	public void showEditAlertDialog(String title, final int id) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View View_dialog = inflater.inflate(R.layout.alertdialog_edit,
				(ViewGroup) findViewById(R.id.alert_edit_linear));

		// AlertDialog 생성하기
		AlertDialog.Builder Builder_AlertDialog = new AlertDialog.Builder(this);

		// 생성한 AlertDialog에 xml파일 연결하기
		Builder_AlertDialog.setView(View_dialog);

		alert_edit = (EditText) View_dialog
				.findViewById(R.id.alert_edit_edittext);

		// 알랏다이얼로그 에디터 텍스트 제한
		switch (id) {

		// Name: plain text, at most 19 characters; name_change applies its further rules after OK.
		case 102:
			alert_edit.setInputType(InputType.TYPE_CLASS_TEXT);
			alert_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
			break;

		// Email: email keyboard, at most 100 characters; any other id keeps the layout's default
		// input settings.
		case 104:
			alert_edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			alert_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			break;

		}

		// 다이얼로그 타이틀에 텍스트 쓰기
		TextView TextView_Dialog = (TextView) View_dialog
				.findViewById(R.id.alert_edit_textview);
		TextView_Dialog.setText(title);

		// 확인 버튼 클릭시 실행
		Builder_AlertDialog.setPositiveButton(
				getResources().getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Only the two ids that open this dialog are handled; for any other id OK
						// does nothing.
						switch (id) {

						case 102:

							name_change();

							break;

						case 104:
							email();
							break;

						}

					}
				});

		// 취소 버튼 클릭시 실행
		Builder_AlertDialog.setNegativeButton(
				getResources().getString(R.string.pop_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		// AlertDialog 생성 하기
		Builder_AlertDialog.create();

		// AlertDialog 보여주기
		Builder_AlertDialog.show();

	}

	/**
	 * Validates the typed address, asks the server whether it is free, and only then sends the
	 * change; both requests use the same re-login-and-retry handling.
	 */
	void email() {

		if (emailCheck(alert_edit.getText().toString())) {

			boolean emailId_check = false;

			try {

				JSONObject responseData;
				JSONObject jsonData;
				JSONObject responseData2 = null;

				jsonData = new JSONObject();
				JSONHTTPConnection httpConnection = new JSONHTTPConnection();
				String url;

				jsonData.put("member_email", alert_edit.getText().toString()); // 이메일
																				// 중복체크
																				// jSon
				responseData = new JSONObject();

				url = "/member/selectEmailCheck";
				String param = "?member_email=" + alert_edit.getText().toString(); 

				responseData2 = JSONHTTPConnection.httpconnection(url,param);
				String errorcode = responseData2.getString("resultCode");

				// After a successful re-login the whole method runs again, both steps included;
				// this frame then skips the change request because emailId_check is still false.
				if (ElneRa.errorCode.equals(errorcode)){
					
					int login;
					login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
					
					if (login == 1) {
						email();
					} else { //로그인 실패 시
						ElneRa.finish_activity = true;
						Toast.makeText(getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG).show();
						finish();
					}
					
				} else {
					// A result_code of 1 means the address may be used; any other value shows the
					// duplicate message and returns before the change request.
					int state = responseData2.getInt("result_code");

					if (state == 1)
						emailId_check = true;
					else {

						emailId_check = false;
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.err_sign3_emailcheck),
										Toast.LENGTH_SHORT).show();
						return;
					}
				}
			} catch (Exception e) {
				// A failed check leaves emailId_check false, so no change request is sent.
				Toast.makeText(ProfileList.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}

			// 중복체크를 통과한 이메일만 변경 요청한다.
			if (emailId_check) {

				try {

					JSONHTTPConnection httpConnection = new JSONHTTPConnection();
					JSONObject responseData2 = null;
					// 서버 업로드

					String param = "?sessionID="+ElneRa.session_id+"&member_email="+alert_edit.getText().toString();

					String url = "/sign/memberEmailChange";
					responseData2 = JSONHTTPConnection.httpconnection(url, param);
					String errorcode = responseData2.getString("resultCode");

					if(ElneRa.errorCode.equals(errorcode)){ 

						int login;
						login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
						
						if (login == 1) {
							email();
						} else { //로그인 실패 시
							ElneRa.finish_activity = true;
							Toast.makeText(getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG).show();
							finish();
						}
						
					} else {
					

					if (responseData2.getString("result_code").toString()
							.equals("1")) {

						// Row 4 is the email row (id 104).
						textviewList.get(4).setText(
								alert_edit.getText().toString());
						ElneRa.user_email = alert_edit.getText().toString();

					}
					}
				
				} catch (Exception e) {
					Toast.makeText(ProfileList.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}

			}

		} else {

			// Addresses rejected by emailCheck never reach the server.
			Toast.makeText(
					ProfileList.this,
					getResources().getString(R.string.err_sign3_txt2),
					Toast.LENGTH_SHORT).show();

		}

	}

	String[] sex;

	/**
	 * View id of the gender row, stored when OK is pressed.
	 */
	int sexid;

	/**
	 * Index of the chosen entry in R.array.sexs; kept between dialogs so the last choice is
	 * preselected, and read by gender() to pick the code to send.
	 */
	int state = 0;

	public void showGenderAlertDialog(final int id) {

		sex = getResources().getStringArray(R.array.sexs);

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.alert_poptitle));
		// A selection only updates state; nothing is sent until OK is pressed.
		dialog.setSingleChoiceItems(sex,state, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				state = which;
			}
		});
		dialog.setPositiveButton(
				getResources().getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sexid = id;
						gender();
					}
				});

		dialog.setNegativeButton(
				getResources().getString(R.string.pop_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

		dialog.show();

	}

	void gender() {

		try {

			String gender;

			// Index 0 sends the code that initView shows as gender[0]; any other index sends the
			// second code.
			if (state == 0) {
				gender = "0252";
			} else {
				gender = "0253";
			}

			JSONHTTPConnection httpConnection = new JSONHTTPConnection();
			JSONObject responseData2 = null;
			// 서버 업로드

			String param = "?sessionID="+ElneRa.session_id+"&member_gender="+gender;

			String url = "/sign/memberGenderChange";

			responseData2 = JSONHTTPConnection.httpconnection(url, param);
			// result_code is read before resultCode is checked, so a response without it ends in
			// the catch block even when it carries the re-login code.
			String result = responseData2.getString("result_code").toString();

			String errorcode = responseData2.getString("resultCode");
			
			if(ElneRa.errorCode.equals(errorcode)){

				int login;
				login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
				
				if (login == 1) {
					gender();
				} else { //로그인 실패 시
					ElneRa.finish_activity = true;
					Toast.makeText(getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG).show();
					finish();
				}
				
			} else {
			
			if (result.equals("1")) {

				// sexid - 100 is 5, the gender row.
				textviewList.get(sexid - 100).setText(sex[state]);

				ElneRa.user_gender = gender;
				}
			}
		} catch (Exception e) {
			Toast.makeText(ProfileList.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			
		}

	}



	/**
	 * Accepts a name only if it has 2 or more characters, is under 60 bytes in the platform
	 * default charset, and contains no ASCII space, punctuation or digit; letters of any script
	 * pass. For example "Kim" passes, "K1m" fails on '1', and "a" fails the length check. Empty
	 * input shows no message and sends nothing.
	 */
	void name_change() {

		boolean checkinput = false;

		if (alert_edit.getText().toString().getBytes().length < 60
				&& alert_edit.getText().length() > 1) {

			// checkinput is set true by each passing character and false at the first failing one,
			// where the loop stops, so it ends true only when every character passed.
			for (int i = 0; i < alert_edit.getText().length(); i++) {
				

				if (alert_edit.getText().equals("")
						|| (alert_edit.getText().charAt(i) >= 0x20 && alert_edit
								.getText().charAt(i) <= 0x2f)
						|| (alert_edit.getText().charAt(i) >= 0x3a && alert_edit
								.getText().charAt(i) <= 0x40)
						|| (alert_edit.getText().charAt(i) >= 0x5b && alert_edit
								.getText().charAt(i) <= 0x60)
						|| (alert_edit.getText().charAt(i) >= 0x7b && alert_edit
								.getText().charAt(i) <= 0x7e)) { // 특수문자 허용않함
					checkinput = false;
					Toast.makeText(ProfileList.this,
							getResources().getString(R.string.err_sign3_txt1_2),
							Toast.LENGTH_SHORT).show();
					
					break;
				} else if (alert_edit.getText().charAt(i) >= 0x30 && // 숫자
						alert_edit.getText().charAt(i) <= 0x39) {
					Toast.makeText(ProfileList.this,
							getResources().getString(R.string.err_sign3_txt1_3),
							Toast.LENGTH_SHORT).show();
					checkinput = false;
					break;
				} else { // 형식에 맞을 시
					checkinput = true;
				}

			}

		} else if (alert_edit.getText().length() != 0) { // 길이가 맞지 않을 시
			Toast.makeText(ProfileList.this,
					getResources().getString(R.string.err_sign3_txt1_3),
					Toast.LENGTH_SHORT).show();
			checkinput = false;

		}

		if (checkinput == true) {
			try {

				JSONHTTPConnection httpConnection = new JSONHTTPConnection();
				JSONObject responseData2 = null;
				// 서버 업로드
				
				String name = "" +  alert_edit.getText().toString();
				// The name is URL-encoded before it is appended, so non-ASCII letters and reserved
				// characters survive in the query string.
				name = URLEncoder.encode(new String (name.getBytes("UTF-8")));
				String param = "?sessionID="+ElneRa.session_id+"&member_name="+name;

				String full_url = "/sign/memberNameChange";
				responseData2 = JSONHTTPConnection.httpconnection(full_url, param);
				String errorcode = responseData2.getString("resultCode");

				if(ElneRa.errorCode.equals(errorcode)){

					int login;
					login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
					
					if (login == 1) {
						name_change();
					} else { //로그인 실패 시
						ElneRa.finish_activity = true;
						Toast.makeText(getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG).show();
						finish();
					}
					
				} else {
				

				if (responseData2.getString("result_code").toString()
						.equals("1")) {

					// Row 2 is the name row (id 102).
					textviewList.get(2).setText(
							alert_edit.getText().toString());
					ElneRa.user_name = alert_edit.getText().toString();
				}
				}

			} catch (Exception e) {
				Toast.makeText(ProfileList.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 이름 체크
	boolean nameCheck(String name) {
		Pattern pattern = Pattern.compile("^[\uac00-\ud7a3]{2,8}$");
		// 이름 입력값이 한글 2~8자로만 이루어졌는지 체크
		Matcher match = pattern.matcher(name);
		return match.find();
	}

	// 이메일 체크
	boolean emailCheck(String email) {
		Pattern pattern = Pattern
				.compile("^[_0-9a-zA-Z-]+@[0-9a-zA-Z]+(\\.[_0-9a-zA-Z-]+)*$");
		// 이메일 입력값 체크 패턴 형식(ID@서버) 1. @ 앞자리는 숫자,영어,_,-로 이루어져야 한다.
		// 2. @와 첫 '.' 사이에는 영어,숫자만 사용가능하다. 3. 이후 '.'으로 이어지는 부분에는
		// 영어,숫자,_,-만 사용가능하다.
		Matcher match = pattern.matcher(email);
		return match.find();

	}

	/**
	 * Each date set in the dialog is sent straight to the server, with no separate confirm step.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			submitBirthDay(year, monthOfYear, dayOfMonth);
		}
	};

	int birth_id;

	/**
	 * Date the picker opens at, with a zero-based month as DatePickerDialog expects; a successful
	 * submitBirthDay moves it to the saved birthday.
	 */
	int _year = 1993;
	int _month = 6;
	int _day = 15;

	void AlertDatePicker(int id) {
		// Kept so that submitBirthDay updates the row with this id (106, index 6).
		birth_id = id;

		GregorianCalendar calendar = new GregorianCalendar();
		new DatePickerDialog(ProfileList.this, dateSetListener, _year, _month,
				_day).show();
	}

	void submitBirthDay(int year, int monthOfYear, int dayOfMonth) {

		String month, day;

		// DatePickerDialog months run 0 to 11, so this shifts them to 1 to 12; e.g. a pick of 5
		// March 1990 arrives as (1990, 2, 5), becomes month "03" and day "05", and is sent as
		// 1990-03-05.
		if (monthOfYear < 12) {
			monthOfYear += 1;
		}
		if (monthOfYear < 10) { // 1~9월
			month = "0" + monthOfYear;
		} else {
			month = "" + monthOfYear;
		}

		if (dayOfMonth < 10) { // 1~9일
			day = "0" + dayOfMonth;
		} else {
			day = "" + dayOfMonth;
		}

		try {

			JSONHTTPConnection httpConnection = new JSONHTTPConnection();
			JSONObject responseData2 = null;
			// 서버 업로드

			String param = "?sessionID="+ElneRa.session_id+"&member_birthday="+year+ "-" + month + "-" + day;

			String url = "/sign/memberBirthDayChange";
			responseData2 = JSONHTTPConnection.httpconnection(url, param);
			// As in gender(), result_code is read before the re-login check, so a response without
			// it goes to the catch block.
			String result = responseData2.getString("result_code").toString();

			String errorcode = responseData2.getString("resultCode");

			if(ElneRa.errorCode.equals(errorcode)){

				int login;
				login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
				
				if (login == 1) {
					// 0부터 시작하는 원래 월 값으로 다시 시도
					submitBirthDay(year,monthOfYear - 1,dayOfMonth);
				} else { //로그인 실패 시
					ElneRa.finish_activity = true;
					Toast.makeText(getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG).show();
					finish();
				}
				
			} else {
			
			if (result.equals("1")) {

				textviewList.get(birth_id - 100).setText(
						year + "-" + month + "-" + day);
				ElneRa.user_birth = year + "-" + month + "-" + day;

				_year = year;
				// DatePickerDialog 의 월은 0부터 시작
				_month = Integer.parseInt(month) - 1;
				_day = Integer.parseInt(day);
			}
		}

		} catch (Exception e) {
			Toast.makeText(ProfileList.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
		}

	}	
	
	
	/**
	 * Logs in again with the stored credentials; on failure it only sets the shared finish flag
	 * and shows a toast, leaving onResume to close the screen.
	 */
	private void auto_login() { //로그인 자동 시도
		
		int login;
		login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
		
		if (login == 1) {
			
		} else { //로그인 실패 시
			
			ElneRa.finish_activity = true;
			Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// ElneRa.finish_activity is set by failed re-logins in this class; checking it here closes
		// the screen when it returns to the front with the flag set.
		if(ElneRa.finish_activity == true)
			finish();
	}

}
