/*
 * Shows the settings list and sends each row to mail, the about screen, the terms screens, logout
 * or account removal. Logout starts from a confirm dialog. LogoutTask then calls the server on a
 * worker thread, and killApp clears the shared login state, turns off auto login and restarts at
 * the login screen. The same logout path runs when UserOut returns result code 7 with user_delete
 * set.
 */
package com.elnera.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnera.IDLogin;
import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.adapter.SettingAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends Activity {

	ImageView tabbt;
	boolean menu_visible_flag;

	private ListView list;
	ArrayList<String> titlelist;

	EditText alert_edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.setting);

		initBar();

		list = (ListView) findViewById(R.id.setting_list);

		// The rows come from a string array resource, so the positions in the switch below follow
		// that array's order.
		String[] titlearr = getResources().getStringArray(R.array.setting_title);
		titlelist = new ArrayList<String>();

		for (int i = 0; i < titlearr.length; i++) {
			titlelist.add(titlearr[i]);
		}

		SettingAdapter adapter = new SettingAdapter(Setting.this, titlelist);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only positions 0 to 3, 5 and 6 have a case, so a tap on any other row does
				// nothing.
				switch (position) {
				case 0: // 고객센터 메일보내기

					Uri uri = Uri.parse("mailto:help@company.example");
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(it);

					break;

				case 1: // 버전 정보

					Intent about = new Intent(Setting.this, About.class);
					startActivity(about);

					break;

				case 2: // 이용약관

					Intent terms = new Intent(Setting.this, Terms.class);
					// Terms reads this "direction" extra: "1" loads the service terms, and any
					// other value loads the privacy policy.
					terms.putExtra("direction", "1");
					startActivityForResult(terms, 1);
					break;

				case 3: // 개인정보 취급방침

					Intent privacy = new Intent(Setting.this, Terms.class);
					privacy.putExtra("direction", "2");
					startActivityForResult(privacy, 2);
					break;

				case 5: // 로그 아웃

					alert_dialog_back();

					break;
				case 6: // 회원탈퇴

					Intent i = new Intent(Setting.this, UserOut.class);
					// onActivityResult does not check request code 0; only the result code decides
					// whether logout runs.
					startActivityForResult(i, 0);

					break;
				}

			}
		});
	}

	void initBar() {
		Menu.setupMenuBar(this, 4);

		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();

		tabbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Menu.allTab_AnimationVisible(Setting.this);

			}
		});

		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.title_setting));
		topbar.setLeftButton(R.xml.btn_home);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Setting.this, PromotionList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	void init_menu() {
		// 기본 값 False
		if (menu_visible_flag) {
			Menu.allTabScreenVisble(this);
		} else {
			Menu.allTabScreenGone(this);
		}

	}

	private void alert_dialog_back() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.logout));
		alertDialog.setButton(getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new LogoutTask().execute(100);
			}
		});
		alertDialog.setButton2(getString(R.string.pop_btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});
		alertDialog.show();
	}

	public void logout_JSON() {
		try {
			JSONObject result_html = new JSONObject();
			JSONHTTPConnection http_connect = new JSONHTTPConnection();

			String url = "/sign/logout?";
			String param = "sessionID=" + ElneRa.session_id;

			result_html = http_connect.httpconnection(url, param);
			String result_code = result_html.getString("result_code");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... arg0) {

			logout_task_JSON();

			// The null result is never read, because onPostExecute calls killApp without looking
			// at it.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(Integer result) {

			// killApp runs on the UI thread after the server call, whether or not that call
			// succeeded.
			killApp();
		}

		@Override
		protected void onCancelled() {

		}

	}

	/**
	 * Empties the in-memory login fields and sets finish_activity so other screens close on their
	 * next onResume. It then stores auto_login as false, finishes this screen and starts IDLogin.
	 */
	void killApp() {
		ElneRa.login_yn = false;
		ElneRa.user_id = "";
		ElneRa.session_id = "";
		ElneRa.user_pw = "";

		ElneRa.finish_activity = true;

		SharedPreferences settings = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor autoLogin = settings.edit();
		autoLogin.putBoolean("auto_login", false);
		autoLogin.commit();

		finish();

		Intent exit_intent = new Intent(getApplicationContext(), IDLogin.class);
		exit_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP removes the activities above an existing IDLogin instance, and the KILL_APP
		// extra is passed for IDLogin to read.
		exit_intent.putExtra("KILL_APP", true);
		startActivity(exit_intent);

	}

	/**
	 * Every branch sets finish_activity to true, including a JSON parse failure, so the server's
	 * result code does not change what happens next.
	 */
	public void logout_task_JSON() {
		try {
			JSONObject result_html = new JSONObject();
			JSONHTTPConnection http_connect = new JSONHTTPConnection();

			String url = "/sign/logout?";
			String param = "sessionID=" + ElneRa.session_id;

			result_html = http_connect.httpconnection(url, param);
			String result_code = result_html.getString("result_code");

			if (result_code.equals("1")) {
				ElneRa.finish_activity = true;

			} else {
				ElneRa.finish_activity = true;
			}

		} catch (JSONException e) {
			ElneRa.finish_activity = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (ElneRa.finish_activity) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The data Intent is read only for result code 7, and a missing user_delete extra counts
		// as false.
		if (resultCode == 7) {

			boolean delete = data.getBooleanExtra("user_delete", false);

			Log.d("tag", "delete > " + delete);
			if (delete) {
				new LogoutTask().execute(0);
			}
		}

	}
}
