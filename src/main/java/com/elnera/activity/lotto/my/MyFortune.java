/*
 * Shows the user's weekly lottery screen: the current round title, held fortunes, gifts and unused
 * entry tickets, all loaded from the server. Each load runs through ActivityDownListAsyncTask,
 * whose background step calls getlotto_times, getTicketInfo and getThisWeekElneRa in that order,
 * storing results in shared fields that onPostExecute then writes into the views. After a load,
 * when show_elnera is set, visible_run blinks either the fortune or the gift text. Depending on
 * PMC_FLAG and PWC_FLAG it may also show dialogs. Loads start from onCreate and again after every
 * returning child activity, and a failed re-login closes the screen.
 */
package com.elnera.activity.lotto.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.activity.lotto.my.pop.MyElneRa_POP;
import com.elnera.activity.setting.profile.ProfileList;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.lotto.my.history.MyHistory;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFortune extends Activity {
	FrameLayout frame_layout;
	private ImageView myfourtune_sharebt; // 공유버튼
	private ImageView tabbt; // 탭 버튼
	TextView myfotune_text1;
	TextView myfotune_text2;
	TextView myfotune_text3;
	TextView gift_text1;
	TextView gift_text2;
	TextView myfortune_sharefrend;
	String title;
	String savefortune;
	String gift;
	ArrayList<String> frind_list = new ArrayList<String>();
	boolean share_FLAG = false;
	String sequencenumber = "";
	/**
	 * Round number as text, replaced by the server's "number"; passed to MyElneRa_POP when the
	 * fortune count is tapped.
	 */
	String lottotimes = "0";
	boolean PWC_FLAG = false;
	/**
	 * Set from the server "status" field; starts true, so before a successful load it selects the
	 * NONPMC dialog.
	 */
	boolean PMC_FLAG = true;
	/**
	 * "y" makes onPostExecute show the status dialogs after the load; set by datainit for
	 * show_elnera "n" and by onActivityResult.
	 */
	String last_event = "n";
	
	private ImageView use_ticket; // 응모권사용버튼
	/**
	 * Raw ticket count from the server, kept as text so the click handler can parse it; "0" keeps
	 * the use-ticket button inactive until a load reports more.
	 */
	String ticketnum = "0";
	TextView myfotune_sharefrend_title; // 친구가공유한 복권, 혜택
	TextView myfotune_title;
	boolean menu_visible_flag;

	/** 사용자 정보 */
	String myticket; // 나의응모권

	String friend_title;
	String friends;

	ImageView progress_dialog;

	private AnimationDrawable loadAnimation;

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myfotune_text2:
				Intent intent3 = new Intent(MyFortune.this, MyElneRa_POP.class);
				intent3.putExtra("lottotimes", lottotimes);
				startActivityForResult(intent3, -1);
				break;
			case R.id.use_ticket:
				// Only a positive count opens the chooser, whose result comes back to
				// onActivityResult under request code 1001.
				int cnt = Integer.parseInt(ticketnum);
				if(cnt > 0)
				{
					Intent intent2 = new Intent(MyFortune.this, ChoosemyElneRa.class);
					startActivityForResult(intent2, 1001);
				}
				break;
			case R.id.btn_sharebt:
				Intent intent1 = new Intent(MyFortune.this, PopShareChoiceFriend.class);
				startActivityForResult(intent1, 0);
				
				break;
			}
		}
		
	};
	int count = 0;
	boolean FlipFlop_FLAG = true;
	/**
	 * Blinks the text pair chosen by show_elnera every 500 ms. It reposts itself before checking
	 * count, so the stop branch must remove that pending post. Trace: run 1 hides, 2 shows in red,
	 * 3 hides, 4 shows red, 5 hides, 6 shows in the 98,39,0 colour, and run 7 resets count to 0
	 * and stops. Six toggles leave FlipFlop_FLAG true again, so the next animation also starts by
	 * hiding.
	 */
	Runnable visible_run = new Runnable() {
		
		@Override
		public void run() {
			count++;
			handler.postDelayed(this, 500);
			if(count <= 6)
			{
				// Handlers here are invoked directly with a null message, so the work runs
				// immediately on the thread running this Runnable instead of being queued.
				handler.handleMessage(null);
				if(FlipFlop_FLAG)
				{
					FlipFlop_FLAG = false;
					flip_handler.handleMessage(null);
				}
				else
				{
					FlipFlop_FLAG = true;
					flop_handler.handleMessage(null);
				}
				
			}
			else
			{
				count = 0;
				handler.removeCallbacks(this);
			}
		}
	};
	
	String show_elnera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.overridePendingTransition(0, 0);
		setContentView(R.layout.promotion_myfortune);
		initBar();
		initView();
		
		datainit();
	}
	Handler handler;
	/**
	 * Reads the show_elnera extra. "y" opens the fortune chooser at once, "n" marks last_event so
	 * the status dialogs follow the first load, and any other value or null only triggers the
	 * load.
	 */
	void datainit() {
		Intent intent = getIntent();
		show_elnera = intent.getStringExtra("show_elnera");
		if(show_elnera != null)
		{
			if (show_elnera.equals("y")) {
				Intent intent2 = new Intent(MyFortune.this, ChoosemyElneRa.class);
				startActivityForResult(intent2, 1001);
			}
			else if (show_elnera.equals("n"))
			{
				last_event = "y";
			}
		}
		
		ActivityDownListAsyncTask downhtml = new ActivityDownListAsyncTask();
		downhtml.execute(new Integer[] { 1 });
	}

	/**
	 * Hides the fortune pair for "y" or the gift pair for "n"; only reached through visible_run,
	 * which starts only after onPostExecute found show_elnera non-null.
	 */
	Handler flip_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(show_elnera.equals("y"))
    		{
    			myfotune_text1.setVisibility(View.INVISIBLE);
    			myfotune_text2.setVisibility(View.INVISIBLE);
    		}
    		else if(show_elnera.equals("n"))
    		{
    			gift_text1.setVisibility(View.INVISIBLE);
    			gift_text2.setVisibility(View.INVISIBLE);
    		}
        }
    };
    /**
     * Shows the same pair again, red while blinking and in the fixed RGB colour on the sixth step
     * (count == 6) so the text ends in its settled colour.
     */
    Handler flop_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(show_elnera.equals("y"))
    		{
    			myfotune_text1.setVisibility(View.VISIBLE);
    			myfotune_text2.setVisibility(View.VISIBLE);
				
				if(count == 6)
				{
					myfotune_text1.setTextColor(new Color().rgb(98, 39, 0));
					myfotune_text2.setTextColor(new Color().rgb(98, 39, 0));
				}
				else
				{
					myfotune_text1.setTextColor(android.graphics.Color.RED);
					myfotune_text2.setTextColor(android.graphics.Color.RED);
				}
    			
    		}
    		else if(show_elnera.equals("n"))
    		{
    			gift_text1.setVisibility(View.VISIBLE);
    			gift_text2.setVisibility(View.VISIBLE);
    			if(count == 6)
    			{
    				gift_text1.setTextColor(new Color().rgb(98, 39, 0));
					gift_text2.setTextColor(new Color().rgb(98, 39, 0));
    			}
    			else
    			{
    				gift_text1.setTextColor(android.graphics.Color.RED);
					gift_text2.setTextColor(android.graphics.Color.RED);
    			}
    			
    		}
        }
    };
	void initView() {
		myfotune_title = (TextView) findViewById(R.id.myfotune_title);
		myfotune_text1 = (TextView) findViewById(R.id.myfotune_text1);
		myfotune_text2 = (TextView) findViewById(R.id.myfotune_text2);
		myfotune_text3 = (TextView) findViewById(R.id.myfotune_text3);
		gift_text1 = (TextView) findViewById(R.id.gift_text1);
		gift_text2 = (TextView) findViewById(R.id.gift_text2);
		TextView myfortune_text_share01 = (TextView) findViewById(R.id.myfortune_text_share01);
		TextView myfortune_text_share02 = (TextView) findViewById(R.id.myfortune_text_share02);
		use_ticket = (ImageView) findViewById(R.id.use_ticket);
		myfourtune_sharebt = (ImageView) findViewById(R.id.btn_sharebt);
		myfotune_sharefrend_title = (TextView) findViewById(R.id.myfotune_sharefrend_title);
		myfortune_sharefrend = (TextView) findViewById(R.id.myfortune_sharefrend);
		frame_layout = (FrameLayout)findViewById(R.id.frame_layout);
		// The loading indicator is built in code: the drawable from R.xml.loading is cast to
		// AnimationDrawable and layered into frame_layout, hidden until a task starts.
		progress_dialog = new ImageView(MyFortune.this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable)progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
		
		// 폰트설정 및 텍스트색상 및 크기설정
		TextStyle_util textstyle = TextStyle_util.getUtil(MyFortune.this);
		textstyle.setTextStyleHVCN(myfortune_text_share01);
		textstyle.setTextStyleHVCN(myfortune_text_share02);
		textstyle.setTextStyleHVCN(myfotune_title);
		textstyle.setTextStyleHVCN(myfotune_text1);
		textstyle.setTextStyleNomal(myfotune_text2);
		textstyle.setTextStyleNomal(myfotune_text3);
		textstyle.setTextStyleNomal(gift_text1);
		textstyle.setTextStyleNomal(gift_text2);
		textstyle.setTextStyleNomal(myfotune_sharefrend_title);
		textstyle.setTextStyleNomal(myfortune_sharefrend);

		// 리스너등록
		myfotune_text2.setOnClickListener(click);
		use_ticket.setOnClickListener(click);
		myfourtune_sharebt.setOnClickListener(click);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 로또 사용여부
		if(resultCode == 1001)
		{
			String choosefortune = data.getStringExtra("choosefortune");
			if(choosefortune != null)
			{
				if("y".equals(choosefortune))
				{
					show_elnera = "y";
					last_event = "y";
					
				}
			}
		}
		
		ActivityDownListAsyncTask downhtml = new ActivityDownListAsyncTask();
		downhtml.execute(new Integer[] { 1 });
		
	}

	void initBar() {
		Topbar topbar = new Topbar(MyFortune.this);
		topbar.setTitletext(getResources().getString(R.string.myfortune_text_title));
		topbar.setLeftButton(R.xml.btn_home);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyFortune.this, PromotionList.class);
				// CLEAR_TOP brings back an existing PromotionList instance and drops activities
				// above it, and finish removes this screen too.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		topbar.setRightButton(R.xml.btn_point_list);
		topbar.setOnRightButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyFortune.this, MyHistory.class);
				startActivity(intent);
			}
		});

		/** 메뉴바 */
		Menu.setupMenuBar(MyFortune.this, 3);
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();
		tabbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 메뉴바 */
				Menu.allTab_AnimationVisible(MyFortune.this);
			}
		});
	}

	void init_menu() {
		if (menu_visible_flag) {
			Menu.allTabScreenVisble(MyFortune.this);
		} else {
			Menu.allTabScreenGone(MyFortune.this);
		}
	}

	// 나의로또 타이틀 번호
	void getlotto_times() {
		try {
			String param = "?sessionID=" + ElneRa.session_id + "&page_position=1";
			JSONObject result_html;
			result_html = JSONHTTPConnection.httpconnection("/lotto/thisWeekPrizeLotto", param);
			if (ElneRa.errorCode.equals(result_html.getString("resultCode"))) {
				auto_login(1);
			} else {

				if (result_html.get("result_code").equals("1")) {
					String th = ElneRa.getTh(MyFortune.this, result_html.getInt("number"))+" "+getResources().getString(R.string.myfortune_title);
					String lot_date = th.replace("%", result_html.getString("lot_date"));
					
					lottotimes = result_html.getString("number");
					
					if(result_html.getString("status").equals("1"))
					{
						PMC_FLAG = true;
					}
					else
					{
						PMC_FLAG = false;
					}
					
					if(result_html.getString("pwc_flag").equals("1"))
					{
						PWC_FLAG = true;
					}
					else
					{
						PWC_FLAG = false;
					}
					title = lot_date;
				}
			}
		} catch (JSONException e) {
		}catch (Exception e) {
        	message_handler.sendEmptyMessage(0);
        }
	}

	/**
	 * Created on the main thread, so sendEmptyMessage from the worker thread shows the toast on
	 * the main thread.
	 */
	Handler message_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(MyFortune.this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
		}
	};

	// 이번주 복권
	void getThisWeekElneRa() {
		try {
			String param = "?sessionID=" + ElneRa.session_id;
			JSONObject result_html = JSONHTTPConnection.httpconnection("/lotto/elneRaHoldsList", param);
			if (ElneRa.errorCode.equals(result_html.getString("resultCode"))) {
				auto_login(2);
			} else {
				if (result_html.get("result_code").equals("1")) {
					String elnera = result_html.getString("elneRaHoldsCnt");
					String present = result_html.getString("memberPresentHoldCnt");
					savefortune = getResources().getString(R.string.text_ea).replace("*", elnera);
					gift = getResources().getString(R.string.text_many).replace("*", present);

				} else {
					message_handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			savefortune = "0" + getResources().getString(R.string.text_ea).replace("*", "");
			gift = "0" + getResources().getString(R.string.text_many).replace("*", "");
		}catch (Exception e) {
			e.printStackTrace();
        	message_handler.sendEmptyMessage(0);
        }

	}

	// 응모권 갯수
	void getTicketInfo() {
		try {
			String param = "?sessionID=" + ElneRa.session_id;
			JSONObject result_html;
			result_html = JSONHTTPConnection.httpconnection("/elnera/thisWeekNotJoinLottoCnt", param);
			if (ElneRa.errorCode.equals(result_html.getString("resultCode"))) {
				auto_login(3);
			} else {
				if (result_html.get("result_code").equals("1")) {
					ticketnum = result_html.getString("elneRaNotJoinCnt");
					String unit = getResources().getString(R.string.text_ea).replace("*", "");
					myticket = ticketnum+unit;
				} else {
					message_handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
			myticket = "0" + getResources().getString(R.string.text_ea).replace("*", "");
		}catch (Exception e) {
        	message_handler.sendEmptyMessage(0);
        }
	}

	/**
	 * Fetches the friends who shared the given promotion. The title takes share_friend_num in
	 * place of '*', and names are joined with ", ", so A, B, C becomes "A, B, C". share_FLAG is
	 * set only in the non-last branch, so it becomes true only when the list holds two or more
	 * names.
	 */
	void get_SharedFriends(String sequenceNumber) {
		try {
			String param = "?sessionID=" + ElneRa.session_id + "&promotion_seq=" + sequenceNumber;
			JSONObject result_html;
			result_html = JSONHTTPConnection.httpconnection("/promotion/prShareRewardComfirm", param);

			String resultCode = result_html.getString("resultCode");
			if (resultCode.equals(ElneRa.errorCode)) {
				auto_login(4);
				return;
			} else {
				if (result_html.get("result_code").equals("1")) {

					JSONArray array = result_html.getJSONArray("list");
					String share = getResources().getString(R.string.myfortune_text_share);
					share = share.replace("*", result_html.getString("share_friend_num"));
					friend_title = share;
					String frinds = "";
					JSONObject jsonitem;
					for (int i = 0; i < array.length(); i++) {
						jsonitem = array.getJSONObject(i);
						frind_list.add(jsonitem.getString("friend_name"));
						if (array.length() - 1 == i) {
							frinds += jsonitem.getString("friend_name");
						} else {
							frinds += jsonitem.getString("friend_name") + ", ";
							share_FLAG = true;
						}
					}
					friends = frinds;

				} else {
					message_handler.sendEmptyMessage(0);
				}
			}
		} catch (JSONException e) {
		}catch (Exception e) {
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish_activity is a global flag set when re-login fails, so any screen checking it
		// closes on its next resume.
		if (ElneRa.finish_activity) {
			finish();
		}
	}

	/**
	 * On a successful login (result 1) it reruns the fetch that hit the session error: 1 round
	 * info, 2 holdings, 3 tickets; any other number just logs in. On failure it sets the global
	 * finish flag, shows a toast and closes this screen.
	 */
	private void auto_login(int number) {
		int login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
		if (login == 1) {
			switch (number) {
			case 1:
				getlotto_times();
				break;
			case 2:
				getThisWeekElneRa();
				break;
			case 3:
				getTicketInfo();
				break;
			}
		} else {
			ElneRa.finish_activity = true;
			Toast.makeText(getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Shown only when the PMC_FLAG branch is false and PWC_FLAG is false; confirming opens
	 * ProfileList.
	 */
	private void alert_dialog_PWC() {
		AlertDialog dialog = new AlertDialog.Builder(MyFortune.this).create();
		dialog.setMessage(getString(R.string.myfortune_text_txt2));
		dialog.setButton(getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(getApplicationContext(), ProfileList.class);
				startActivity(intent);
			}
		});
		dialog.setButton2(getString(R.string.pop_btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}

	/**
	 * Shown when last_event is "y" and PMC_FLAG is true; confirming closes this screen and opens
	 * PromotionList.
	 */
	private void alert_dialog_NONPMC() {
		AlertDialog dialog = new AlertDialog.Builder(MyFortune.this).create();
		dialog.setMessage(getString(R.string.myfortune_text_txt1));
		dialog.setButton(getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
				Intent intent = new Intent(getApplicationContext(), PromotionList.class);
				startActivity(intent);
			}
		});
		dialog.setButton2(getString(R.string.pop_btn_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Information-only dialog with a single OK button that just dismisses it.
	 */
	private void alert_dialog_PMC() {
		AlertDialog dialog = new AlertDialog.Builder(MyFortune.this).create();
		dialog.setMessage(getString(R.string.myfortune_text_txt3));
		dialog.setButton(getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Runs one load cycle: the indicator is started on the main thread, the fetches run on a
	 * worker thread, and their shared-field results are applied on the main thread.
	 */
	private class ActivityDownListAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		
	        @Override
	        protected void onPreExecute() {
	        	loadAnimation.start();
	        	progress_dialog.setVisibility(View.VISIBLE);
	        }
	 
	        @Override
	        protected Integer doInBackground(Integer... params) {
	            // Only parameter 1 runs the fetches, and every caller here passes 1; the order
	            // matters because the views are filled only after all three finish.
	            if (params[0] == 1) {
	            	getlotto_times();
		            getTicketInfo();
		            getThisWeekElneRa();
	            }
	 
	            return 0;
	        }
	 
	        @Override
	        protected void onProgressUpdate(Integer... progress) {
	        }
	 
	        @Override
	        protected void onPostExecute(Integer result) {
	        	
    			myfotune_text2.setText(savefortune);
    			gift_text2.setText(gift);
    			myfotune_text3.setText(myticket);
    			myfotune_title.setText(title);
    			// The shared-friends block is filled only when share_FLAG was set by
    			// get_SharedFriends.
    			if (share_FLAG) {
    				myfotune_sharefrend_title.setText(friend_title);
    				myfortune_sharefrend.setVisibility(View.VISIBLE);
    				myfortune_sharefrend.setText(friends);
    			}

    			loadAnimation.stop();
    			progress_dialog.setVisibility(View.INVISIBLE);
    			// Hiding the chosen pair first means visible_run's first hide changes nothing, so
    			// the text first appears at the second tick, about one second after loading ends.
    			if(show_elnera != null)
    			{
    				
    				if(show_elnera.equals("y"))
    				{
    					myfotune_text1.setVisibility(View.INVISIBLE);
    					myfotune_text2.setVisibility(View.INVISIBLE);
    				}
    				else if(show_elnera.equals("n"))
    				{
    					gift_text1.setVisibility(View.INVISIBLE);
    					gift_text2.setVisibility(View.INVISIBLE);
    				}
    				
    				// A fresh Handler is made for each load on the main thread, so visible_run and
    				// its reposts run there.
    				handler = new Handler();
    				handler.postDelayed(visible_run, 500);
    				// With PMC_FLAG true only the NONPMC dialog opens. Otherwise the PMC dialog
    				// opens, and when PWC_FLAG is also false the PWC dialog opens right after it,
    				// on top.
    				if(last_event.equals("y"))
    				{
    					if(PMC_FLAG)
    					{
    						alert_dialog_NONPMC();
    					}
    					else
    					{
    						alert_dialog_PMC();
    						if(!PWC_FLAG)
    						{
    							alert_dialog_PWC();
    						}
    					}
    				}
    				
    			}
	        }

	        @Override
	        protected void onCancelled() {
	        	loadAnimation.stop();
	        	progress_dialog.setVisibility(View.INVISIBLE);
	        }
	    }
}
