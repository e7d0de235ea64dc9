/*
 * Login screen that checks the typed id and password, then signs in on a background task while an
 * animated overlay is shown; the task first refreshes the server address. A successful login
 * stores the credentials for auto-login, starts the download service and moves to the promotion
 * list. Result codes 2 to 4 each show their own toast, and any other code shows a generic one.
 * Sign-up results come back through onActivityResult, which registers the new member and then runs
 * the same login task with the returned id and password. The id, pw and login_result fields are
 * shared between the UI handlers and the task, so they are set before a task starts and read only
 * after it finishes.
 */
package com.elnera;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.activity.lotto.PromotionList;
import com.elnera.dao.SignUp_DAO;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.FirstGetLogin;
import com.elnera.service.DownloadService;
import com.elnera.sign_up.FindIdPasswd;
import com.elnera.sign_up.SignUp1;
import com.elnera.util.ElneRa;
import com.elnera.util.PopupDB;
import com.elnera.util.TextStyle_util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IDLogin extends Activity {

	private LinearLayout layout;
	private FrameLayout frame_layout;
	private EditText text_id;
	private EditText text_pw;

	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation;
	/**
	 * Outcome of the last login attempt, written by AccumulateTask in the background and read in
	 * onPostExecute; 1 means success, 2 to 4 select specific toasts, anything else the generic
	 * failure toast.
	 */
	private int login_result = 0;

	/**
	 * Credentials captured from the fields, or from sign-up, just before a task starts; the task
	 * reads these rather than the EditTexts.
	 */
	private String id = "";
	private String pw = "";
	/**
	 * Filled with the sign-up fields in onActivityResult alongside the query string; as an
	 * instance field it keeps the keys from earlier sign-ups.
	 */
	JSONObject jobj = new JSONObject();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.id_login);
		overridePendingTransition(0, 0);

		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);

		// The loading overlay is built in code and added last to the frame layout so it draws over
		// the form; it stays invisible until a task shows it.
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();

		frame_layout.addView(progress_dialog);

		progress_dialog.setVisibility(View.INVISIBLE);

		// Resets the shared static flag each time the login screen is created.
		ElneRa.finish_activity = false;

		layout = (LinearLayout) findViewById(R.id.layout);
		text_id = (EditText) findViewById(R.id.text_id);
		text_pw = (EditText) findViewById(R.id.text_pw);
		ImageView btn_login = (ImageView) findViewById(R.id.btn_login);
		TextView text_find_pw = (TextView) findViewById(R.id.text_find_pw);
		ImageView login_signup_bt = (ImageView) findViewById(R.id.login_signup_bt);

		TextStyle_util textstyle = TextStyle_util.getUtil(IDLogin.this);
		textstyle.setTextStyleNomal(text_id);
		textstyle.setTextStyleNomal(text_pw);
		textstyle.setTextStyleHVCN(text_find_pw);

		PopupDB db = new PopupDB(IDLogin.this);
		// Seeds the intro table only when its count is zero.
		if (db.getintroCOUNT() == 0) {
			db.initIntro();
		}

		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Any press on the background hides the soft keyboard; returning true consumes
				// every touch on the layout, not only ACTION_DOWN.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(text_id.getWindowToken(), 0);
					break;

				default:
					break;
				}
				return true;
			}

		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				id = text_id.getText().toString();
				pw = text_pw.getText().toString();
				// The empty id is checked first, so with both fields empty only the id toast
				// appears; the task's argument 100 is never read.
				if (id.equals("")) {
					Toast.makeText(IDLogin.this,
							getString(R.string.toast_01), Toast.LENGTH_SHORT)
							.show();
				} else if (pw.equals("")) {
					Toast.makeText(IDLogin.this,
							getString(R.string.toast_02), Toast.LENGTH_SHORT)
							.show();
				} else {

					new AccumulateTask().execute(100);

				}

			}
		});// 확인버튼 누른것

		login_signup_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IDLogin.this, SignUp1.class);
				// onActivityResult matches on the result code 1001, not this request code, so the
				// sign-up screen must finish with that result code for registration to run.
				startActivityForResult(intent, 1001);
			}
		});

		text_find_pw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(IDLogin.this, FindIdPasswd.class);
				startActivity(intent);

			}
		});

		text_pw.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Pressing Done on the keyboard runs the same validation and login as the button;
				// returning false lets the editor still apply its default action.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					id = text_id.getText().toString();
					pw = text_pw.getText().toString();
					if (id.equals("")) {
						Toast.makeText(IDLogin.this,
								getString(R.string.toast_01), Toast.LENGTH_SHORT)
								.show();
					} else if (pw.equals("")) {
						Toast.makeText(IDLogin.this,
								getString(R.string.toast_02), Toast.LENGTH_SHORT)
								.show();
					} else {

						new AccumulateTask().execute(100);

					}
				}
				return false;
			}
		});
		// 로그인 하기

	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);

		// A KILL_APP extra delivered to the running instance closes this screen and then asks for
		// the whole package to be stopped.
		boolean kill_app = newIntent.getBooleanExtra("KILL_APP", false);
		if(kill_app) {
			finish();
			requestKillProcess(getApplication());
		}
	}

	public void requestKillProcess(final Context context) {
		// Reads the SDK level from the legacy string field; below level 8 the package is restarted
		// at once.
		int sdk = Integer.parseInt(Build.VERSION.SDK);

		if (sdk < 8) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			// From level 8 on, a named thread polls the running processes for this app's process
			// and calls restartPackage once its importance is background or numerically higher;
			// the loop has no exit and yields after each match.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					final String kTargetProcess = getApplicationInfo().processName;
					while (true) {
						List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
						for (ActivityManager.RunningAppProcessInfo info : procList) {
							if (info.processName.equals(kTargetProcess)) {
								if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
									am.restartPackage(getPackageName());
								}
								Thread.yield();
								break;
							}
						}
					}
				}
			}, "Process Killer");
			thread.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The data intent must carry the nationalnumber, id, password and phone extras; those four
		// reads sit outside the try block.
		if (resultCode == 1001) {
			SignUp_DAO signup = new SignUp_DAO();
			signup.setNationalNumber(data.getStringExtra("nationalnumber"));
			signup.setId(data.getStringExtra("id"));
			signup.setPassword(data.getStringExtra("password"));
			signup.setPhone(data.getStringExtra("phone"));

			ArrayList<String> list = new ArrayList<String>();
			list.add(signup.getId());
			list.add(signup.getPassword());
			list.add(signup.getNationalNumber());
			list.add(signup.getPhone());
			// Both terms-consent fields are sent with the same fixed value.
			list.add("0132");
			list.add("0132");

			ArrayList<String> mapkeylist = new ArrayList<String>();
			mapkeylist.add("member_id");
			mapkeylist.add("member_password");
			mapkeylist.add("member_national_no");
			mapkeylist.add("member_cell_no");
			mapkeylist.add("member_terms_yn");
			mapkeylist.add("member_info_use_terms_yn");

			String url = "";
			// Keeps the new credentials so the login task started below signs in with them.
			id = signup.getId();
			pw = signup.getPassword();
			try {
				// Keys and values pair by index; each value is UTF-8 URL-encoded and '&' follows
				// every pair but the last, e.g. id "a b" and password "p&1" begin the query as
				// member_id=a+b&member_password=p%261&.
				for (int i = 0; i < list.size(); i++) {
					jobj.put(mapkeylist.get(i), list.get(i));
					if ((list.size() - 1) == i) {
						url += mapkeylist.get(i) + "=" + URLEncoder.encode(list.get(i), "UTF-8");
					} else {
						url += mapkeylist.get(i) + "=" + URLEncoder.encode(list.get(i), "UTF-8") + "&";
					}
				}
				JSONHTTPConnection conn = new JSONHTTPConnection();

				JSONObject result = conn.DownloadHtml2("/sign/memberInsertProc?", url);

				// On result_code "1" the login task runs with the new account, and its argument 0
				// is ignored; any exception, such as a missing key or encoding error, shows the
				// toast_11 message instead.
				if (result.get("result_code").toString().equals("1")) {
					new AccumulateTask().execute(0);
				} else {
					Toast.makeText(this, getString(R.string.toast_12), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
			}

		}
	}

	void getDomain() {
		String url = "/version/updateDomainCheck";
		JSONHTTPConnection conn = new JSONHTTPConnection();
		JSONObject result_json = conn.defaultDownloadHtml(ElneRa.defaultDomain + url);

		try {
			if (result_json.getString("result_code").equals("1")) {
				String domain_ip = result_json.getString("domain_ip");
				ElneRa.serveraddres = "http://" + domain_ip + ":8080";
				ElneRa.server = ElneRa.serveraddres;
				ElneRa.ftpaddress = domain_ip;
				ElneRa.imageServeraddress = ElneRa.serveraddres;
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes the domain and then logs in off the UI thread; the outcome travels through
	 * login_result because doInBackground returns null.
	 */
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {


		@Override
		protected void onPreExecute() {
			progress_dialog.setVisibility(View.VISIBLE);
			loadAnimation.start();
		}// 실행전


		@Override
		protected Integer doInBackground(Integer... arg0) {

			getDomain();
			// getDomain runs first, so the address update completes before the login call is made.
			login_result = FirstGetLogin.login(IDLogin.this, id, pw);
			return null;
		}


		protected void onProgressUpdate(Integer... progress) {

		}// 도중메시지

		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);

			// Success saves the credentials for auto-login with a synchronous commit, then starts
			// the download service before opening the promotion list and closing this screen.
			if (login_result == 1) {
				SharedPreferences.Editor editor = getSharedPreferences("login",
						MODE_PRIVATE).edit();
				editor.putBoolean("auto_login", true);
				editor.putString("user_id", id);
				editor.putString("user_pw", pw);
				editor.commit();

				Intent downservice = new Intent(IDLogin.this,
						DownloadService.class);
				startService(downservice);

				Intent intent = new Intent(IDLogin.this, PromotionList.class);
				startActivity(intent);
				finish();
			} else if (login_result == 2) {
				Toast.makeText(IDLogin.this, getString(R.string.toast_03),
						Toast.LENGTH_SHORT).show();
			} else if (login_result == 3) {
				Toast.makeText(IDLogin.this, getString(R.string.toast_04),
						Toast.LENGTH_SHORT).show();
			} else if (login_result == 4) {
				Toast.makeText(IDLogin.this, getString(R.string.toast_05),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(IDLogin.this, getString(R.string.toast_06),
						Toast.LENGTH_SHORT).show();
			}

		}
		// 실행 끝난후

		protected void onCancelled() {
			// Cancelling only hides the overlay; login_result keeps its previous value.
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);

		}// 강제종료
	}

	/**
	 * Shows the same overlay as the login task but only refreshes the server address.
	 */
	private class DefaultServerTask extends AsyncTask<Integer, Integer, Integer> {


		@Override
		protected void onPreExecute() {
			progress_dialog.setVisibility(View.VISIBLE);
			loadAnimation.start();
		}// 실행전


		@Override
		protected Integer doInBackground(Integer... arg0) {

			getDomain();
			return null;
		}


		protected void onProgressUpdate(Integer... progress) {

		}// 도중메시지

		protected void onPostExecute(Integer result) {

			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);

		}
		// 실행 끝난후

		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);

		}// 강제종료
	}

	/**
	 * Confirming exit runs LogoutTask; cancel just closes the dialog.
	 */
	private void alert_dialog_back() {
		AlertDialog dialog = new AlertDialog.Builder(IDLogin.this).create();
		dialog.setMessage(getString(R.string.pop_text_exit));
		dialog.setButton(getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new LogoutTask().execute(100);
					}
				});
		dialog.setButton2(getString(R.string.pop_btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Back never leaves the screen directly; it always asks for confirmation first.
	 */
	public void onBackPressed() {
		alert_dialog_back();
	}

	/**
	 * Does no background work; its only effect is in onPostExecute, which closes the screen and
	 * ends the process with System.exit(0).
	 */
	private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {


		@Override
		protected void onPreExecute() {

		}// 실행전


		@Override
		protected Integer doInBackground(Integer... arg0) {

			return null;
		}


		protected void onProgressUpdate(Integer... progress) {

		}// 도중메시지

		protected void onPostExecute(Integer result) {

			finish();
			System.exit(0);
		}


		protected void onCancelled() {

		}// 강제종료
	}
}
