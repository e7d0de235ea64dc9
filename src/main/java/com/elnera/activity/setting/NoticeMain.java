/*
 * Loads a notice list from the server in the background and shows it as an expandable list.
 * onCreate first builds the menu and top bar, including a hidden loading animation. initView then
 * starts AccumulateTask, whose doInBackground calls datadown to fill notice_item, and
 * onPostExecute hides the animation and binds the list. If the server reports a session error, the
 * task logs in again, sets the shared finish flag and closes the screen.
 */
package com.elnera.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.dao.NoticeChildDao;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.adapter.NoticeAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeMain extends Activity {

	ImageView tabbt;

	boolean menu_visible_flag;
	NoticeChildDao noticedao;
	/**
	 * datadown fills this list on the worker thread, and initList reads it only after the task
	 * finishes, so the adapter sees the complete list.
	 */
	ArrayList<NoticeChildDao> notice_item;

	int width;

	private FrameLayout frame_layout;
	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation;
	DisplayMetrics metrics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		overridePendingTransition(0, 0);
		setContentView(R.layout.setting_notice);

		initBar();
		initView();
	}

	void initView() {
		notice_item = new ArrayList<NoticeChildDao>();

		// doInBackground does not read this argument.
		new AccumulateTask().execute(0);
	}

	void initList() {
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		width = metrics.widthPixels;

		ExpandableListView expList = (ExpandableListView) findViewById(R.id.notice_list);
		StateListDrawable gIndecator = (StateListDrawable) getResources().getDrawable(R.drawable.btn_notice_indecator);

		expList.setGroupIndicator(gIndecator);
		// Places the group indicator near the right edge. With density 2.0 and a 720 px wide
		// screen, the bounds run from 720-100=620 to 720-20=700.
		expList.setIndicatorBounds(width - GetDipsFromPixel(50), width - GetDipsFromPixel(10));

		expList.setAdapter(new NoticeAdapter(NoticeMain.this, notice_item));

	}

	void initBar() {
		Menu.setupMenuBar(this, 4);

		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();

		tabbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Menu.allTab_AnimationVisible(NoticeMain.this);

			}
		});

		// The loading image sits on top of the frame layout and stays invisible until the task's
		// onPreExecute shows it.
		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
		progress_dialog = new ImageView(this);

		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);

		Topbar topbar = new Topbar(this);

		topbar.setTitletext(getResources().getString(R.string.notice_title));
		topbar.setRightButton(R.drawable.t_logo);
		topbar.setLeftButton(R.xml.btn_home);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeMain.this, PromotionList.class);
				// CLEAR_TOP finishes the activities above an existing PromotionList instance, so
				// the home button returns to it instead of stacking another copy.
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

	/**
	 * Returns 1 only when resultCode matches the shared error code, which makes the caller log in
	 * again. Every other outcome returns 0, including a failure caught below, and keeps whatever
	 * items were already added.
	 */
	int datadown() {

		try {
			String param = "?sessionID=" + ElneRa.session_id + "&page_position=1";
			JSONObject result_html = new JSONHTTPConnection().httpconnection("/fortunenotice/fortuneNoticeList", param);
			if (ElneRa.errorCode.equals(result_html.getString("resultCode")))
				return 1;

			if (result_html.get("result_code").equals("1")) {
				JSONArray list = result_html.getJSONArray("notice_list");
				// An empty JSON array prints as "[]", which is two characters, so an empty list
				// adds nothing.
				if (list.toString().length() != 2) {
					for (int i = 0; i < list.length(); i++) {
						NoticeChildDao noticedao = new NoticeChildDao();

						JSONObject object = list.getJSONObject(i);

						noticedao.setNotice_title(object.getString("notice_title"));
						noticedao.setNotice_content(object.getString("notice_content"));
						noticedao.setImg_path(object.getString("img_path"));

						notice_item.add(noticedao);
					}
				}

			}

		} catch (JSONException e) {
		} catch (Exception e) {

		}
		return 0;
	}

	/**
	 * Scales by the screen density and rounds. For example, 50 at density 1.5 gives 75 + 0.5 =
	 * 75.5, which is truncated to 75.
	 */
	public int GetDipsFromPixel(float pixels) {
		final float scale = NoticeMain.this.getResources().getDisplayMetrics().density;
		return (int) (pixels * scale + 0.5f);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (ElneRa.finish_activity) {
			finish();
		}
	}

	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			return datadown();
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(Integer result) {

			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			// initList still runs after auto_login, even though the activity is already finishing.
			if (result == 1)
				auto_login();
			initList();
		}

		/**
		 * Setting finish_activity makes any activity that checks the flag in onResume close itself
		 * on its next resume.
		 */
		private void auto_login() {
			GetLogin.login(ElneRa.user_id, ElneRa.user_pw);

			ElneRa.finish_activity = true;
			Toast.makeText(NoticeMain.this, NoticeMain.this.getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}

		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}

	}

}
