/*
 * Lists the member's past tickets. onCreate sets up the bar and column titles, then AccumulateTask
 * runs getHistory on a worker thread. getHistory turns each "/elnera/myHistoryList" item into a
 * map row holding the round label, four ball images, date, win text and win button. onPostExecute
 * binds listdata through a SimpleAdapter on the UI thread, showing a toast first if loading
 * failed. onResume closes the screen whenever the shared ElneRa.finish_activity flag is set.
 */
package com.elnera.lotto.my.history;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.GetElneRaImg;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

// the member's past ElneRa tickets: round, numbers, date and what they won
public class MyHistory extends Activity {

	ListView listview;
	ArrayList<HashMap<String, Object>> listdata = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set true only when a success reply was fully parsed; read in onPostExecute to decide on the
	 * failure toast.
	 */
	boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.elnera_history);
		initBar();
		initView();
		new AccumulateTask().execute(0);
	}

	void initBar() {
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getString(R.string.history_main));
		topbar.setLeftButton(R.xml.btn_back);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void initView() {
		// ids and texts are paired by index, so both arrays must keep the same length and order.
		int[] ids = { R.id.history_fortune_title1, R.id.history_fortune_title2, R.id.history_fortune_title3, R.id.history_fortune_title4 };
		int[] texts = { R.string.history_title_title1, R.string.history_title_title2, R.string.history_fortune, R.string.history_fortune_titlelast };
		TextStyle_util textstyle = TextStyle_util.getUtil(this);
		for (int i = 0; i < ids.length; i++) {
			TextView title = (TextView) findViewById(ids[i]);
			title.setText(getString(texts[i]));
			textstyle.setTextStyleHVCN(title);
		}
		listview = (ListView) findViewById(R.id.list);
	}

	void getHistory() {
		try {
			JSONObject json = JSONHTTPConnection.httpconnection("/elnera/myHistoryList", "?sessionID=" + ElneRa.session_id);
			// Expired session: after a successful re-login the request is repeated. Otherwise
			// loaded stays false and the toast shows.
			if (ElneRa.errorCode.equals(json.getString("resultCode"))) {
				if (GetLogin.login(ElneRa.user_id, ElneRa.user_pw) == 1) {
					getHistory();
				}
			} else if ("1".equals(json.getString("result_code"))) {
				int[] balls = new GetElneRaImg().getOffImg();
				JSONArray list = json.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject item = list.getJSONObject(i);
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("order", ElneRa.getTh(this, Integer.parseInt(item.getString("lotto_order"))));
					for (int n = 1; n <= 4; n++) {
						// A ball number maps to its image by number minus one: " 7" trims to 7,
						// which gives index 6, btn_lotto_n_07. A number outside 1 to 40 throws and
						// ends in the catch.
						row.put("ball" + n, balls[Integer.parseInt(item.getString("lotto_num_" + n).trim()) - 1]);
					}
					row.put("date", item.getString("provide_date"));
					int win = Integer.parseInt(item.getString("win_amount"));
					// "500" gives "500 RMB" and the winbt drawable; "0" gives "-" and 0, which
					// leaves the row without a win button image.
					row.put("win", win > 0 ? win + " RMB" : "-");
					row.put("winbt", win > 0 ? R.drawable.winbt : 0);
					listdata.add(row);
				}
				loaded = true;
			}
		} catch (Exception e) {
			// Rows added before the failure stay in listdata and are still shown, together with
			// the toast.
			loaded = false;
		}
	}

	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			getHistory();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (!loaded) {
				Toast.makeText(MyHistory.this, getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}
			// The from-keys and to-ids are paired by position; the ball and winbt values are
			// drawable ids for ImageViews, the rest are text.
			listview.setAdapter(new SimpleAdapter(MyHistory.this, listdata, R.layout.elnera_history_item,
					new String[] { "order", "ball1", "ball2", "ball3", "ball4", "date", "win", "winbt" },
					new int[] { R.id.history_fortune_txt1, R.id.history_fortune_ball1, R.id.history_fortune_ball2,
							R.id.history_fortune_ball3, R.id.history_fortune_ball4, R.id.history_fortune_txt2,
							R.id.history_fortune_txt3, R.id.winbt }));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish_activity is a process-wide flag; when set, any screen checking it closes on
		// resume.
		if (ElneRa.finish_activity)
			finish();
	}
}
