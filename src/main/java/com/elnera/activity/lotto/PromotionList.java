/*
 * Shows a logged-in user a paged list of promotions read as JSON from the server, and opens the
 * matching screen when an entry is tapped. onCreate builds the top bar, menu and loading image,
 * and runs POPupTask, which picks and starts an announcement popup. onRestart clears the list and
 * runs ListDownAsyncTask; when the list's last row comes into view, the scroll listener is
 * detached and the same task runs again, calling dataListupdate and then initViewList. The click
 * handler copies the tapped entry into activity fields, and promotion_JSON and the other request
 * methods read them. A session-error result code triggers auto_login, which either logs in again
 * and reloads page one or finishes the activity.
 */
package com.elnera.activity.lotto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elnera.ElneRa_IntroPop_After_Announce;
import com.elnera.ElneRa_IntroPop_Before_Announce;
import com.elnera.IDLogin;
import com.elnera.R;
import com.elnera.activity.lotto.ad.AdImage;
import com.elnera.activity.lotto.ad.AdImage_Pager;
import com.elnera.activity.lotto.ad.AdVideo;
import com.elnera.activity.lotto.my.MyFortune;
import com.elnera.activity.lotto.promotion.PromotionApp;
import com.elnera.activity.lotto.promotion.PromotionQuestion;
import com.elnera.dao.PromotionListDAO;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.PopupDB;
import com.elnera.util.adapter.PromotionListAdapter;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.sso.SsoHandler;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The three loading tasks do their real work in onPostExecute, since doInBackground returns null
 * at once. So list loading, popup selection and relogin run on the UI thread, in the order the
 * tasks finish.
 */
public class PromotionList extends Activity {

	/**
	 * Read only by AccumulateTask.onPostExecute: 3 relogs in, 4 shows toast_06, and 2 does
	 * nothing. onResume sets it to 1, which matches none of these, so that task then only hides
	 * the loader.
	 */
	private int json_mode = 0;
	/**
	 * Backing list for the adapter. onRestart and auto_login replace it with a new instance, which
	 * is why initViewList builds a new adapter whenever maxItemCount is 0 instead of only
	 * notifying.
	 */
	ArrayList<PromotionListDAO> promotionlist_arr = new ArrayList<PromotionListDAO>();
	PromotionListAdapter adapter;

	/**
	 * These fields describe the entry last tapped; itemclick sets them. promotion_JSON,
	 * sns_info_JSON, abusing_JSON and app_info_JSON send promotion_code and route on the others,
	 * so they give meaningful requests only after a click.
	 */
	private String promotion_code = "";
	private String promotion_type = "";
	private String promotion_title = "";
	private String promotion_sub_type = "";
	private String promotion_orient = "";
	private String sns_id = "";
	private String promotion_reward_type = "";
	private String sns_point = "";
	private String promotion_abusing = "";
	private String promotion_app_id = "";
	private String w_token = "";
	private String expires_in = "";
	private String u_id = "";

	String ad_yn;
	String pro_yn;
	String promotion_option;
	String promotion_option_status;

	private FrameLayout frame_layout;
	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation;

	private boolean menu_visible_flag = false;
	private ImageView tabbt;

	/**
	 * Row count at the moment the list bottom was reached, passed to dataListupdate as the page
	 * position; 0 means first page and a fresh adapter.
	 */
	private int maxItemCount = 0;
	/**
	 * While true, initViewList reattaches the scroll listener after each load; dataListupdate
	 * clears it on a short page or any failure, which stops further paging.
	 */
	private boolean list_addFlag = true;
	private ListView listview;
	/**
	 * Makes initView attach the scroll listener only on its first run.
	 */
	private boolean initflag = true;

	/**
	 * Refreshed with the current day of week, hour and minute on every onResume.
	 */
	private Calendar cal;
	private int now_hour, now_day_of_week, now_minute;
	private boolean cuttingFlag = false;

	/**
	 * Holder reused for each entry while a page is parsed; every entry gets a new instance before
	 * it is added.
	 */
	PromotionListDAO prolistdao;
	/**
	 * Set from the server in getPOP_Type; 2 selects the after-announce popup, any other value,
	 * including the default 0, the before-announce one.
	 */
	private int popupType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Zero resources turn off the transition animation for this activity.
		overridePendingTransition(0, 0);
		setContentView(R.layout.promotion_list);

		// Cleared so the first onResume treats this as a normal entry and runs AccumulateTask.
		ElneRa.menu_back = false;

		initBar();
		// initView creates the loading image that every task's onPreExecute uses, so it must run
		// before any task starts.
		initView();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Resets paging so ListDownAsyncTask loads page 1 (position 0) and initViewList binds a
		// new adapter to the new list.
		maxItemCount = 0;
		list_addFlag = true;
		promotionlist_arr.clear();
		promotionlist_arr = new ArrayList<PromotionListDAO>();
		new ListDownAsyncTask().execute(0);
	}

	void initView() {
		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
		// The loading animation is a view added on top of the frame and toggled visible and
		// invisible by each task instead of a dialog.
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);

		// When logged out, nothing is loaded here, because onResume sends the user to IDLogin.
		if (ElneRa.login_yn) {
			listview = (ListView) findViewById(R.id.listlayout);
			if (initflag) {
				initflag = false;
				listview.setOnScrollListener(scroll);
			}
			// Its onPostExecute asks the server for the popup type and then starts the popup.
			new POPupTask().execute(0);
		}
	}

	private void start_pop() {
		final PopupDB popdb = new PopupDB(PromotionList.this);
		popdb.getDialogCloseList();

		// The after-announce activity (id 2) or the before-announce one (id 1) starts only if
		// PopupDB does not report that id as closing.
		if (popupType == 2) {
			PopupDB popdb2 = new PopupDB(PromotionList.this);
			if (!popdb2.isClosing(2)) {
				Intent intent = new Intent(PromotionList.this,
						ElneRa_IntroPop_After_Announce.class);
				startActivity(intent);
			}
		} else {
			PopupDB popdb1 = new PopupDB(PromotionList.this);
			if (!popdb1.isClosing(1)) {
				Intent intent = new Intent(PromotionList.this,
						ElneRa_IntroPop_Before_Announce.class);
				startActivity(intent);
			}
		}

	}

	void getPOP_Type() {

		// Requests the popup type for this session; pop_type is sent as a fixed value.
		String parms_value = "?sessionID=" + ElneRa.session_id
				+ "&pop_type=3";
		String html = JSONHTTPConnection.DownloadHtml("/lotto/lottoPopup",
				parms_value);

		JSONObject json;
		try {
			json = new JSONObject(html);
			// Responses carry two codes: "resultCode" equal to ElneRa.errorCode means the session
			// failed and triggers relogin, otherwise "result_code" "1" means success. Any parse
			// failure is printed and popupType keeps its old value.
			if (ElneRa.errorCode.equals(json.getString("resultCode"))) {
				auto_login();
			} else {
				if ("1".equals(json.getString("result_code"))) {
					String pop_type = json.getString("pop_type");
					// A non-numeric pop_type throws NumberFormatException, which the catch below
					// handles, leaving popupType unchanged.
					popupType = Integer.parseInt(pop_type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void initBar() {
		Topbar topbar = new Topbar(this);

		topbar.setTitletext(getResources()
				.getString(R.string.title_promotion_list));
		// The left button opens MyFortune; the right one shows only the logo, with no click
		// handler.
		topbar.setLeftButton(R.xml.btn_my);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PromotionList.this, MyFortune.class);
				startActivity(intent);
			}

		});
		topbar.setRightButton(R.drawable.t_logo);

		Menu.setupMenuBar(this, 3);
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		// Applies menu_visible_flag before the click listener is set; the flag is false here, so
		// the tabs start hidden.
		init_menu();
		tabbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(PromotionList.this);

			}
		});

	}

	void init_menu() {
		if (menu_visible_flag) {
			Menu.allTabScreenVisble(this);
		} else {
			Menu.allTabScreenGone(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		cal = Calendar.getInstance();
		now_day_of_week = cal.get(Calendar.DAY_OF_WEEK);
		now_hour = cal.get(Calendar.HOUR_OF_DAY);
		now_minute = cal.get(Calendar.MINUTE);

		// Logged in: finish if another screen set finish_activity; if returning from the menu,
		// consume menu_back and do nothing; otherwise run AccumulateTask and show the welcome
		// toast once. Logged out: open IDLogin and finish, unless finish_activity is already set.
		if (ElneRa.login_yn) {

			if (ElneRa.finish_activity) {
				finish();
			} else {

				if (ElneRa.menu_back) {
					ElneRa.menu_back = false;
				} else {
					json_mode = 1;
					new AccumulateTask().execute(100);
					if (ElneRa.welcome) {
						ElneRa.welcome = false;
						// toast_09 has "*" replaced by the user id; ElneRa.welcome is cleared
						// first so the toast appears only once.
						Toast.makeText(
								this,
								getString(R.string.toast_09).replace("*",
										ElneRa.user_id), Toast.LENGTH_SHORT)
								.show();
					}
				}

			}

		} else {

			if (ElneRa.finish_activity) {
				finish();
			} else {
				Intent intent = new Intent(this, IDLogin.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void initViewList() {

		// A new adapter is needed when maxItemCount is 0 because the list object may have been
		// replaced; later pages reuse the adapter and only notify.
		if (maxItemCount == 0) {
			adapter = new PromotionListAdapter(PromotionList.this,
					promotionlist_arr);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Restores the listener that onScroll removed before loading, so the next bottom hit loads
		// again.
		if (list_addFlag) {
			listview.setOnScrollListener(scroll);
		}

		listview.setOnItemClickListener(itemclick);
	}

	AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The bottom is reached when the first visible index plus the visible count equals the
			// total, for example 12 + 8 = 20 of 20 rows, giving maxItemCount 20. With an empty
			// list all three values are 0, so this also fires and requests page 1.
			if (totalItemCount == firstVisibleItem + visibleItemCount) {
				// Detached before loading so repeated onScroll calls during the load cannot start
				// more tasks.
				listview.setOnScrollListener(null);
				maxItemCount = firstVisibleItem + visibleItemCount;

				new ListDownAsyncTask().execute(maxItemCount);

			}
		}

	};

	private void dataListupdate(int position) {

		try {
			// Pages are fetched only at multiples of ElneRa.MoreListSize. If that size were 10,
			// position 20 gives page_position 3 and position 0 gives page 1. Position 25 means the
			// last page came back short, so paging stops.
			if (position % ElneRa.MoreListSize == 0) {
				int page_position = position / ElneRa.MoreListSize + 1;
				String parms_value = "?sessionID=" + ElneRa.session_id
						+ "&page_position=" + page_position;
				String html = JSONHTTPConnection.DownloadHtml(
						"/promotion/prList", parms_value);

				JSONObject json = new JSONObject(html);

				if (ElneRa.errorCode.equals(json.getString("resultCode"))) {
					auto_login();
				} else {
					if ("1".equals(json.getString("result_code"))) {
						JSONArray jsonArray = (JSONArray) json.get("list");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							prolistdao = new PromotionListDAO();

							prolistdao.setPromotion_seq(item
									.getString("promotion_seq"));
							prolistdao
									.setPromotion_title(item.getString(
											"promotion_title")
											.replace("\\n", "\n"));
							prolistdao.setPromotion_reward_type(item
									.getString("promotion_reward_type"));
							if ((item.getString("image_path")) == null)
								prolistdao.setPromotion_icon("null");
							else
								prolistdao.setPromotion_icon(item
										.getString("image_path"));
							prolistdao.setPromotion_type(item
									.getString("promotion_type"));
							prolistdao.setPromotion_option(item
									.getString("promotion_option"));
							prolistdao.setPromotion_option_status(item
									.getString("promotion_option_status"));
							prolistdao.setPromotion_sub_type(item
									.getString("promotion_sub_type"));
							// promotion_sub_type_info is optional and stored as null when absent.
							// Any other missing key throws, and the outer catch stops paging,
							// while entries already added from this page stay in the list.
							try {
								prolistdao.setPromotion_sub_type_info(item
										.getString("promotion_sub_type_info"));
							} catch (Exception e) {
								prolistdao.setPromotion_sub_type_info(null);
							}

							prolistdao.setPromotion_ad_yn(item
									.getString("promotion_ad_yn"));
							prolistdao.setPromotion_yn(item
									.getString("promotion_yn"));
							prolistdao.setPromotion_abusing(item
									.getString("promotion_abusing"));
							prolistdao.setWin_save_amount(item
									.getString("save_point"));

							promotionlist_arr.add(prolistdao);
						}

						// swap entries with closed options or finished promotions towards later positions
						for (int i = 0; i < promotionlist_arr.size(); i++) {
							// For each pair with cnt before i, the entry at cnt is swapped with
							// the one at i. Both checks read position cnt again, so after the
							// first swap the second test applies to the entry just moved in. The
							// pass covers the whole list, earlier pages included, after each page
							// is added.
							for (int cnt = 0; cnt < i; cnt++) {
								if ("n".equals(promotionlist_arr.get(cnt)
										.getPromotion_option_status())) {
									PromotionListDAO dao = promotionlist_arr
											.get(cnt);
									promotionlist_arr.set(cnt,
											promotionlist_arr.get(i));
									promotionlist_arr.set(i, dao);
								}
								if ("y".equals(promotionlist_arr.get(cnt)
										.getPromotion_yn())) {
									PromotionListDAO dao = promotionlist_arr
											.get(cnt);
									promotionlist_arr.set(cnt,
											promotionlist_arr.get(i));
									promotionlist_arr.set(i, dao);
								}
							}
						}

					}
				}
			} else {
				// A position that is not a page multiple means no more pages, so the scroll
				// listener will not be reattached.
				list_addFlag = false;
			}
		} catch (Exception e) {
			// Any failure in request, parse or field read also stops further paging.
			list_addFlag = false;
		}
	}

	private void auto_login() {
		int login;
		// Logs in again with the stored credentials. On 1 it reloads page 1 into a new list; on
		// anything else it sets finish_activity so screens that check it in onResume close, shows
		// toast_08 and finishes.
		login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
		if (login == 1) {
			maxItemCount = 0;
			promotionlist_arr.clear();
			promotionlist_arr = new ArrayList<PromotionListDAO>();
			dataListupdate(maxItemCount);
		} else {
			ElneRa.finish_activity = true;
			Toast.makeText(this, getString(R.string.toast_08),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(50);
			int con = ElneRa.connection(PromotionList.this);
			// A connection result of 0 shows toast_12 and stops here.
			if (con == 0) {
				Toast.makeText(PromotionList.this,
						getText(R.string.toast_12), Toast.LENGTH_SHORT).show();
			} else {

				// Copies the tapped entry into fields because promotion_JSON and the other request
				// methods read them rather than taking parameters.
				promotion_option = promotionlist_arr.get(position)
						.getPromotion_option();
				promotion_option_status = promotionlist_arr.get(position)
						.getPromotion_option_status();
				promotion_type = promotionlist_arr.get(position)
						.getPromotion_type();
				promotion_code = promotionlist_arr.get(position)
						.getPromotion_seq();

				ad_yn = promotionlist_arr.get(position).getPromotion_ad_yn();
				pro_yn = promotionlist_arr.get(position).getPromotion_yn();
				promotion_sub_type = promotionlist_arr.get(position)
						.getPromotion_sub_type();
				promotion_abusing = promotionlist_arr.get(position)
						.getPromotion_abusing();
				promotion_title = promotionlist_arr.get(position)
						.getPromotion_title();
				promotion_reward_type = promotionlist_arr.get(position)
						.getPromotion_reward_type();

				// abusing "2" only shows toast_07. With "1", no join request is made: a finished
				// promotion opens MyFortune, and an ad entry opens by sub type. Sub types other
				// than a, q, w and r do nothing. Every other case goes through promotion_JSON.
				if (promotion_abusing.equals("2")) {
					Toast.makeText(PromotionList.this,
							getText(R.string.toast_07), Toast.LENGTH_SHORT)
							.show();
				} else if (promotion_abusing.equals("1")) {
					if (pro_yn.equals("y")) {
						// promotion result
						Intent intent_reult = new Intent(PromotionList.this, MyFortune.class);
						// Asks MyFortune, through extras, to show toast_13 when it opens.
						intent_reult.putExtra("toast_yn", true);
						intent_reult.putExtra("toast_text", getString(R.string.toast_13));
						startActivity(intent_reult);
					} else if (ad_yn.equals("y")) {
						if (promotion_sub_type.equals("a")) {
							/* app */
							Intent intent = new Intent(PromotionList.this,
									PromotionApp.class);
							intent.putExtra("promotion_seq", promotion_code);
							// Sub types a, w and r all open PromotionApp and q opens
							// PromotionQuestion; "mode" tells the next screen which one applies.
							intent.putExtra("mode", promotion_sub_type);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type",
									promotion_reward_type);

							startActivity(intent);
						} else if (promotion_sub_type.equals("q")) {
							/* question */
							Intent intent = new Intent(PromotionList.this,
									PromotionQuestion.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", promotion_sub_type);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type",
									promotion_reward_type);

							startActivity(intent);
						} else if (promotion_sub_type.equals("w")) {
							Intent intent = new Intent(PromotionList.this,
									PromotionApp.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", promotion_sub_type);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type",
									promotion_reward_type);

							startActivity(intent);
						} else if (promotion_sub_type.equals("r")) {
							Intent intent = new Intent(PromotionList.this,
									PromotionApp.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", promotion_sub_type);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type",
									promotion_reward_type);

							startActivity(intent);
						}
					} else {
						promotion_JSON();
					}
				} else {
					promotion_JSON();
				}
			}
		}
	};

	private void alert_dialog_back() {
		// OK logs out in LogoutTask, whose onPostExecute finishes this activity; Cancel only
		// closes the dialog.
		AlertDialog alert_dialog_back = new AlertDialog.Builder(PromotionList.this)
				.create();
		alert_dialog_back.setMessage(getString(R.string.pop_text_exit));
		alert_dialog_back.setButton(getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new LogoutTask().execute(100);
					}

				});
		alert_dialog_back.setButton2(getString(R.string.pop_btn_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		alert_dialog_back.show();
	}

	public void promotion_JSON() {
		try {
			JSONObject result_json = new JSONObject();
			JSONHTTPConnection connection = new JSONHTTPConnection();
			String url = "/promotion/prJoinRequest?";

			String param = "sessionID=" + ElneRa.session_id
					+ "&promotion_seq=" + promotion_code;
			result_json = connection.httpconnection(url, param);

			String resultCode = result_json.getString("resultCode");

			// On session error, auto_login reloads the list but does not retry the join request.
			if (resultCode.equals(ElneRa.errorCode)) {
				auto_login();
			} else {
				String result_code = result_json.getString("result_code");

				if ("1".equals(result_code)) {
					// Reports the entry's current abusing value first, then takes promotion_type
					// from the join response, so the server's type, not the list's, picks the
					// screen below.
					abusing_JSON(promotion_abusing);
					promotion_type = result_json.getString("promotion_type");

					// If option status is not "y", the join still succeeded but an alert is shown
					// instead. Its text is chosen by promotion_option: "0282" and "0283" have
					// their own messages, and any other value gets the third.
					if (promotion_option_status.equals("y")) {
						// Same routing as the click handler for finished and ad entries. Otherwise
						// type i opens AdImage, s opens AdImage_Pager and v opens AdVideo; for
						// these three, sub type "r" shows the promotion_sns toast instead.
						if (pro_yn.equals("y")) {
							Intent intent_reult = new Intent(PromotionList.this,
									MyFortune.class);
							intent_reult.putExtra("toast_yn", true);
							intent_reult.putExtra("toast_text", getString(R.string.toast_13));
							startActivity(intent_reult);
						} else if (ad_yn.equals("y")) {
							if (promotion_sub_type.equals("a")) {
								/* app */
								Intent intent = new Intent(
										PromotionList.this, PromotionApp.class);
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sub_type);
								intent.putExtra("promotion_type", promotion_type);
								intent.putExtra("promotion_title", promotion_title);
								intent.putExtra("promotion_reward_type",
										promotion_reward_type);
								startActivity(intent);
							} else if (promotion_sub_type.equals("q")) {
								/* question */
								Intent intent = new Intent(PromotionList.this,
										PromotionQuestion.class);
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sub_type);
								intent.putExtra("promotion_type", promotion_type);
								intent.putExtra("promotion_title", promotion_title);
								intent.putExtra("promotion_reward_type",
										promotion_reward_type);

								startActivity(intent);
							} else if (promotion_sub_type.equals("w")) {
								Intent intent = new Intent(PromotionList.this,
										PromotionApp.class);
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sub_type);
								intent.putExtra("promotion_type", promotion_type);
								intent.putExtra("promotion_title", promotion_title);
								intent.putExtra("promotion_reward_type",
										promotion_reward_type);

								startActivity(intent);
							} else if (promotion_sub_type.equals("r")) {
								Intent intent = new Intent(PromotionList.this,
										PromotionApp.class);
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sub_type);
								intent.putExtra("promotion_type", promotion_type);
								intent.putExtra("promotion_title", promotion_title);
								intent.putExtra("promotion_reward_type",
										promotion_reward_type);
								startActivity(intent);
							}
						} else if (promotion_type.equals("i")) {

							/* image */
							if ("r".equals(promotion_sub_type)) {
								Toast.makeText(PromotionList.this, getResources()
										.getString(R.string.promotion_sns),
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(PromotionList.this,
										AdImage.class);
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sub_type);
								intent.putExtra("promotion_type", promotion_type);
								intent.putExtra("promotion_title", promotion_title);
								intent.putExtra("promotion_reward_type",
										promotion_reward_type);

								startActivity(intent);
							}

						} else if (promotion_type.equals("s")) {

							if ("r".equals(promotion_sub_type)) {
								Toast.makeText(PromotionList.this, getResources()
										.getString(R.string.promotion_sns),
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(PromotionList.this,
										AdImage_Pager.class);
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sub_type);
								intent.putExtra("promotion_type", promotion_type);
								intent.putExtra("promotion_title", promotion_title);
								intent.putExtra("promotion_reward_type",
										promotion_reward_type);

								startActivity(intent);
							}
						} else if (promotion_type.equals("v")) {
							/* video */

							if ("r".equals(promotion_sub_type)) {
								Toast.makeText(PromotionList.this, getResources()
										.getString(R.string.promotion_sns),
										Toast.LENGTH_SHORT).show();
							} else {
								Intent intent = new Intent(PromotionList.this,
										AdVideo.class);
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sub_type);
								intent.putExtra("promotion_type", promotion_type);
								intent.putExtra("promotion_title", promotion_title);
								intent.putExtra("promotion_reward_type",
										promotion_reward_type);

								startActivity(intent);
							}
						}
					} else if ("0282".equals(promotion_option)) {
						ElneRa.alertDialog(this, getResources().getString(R.string.promotion_alert0282));
					} else if ("0283".equals(promotion_option)) {
						ElneRa.alertDialog(this, getResources().getString(R.string.promotion_alert0283));
					} else {
						ElneRa.alertDialog(this, getResources().getString(R.string.promotion_alert0284));
					}
				} else if ("2".equals(result_code)) {
					Toast.makeText(PromotionList.this,
							getResources().getString(R.string.pop_text_end_event),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the SNS id, reward type and point for the current promotion_code into fields. On
	 * result "1" it continues with promotion_JSON; on session error it relogs in instead.
	 */
	public void sns_info_JSON() {
		try {
			JSONObject result_json = new JSONObject();
			JSONHTTPConnection connection = new JSONHTTPConnection();
			String url = "/promotion/prSNSInfo?";
			String param = "sessionID=" + ElneRa.session_id
					+ "&promotion_seq=" + promotion_code;
			result_json = connection.httpconnection(url, param);

			String resultCode = result_json.getString("resultCode");

			if (resultCode.equals(ElneRa.errorCode)) {
				auto_login();
			} else {
				String result_code = result_json.getString("result_code");

				if (result_code.equals("1")) {

					sns_id = result_json.getString("sns_id");
					promotion_reward_type = result_json
							.getString("promotion_reward_type");
					sns_point = result_json.getString("point");

					promotion_JSON();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Sends the given abusing value for the current promotion_code. Apart from the session-error
	 * relogin, the response has no effect, because the success branch is empty.
	 */
	public void abusing_JSON(String abusing) {
		try {
			JSONObject result_json = new JSONObject();
			JSONHTTPConnection connection = new JSONHTTPConnection();
			String url = "/promotion/prAbusingEdit?";
			String param = "sessionID=" + ElneRa.session_id
					+ "&promotion_seq=" + promotion_code + "&promotion_abusing="
					+ abusing;
			result_json = connection.httpconnection(url, param);

			String resultCode = result_json.getString("resultCode");
			if (resultCode.equals(ElneRa.errorCode)) {
				auto_login();
			} else {
				String result_code = result_json.getString("result_code");

				if (result_code.equals("1")) {

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Looks up the promotion's app id. If that package is already on the device, toast_07 is shown
	 * and the join is not sent; otherwise it continues with promotion_JSON.
	 */
	public void app_info_JSON() {
		try {
			JSONObject result_json = new JSONObject();
			JSONHTTPConnection connection = new JSONHTTPConnection();
			String url = "/promotion/prAPPInfo?";
			String param = "sessionID=" + ElneRa.session_id
					+ "&promotion_seq=" + promotion_code;
			result_json = connection.httpconnection(url, param);

			String resultCode = result_json.getString("resultCode");

			if (resultCode.equals(ElneRa.errorCode)) {
				auto_login();
			} else {
				String result_code = result_json.getString("result_code");

				if (result_code.equals("1")) {

					promotion_app_id = result_json.getString("app_id");

					boolean installed = isInstalledApplication(
							PromotionList.this, promotion_app_id);

					if (installed) {
						Toast.makeText(PromotionList.this,
								getText(R.string.toast_07), Toast.LENGTH_SHORT)
								.show();
					} else {
						promotion_JSON();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
		}

	}

	public boolean isInstalledApplication(Context context, String packageName) {

		try {
			PackageManager pm = context.getPackageManager();
			// GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept. Returns
			// true when the lookup succeeds and false on NameNotFoundException.
			pm.getPackageInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Sets finish_activity whatever the server answers, and also on a JSON error, so onResume in
	 * screens that check it will close them.
	 */
	public void logout_task_JSON() {
		try {

			JSONObject result_json = new JSONObject();
			JSONHTTPConnection connection = new JSONHTTPConnection();
			String url = "/sign/logout?";
			String param = "sessionID=" + ElneRa.session_id;
			result_json = connection.httpconnection(url, param);

			String result_code = result_json.getString("result_code");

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
	public void onBackPressed() {

		// Back asks for confirmation and logs out instead of simply leaving the screen.
		alert_dialog_back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Weibo mWeibo;
	public static Oauth2AccessToken accessToken;
	private SsoHandler mSsoHandler;

	/**
	 * Runs the logout request off the UI thread, then closes this activity.
	 */
	private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			logout_task_JSON();

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			finish();
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Shows the loader, then in onPostExecute loads the page at maxItemCount and refreshes the
	 * list view. The execute argument is ignored; the field decides the page.
	 */
	private class ListDownAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {


			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			dataListupdate(maxItemCount);
			initViewList();
		}

		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The execute argument is ignored; onPostExecute acts only on json_mode after hiding the
	 * loader.
	 */
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);

			if (json_mode == 2) {

			} else if (json_mode == 3) {
				auto_login();
			} else if (json_mode == 4) {
				Toast.makeText(PromotionList.this, getString(R.string.toast_06),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * onPostExecute calls getPOP_Type before start_pop, so popupType is set by the server, when it
	 * answers with success, before a popup is chosen.
	 */
	private class POPupTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);

			getPOP_Type();
			start_pop();
		}

		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}
}
