/*
 * Shows, before a draw, which round is running and when its result is announced. onCreate styles
 * the views and starts PopTask. PopTask's getPop fetches number and lot_date on a worker thread,
 * and onPostExecute fills the three texts on the UI thread. A null number after the fetch closes
 * the popup with a toast.
 */
package com.elnera;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;
import com.elnera.util.PopupDB;
import com.elnera.util.TextStyle_util;

import org.json.JSONObject;

// popup before this round's draw: which round, and when it is announced
public class ElneRa_IntroPop_Before_Announce extends Activity {

	TextView intro_pop_title, intro_pop_txt1, intro_pop_txt3;
	String number, lot_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.elnera_intropop_before_announce);
		initView();
		new PopTask().execute(0);
	}

	void initView() {
		intro_pop_title = (TextView) findViewById(R.id.intro_pop_title);
		intro_pop_txt1 = (TextView) findViewById(R.id.intro_pop_txt1);
		intro_pop_txt3 = (TextView) findViewById(R.id.intro_pop_txt3);
		ImageView closebt = (ImageView) findViewById(R.id.intro_pop_closebt);
		ImageView foreverclose = (ImageView) findViewById(R.id.myfortuneball_pop_foreverclose);

		TextStyle_util textstyle = TextStyle_util.getUtil(this);
		textstyle.setTextStyleHVCN(intro_pop_title);
		textstyle.setTextStyleNomal(intro_pop_txt1);
		textstyle.setTextStyleNomal(intro_pop_txt3);

		closebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		foreverclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes 1, matching this popup's pop_type, so this choice is kept apart from the
				// after-draw popup's 2.
				new PopupDB(ElneRa_IntroPop_Before_Announce.this).setClosing(1);
				finish();
			}
		});
	}

	void getPop() {
		try {
			// Same endpoint as the after-draw popup, but pop_type=1 returns only the round number
			// and the draw date.
			JSONObject json = JSONHTTPConnection.httpconnection("/lotto/lottoPopup", "?sessionID=" + ElneRa.session_id + "&pop_type=1");
			// Expired session: after a successful re-login the request is repeated once per expiry
			// reply. A failed login leaves number null.
			if (ElneRa.errorCode.equals(json.getString("resultCode"))) {
				if (GetLogin.login(ElneRa.user_id, ElneRa.user_pw) == 1) {
					getPop();
				}
			} else if ("1".equals(json.getString("result_code"))) {
				number = json.getString("number");
				// lot_date is shown as sent; it is appended to intropop_text3 without parsing.
				lot_date = json.getString("lot_date");
			}
		} catch (Exception e) {
			number = null;
		}
	}

	private class PopTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			getPop();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// number is null on any failure because getPop sets it only on success and clears it
			// in the catch.
			if (number == null) {
				Toast.makeText(ElneRa_IntroPop_Before_Announce.this, getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			intro_pop_title.setText(ElneRa.getTh(ElneRa_IntroPop_Before_Announce.this, Integer.parseInt(number)) + " " + getString(R.string.intropop_text1));
			intro_pop_txt1.setText(getString(R.string.intropop_text2));
			intro_pop_txt3.setText(getString(R.string.intropop_text3) + " " + lot_date);
		}
	}
}
