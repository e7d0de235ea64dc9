/*
 * Shows either the service terms or the privacy policy text, chosen by the "direction" extra: "1"
 * means service terms and anything else means privacy. onCreate builds the bar with the matching
 * title, finds the text view, then calls AccumulateTask's doInBackground directly. As a result,
 * getTextData fetches and sets the text inside onCreate on the calling thread. On the shared error
 * code it logs in again and, if that succeeds, fetches once more.
 */
package com.elnera.activity.setting;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;

import org.json.JSONException;
import org.json.JSONObject;

public class Terms extends Activity {

	ImageView tabbt;
	boolean menu_visible_flag;

	TextView tv;

	String direction;

	String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.terms_of_use);

		// Read before initBar and getTextData, which both branch on it. A missing extra is null,
		// which selects the privacy text.
		direction = getIntent().getStringExtra("direction");

		initBar();
		initView();

		// Calling doInBackground instead of execute runs the request on the calling thread, which
		// is what lets setData update the TextView directly.
		new AccumulateTask().doInBackground(0);
	}

	void initView() {
		tv = (TextView) findViewById(R.id.terms_text);

	}

	/**
	 * tv is null until initView runs, so initView must come first.
	 */
	void setData() {
		tv.setText(content);
	}

	void initBar() {
		Menu.setupMenuBar(this, 4);

		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();
		tabbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(Terms.this);
			}
		});

		Topbar topbar = new Topbar(this);

		if ("1".equals(direction)) // 이용약관
		{
			topbar.setTitletext(getResources().getString(R.string.title_terms));
		} else // 개인정보 취급방침
		{
			topbar.setTitletext(getResources().getString(R.string.title_privacy));
		}
		topbar.setLeftButton(R.xml.btn_back);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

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

	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... arg0) {

			getTextData();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(Integer result) {

		}

		@Override
		protected void onCancelled() {

		}

	}

	public void getTextData() {
		try {
			JSONObject result_json = new JSONObject();
			JSONHTTPConnection http_connect = new JSONHTTPConnection();

			String url_header = "";
			String param = "";

			if (!"1".equals(direction)) { // 개인정보
				url_header = "/terms/privateTerms";
			} else { // 이용약관
				url_header = "/terms/serviceUseTerms";
			}

			result_json = http_connect.httpconnection(url_header, param);
			String result_code = result_json.getString("result_code");
			// Both keys are read before either one is checked, so a response missing either key
			// throws JSONException and the text is never set.
			String resultCode = result_json.getString("resultCode");

			if (resultCode.equals(ElneRa.errorCode)) {
				int result_login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);

				// A re-login result of 1 retries the whole fetch; any other result leaves the view
				// empty.
				if (result_login == 1) {
					new AccumulateTask().doInBackground(0);
				}
			} else if (result_code.equals("1")) {

				content = result_json.getString("contents");

				setData();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (ElneRa.finish_activity) {
			finish();
		}
	}

}
