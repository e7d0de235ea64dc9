/*
 * Shows, after a draw, the round's ElneRa winners and each promotion's present winners in two
 * lists. onCreate lays out the views and starts PopTask. PopTask runs getPop on a worker thread,
 * which fills lottolist, presentlist and number from the "/lotto/lottoPopup" reply. onPostExecute
 * then reads those fields on the UI thread. A null number is the one failure signal: the popup
 * toasts and closes instead of binding adapters.
 */
package com.elnera;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.dao.ElneRa_POP_PresentListDAO;
import com.elnera.dao.MyElneRa_POPDAO;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;
import com.elnera.util.PopupDB;
import com.elnera.util.TextStyle_util;
import com.elnera.util.adapter.Intro_POP_Adapter;
import com.elnera.util.adapter.Intro_POP_PresentAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// popup after the draw: the round's ElneRa winners and the promotions' present winners
public class ElneRa_IntroPop_After_Announce extends Activity {

	/**
	 * Gets its text only in onPostExecute, from the round number, after the other titles are
	 * styled in initView.
	 */
	TextView join_fortune_ball_title;
	ListView join_fortune_ball_list, join_fortune_ball_list2;
	String number;
	/**
	 * Both lists are appended to by getPop on the worker thread and handed to the adapters only
	 * after it returns, so the UI never sees them half-filled.
	 */
	ArrayList<MyElneRa_POPDAO> lottolist = new ArrayList<MyElneRa_POPDAO>();
	ArrayList<ElneRa_POP_PresentListDAO> presentlist = new ArrayList<ElneRa_POP_PresentListDAO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.elnera_intropop_after_announce);
		initView();
		// The argument 0 is not read; doInBackground ignores its params.
		new PopTask().execute(0);
	}

	void initView() {
		join_fortune_ball_title = (TextView) findViewById(R.id.join_fortune_ball_title);
		TextView pop_lotto_title = (TextView) findViewById(R.id.pop_lotto_title);
		TextView pop_gift_title = (TextView) findViewById(R.id.pop_gift_title);
		join_fortune_ball_list = (ListView) findViewById(R.id.join_fortune_ball_list);
		join_fortune_ball_list2 = (ListView) findViewById(R.id.join_fortune_ball_list2);
		ImageView closebt = (ImageView) findViewById(R.id.join_fortune_ball_bt1);
		ImageView foreverclose = (ImageView) findViewById(R.id.myfortuneball_pop_foreverclose);

		pop_lotto_title.setText(getString(R.string.history_fortune));
		pop_gift_title.setText(getString(R.string.history_present));
		TextStyle_util textstyle = TextStyle_util.getUtil(this);
		textstyle.setTextStyleHVCN(join_fortune_ball_title);
		textstyle.setTextStyleHVCN(pop_lotto_title);
		textstyle.setTextStyleHVCN(pop_gift_title);

		closebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		foreverclose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes 2, the same value this popup sends as pop_type, so this "close for good"
				// choice is recorded apart from the before-draw popup, which passes 1.
				new PopupDB(ElneRa_IntroPop_After_Announce.this).setClosing(2);
				finish();
			}
		});
	}

	void getPop() {
		try {
			// pop_type=2 asks for the after-draw content; the reply must carry lotto_list,
			// promotion_list and number.
			JSONObject json = JSONHTTPConnection.httpconnection("/lotto/lottoPopup", "?sessionID=" + ElneRa.session_id + "&pop_type=2");
			// A "resultCode" equal to ElneRa.errorCode is taken as an expired session. After a
			// successful re-login (login returns 1) the whole request is repeated. If login fails,
			// number keeps its null and the popup closes with a toast.
			if (ElneRa.errorCode.equals(json.getString("resultCode"))) {
				if (GetLogin.login(ElneRa.user_id, ElneRa.user_pw) == 1) {
					getPop();
				}
			} else if ("1".equals(json.getString("result_code"))) {
				JSONArray lotto = json.getJSONArray("lotto_list");
				for (int i = 0; i < lotto.length(); i++) {
					JSONObject item = lotto.getJSONObject(i);
					MyElneRa_POPDAO dao = new MyElneRa_POPDAO();
					dao.setMember_name(item.getString("member_name"));
					dao.setMember_zip_code_1(item.getString("member_zip_code_1"));
					dao.setMember_zip_code_2(item.getString("member_zip_code_2"));
					dao.setWin_amount(item.getString("win_amount"));
					// Ball numbers may arrive padded, so each is trimmed before parsing: " 12"
					// becomes 12. A non-numeric value throws and ends in the catch.
					dao.setLucky_num1(Integer.parseInt(item.getString("lotto_num_1").trim()));
					dao.setLucky_num2(Integer.parseInt(item.getString("lotto_num_2").trim()));
					dao.setLucky_num3(Integer.parseInt(item.getString("lotto_num_3").trim()));
					dao.setLucky_num4(Integer.parseInt(item.getString("lotto_num_4").trim()));
					lottolist.add(dao);
				}
				JSONArray promotions = json.getJSONArray("promotion_list");
				for (int i = 0; i < promotions.length(); i++) {
					JSONObject promotion = promotions.getJSONObject(i);
					// Each promotion adds one title row carrying only its seq and name, then one
					// row per winner tagged with the same seq. Two promotions with 2 and 0 winners
					// give [title A, winner, winner, title B].
					ElneRa_POP_PresentListDAO title = new ElneRa_POP_PresentListDAO();
					title.setPromotion_seq(promotion.getString("promotion_seq"));
					title.setPromotion_name(promotion.getString("promotion_name"));
					title.setEventName(promotion.getString("promotion_name"));
					presentlist.add(title);
					JSONArray winners = promotion.getJSONArray("present_list");
					for (int j = 0; j < winners.length(); j++) {
						JSONObject item = winners.getJSONObject(j);
						ElneRa_POP_PresentListDAO dao = new ElneRa_POP_PresentListDAO();
						dao.setPromotion_seq(title.getPromotion_seq());
						dao.setMember_name(item.getString("member_name"));
						dao.setMember_zip_code_1(item.getString("member_zip_code_1"));
						dao.setMember_zip_code_2(item.getString("member_zip_code_2"));
						dao.setGiveaway_name(item.getString("giveaway_name"));
						presentlist.add(dao);
					}
				}
				// Read after both lists are built, so a non-null number means every item parsed.
				number = json.getString("number");
			}
		} catch (Exception e) {
			// Any exception, including a missing key or a bad number, lands here. Rows already
			// added stay in the lists, but the null number stops them from being shown.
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
			// Covers a failed request, a failed re-login and a parse error alike; the activity
			// closes without binding either list.
			if (number == null) {
				Toast.makeText(ElneRa_IntroPop_After_Announce.this, getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			join_fortune_ball_title.setText(ElneRa.getTh(ElneRa_IntroPop_After_Announce.this, Integer.parseInt(number)) + " " + getString(R.string.intropop_text1));
			join_fortune_ball_list.setAdapter(new Intro_POP_Adapter(ElneRa_IntroPop_After_Announce.this, lottolist));
			join_fortune_ball_list2.setAdapter(new Intro_POP_PresentAdapter(ElneRa_IntroPop_After_Announce.this, presentlist));
		}
	}
}
