/*
 * Shows one winner's post, chosen by the "talk_seq" intent extra, together with its comments, and
 * lets the user add a comment. AccumulateTask moves the network work off the UI thread. Mode 1
 * downloads the post into the activity's fields and postlist, and onPostExecute then binds them to
 * the views. Mode 2 submits the comment and, on success, starts a mode 1 reload from the UI
 * thread. Both requests react to a session error code by logging in again with the stored
 * credentials and repeating themselves.
 */
package com.elnera.activity.setting.whowin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.dao.WhowinCommentDao;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.ImageDownloader;
import com.elnera.util.TextStyle_util;
import com.elnera.util.adapter.WhowinCommentAdapter;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhowinViewer extends Activity {

	TextView name, title, txt, date;
	ListView whowin_comment;
	ImageView whowin_view_img;
	EditText whowin_comment_edit;
	ImageView comment_submit;

	TextStyle_util textutil;

	/**
	 * Read from the intent in viewInit and sent with both the detail request and the comment
	 * insert.
	 */
	String talk_seq;

	/**
	 * Written by datadown on the background thread and read by setDataView on the UI thread;
	 * win_times stays null until a download succeeds, which is what onPostExecute checks.
	 */
	String member_name, win_times, talk_image_path, talk_content, reg_date, result_code;

	/**
	 * Replaced by a fresh list at the start of every datadown, so a reload after posting a comment
	 * shows each comment once instead of appending to the old list.
	 */
	ArrayList<WhowinCommentDao> postlist;

	/** Bottom Menu Variable */
	ImageView tabbt;
	/** Bottom Menu visible Variable */
	boolean menu_visible_flag = false;

	// Loading indicator
	private FrameLayout frame_layout;
	/**
	 * Created hidden in initBar; shown in onPreExecute and hidden again in onPostExecute or
	 * onCancelled.
	 */
	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.whowin_view);
		// viewInit must run before dataInit, because the task's onPreExecute starts loadAnimation,
		// which initBar creates, and datadown needs talk_seq from the intent.
		viewInit();
		dataInit();
	}

	void viewInit() {
		initBar();
		name = (TextView) findViewById(R.id.whowin_top_name);
		title = (TextView) findViewById(R.id.whowin_top_title);
		txt = (TextView) findViewById(R.id.whowin_view_txt);
		date = (TextView) findViewById(R.id.whowin_view_date);
		comment_submit = (ImageView) findViewById(R.id.whowin_comment_savebt);
		whowin_comment_edit = (EditText) findViewById(R.id.whowin_comment_edit);
		whowin_view_img = (ImageView) findViewById(R.id.whowin_view_img);
		whowin_comment = (ListView) findViewById(R.id.whowin_comment);
		textutil = TextStyle_util.getUtil(this);
		textutil.setTextStyleNomal(txt);
		textutil.setTextStyleNomal(date);
		textutil.setTextStyleNomal(name);
		textutil.setTextStyleHVCN(title);
		talk_seq = getIntent().getStringExtra("talk_seq");
		comment_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty edit box sends nothing; only non-empty text starts mode 2.
				if (whowin_comment_edit.getText().length() > 0) {
					new AccumulateTask().execute(2);
				}
			}
		});
	}

	void dataInit() {
		new AccumulateTask().execute(1);
	}

	/** Topbar Init */
	void initBar() {
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.whowin_main_title));
		topbar.setLeftButton(R.xml.btn_back);

		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topbar.setRightButton(R.xml.btn_my);
		topbar.setOnRightButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WhowinViewer.this, WhowinMyPostscript.class);
				startActivity(intent);
			}
		});

		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs on the background thread. If resultCode equals the session error code, it logs in and
	 * calls itself again only when the login returns 1. Otherwise postlist stays empty and the
	 * fields keep their old values. JSON and other exceptions are swallowed, so a failure only
	 * shows up as unchanged fields.
	 */
	void datadown() {
		postlist = new ArrayList<WhowinCommentDao>();
		try {
			String param = "?sessionID=" + ElneRa.session_id + "&talk_seq=" + talk_seq;

			JSONHTTPConnection json = new JSONHTTPConnection();
			JSONObject result_html = json.httpconnection("/talk/winTalkDetail", param);
			String resultCode = result_html.getString("resultCode");

			if (resultCode.equals(ElneRa.errorCode)) {
				int result_login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
				if (result_login == 1) {
					datadown();
				}
			} else {
				// The response carries two codes: resultCode reports the session state and
				// result_code "1" marks a successful lookup; any other result_code leaves
				// everything unset.
				if (result_html.get("result_code").equals("1")) {
					member_name = result_html.getString("member_name");
					win_times = result_html.getString("win_times");
					talk_image_path = result_html.getString("talk_image_path");
					talk_content = result_html.getString("talk_content");
					reg_date = result_html.getString("reg_date");
					JSONArray list = result_html.getJSONArray("comment_list");
					for (int i = 0; i < list.length(); i++) {
						WhowinCommentDao dao = new WhowinCommentDao();
						JSONObject object = list.getJSONObject(i);
						dao.setComment_seq(object.getString("comment_seq"));
						dao.setComment_member_name(object.getString("comment_member_name"));
						dao.setComment_content(object.getString("comment_content"));
						dao.setComment_reg_date(object.getString("comment_reg_date"));
						postlist.add(dao);
					}
				}
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on the background thread. On success it hops to the UI thread, because
	 * AsyncTask.execute must be called there, to start a mode 1 reload and clear the edit box.
	 */
	void comment_submit() {
		try {
			String userName = ElneRa.user_name;
			String comment = whowin_comment_edit.getText().toString();
			// URL encoding keeps spaces, ampersands and non-ASCII text from breaking the query
			// string; for example "a&b" becomes "a%26b".
			userName = URLEncoder.encode(new String(userName.getBytes("UTF-8")));
			comment = URLEncoder.encode(new String(comment.getBytes("UTF-8")));
			String param =
					"?sessionID=" + ElneRa.session_id + "&talk_seq=" + talk_seq + "&page_position=0" + "&comment_member_name=" + userName + "&comment_content=" + comment;

			JSONHTTPConnection json = new JSONHTTPConnection();
			JSONObject result_html = json.httpconnection("/talk/myWinTalkCommentInsertProc", param);
			String resultCode = result_html.getString("resultCode");

			if (resultCode.equals(ElneRa.errorCode)) {
				int result_login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
				if (result_login == 1) {
					comment_submit();
				}
			} else {
				if ("1".equals(result_html.getString("result_code").toString())) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new AccumulateTask().execute(1);
							whowin_comment_edit.setText("");
						}
					});
				}
			}
		} catch (JSONException e) {
		} catch (Exception e) {
		}
	}

	void setDataView() {
		ImageDownloader down = new ImageDownloader();
		down.download(talk_image_path, whowin_view_img);
		name.setText(member_name);
		// win_times is parsed as an int, so a value of "3" is passed as 3 to ElneRa.getTh, and the
		// result is followed by a space and the whowin_view_th string.
		title.setText((ElneRa.getTh(this, Integer.parseInt(win_times)) + " " + getString(R.string.whowin_view_th)));
		txt.setText(talk_content);
		date.setText(reg_date);
		WhowinCommentAdapter adapter = new WhowinCommentAdapter(this, postlist);
		whowin_comment.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A global flag set elsewhere makes this screen close as soon as it comes back to the
		// foreground.
		if (ElneRa.finish_activity) {
			finish();
		}
	}

	/**
	 * Param 1 downloads and returns 1; param 2 submits a comment and returns 0; any other value
	 * does nothing and returns 0.
	 */
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (params[0] == 1) {
				datadown();
				return 1;
			} else if (params[0] == 2) {
				comment_submit();
				return 0;
			}
			return 0;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			// Only mode 1 returns 1, so a comment submission never rebinds views directly. The
			// null check keeps setDataView from parsing a win_times that no download has set.
			if (result == 1 && win_times != null) {
				setDataView();
			}
		}

		private void auto_login() {
			GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
			ElneRa.finish_activity = true;
			Toast.makeText(WhowinViewer.this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}
}
