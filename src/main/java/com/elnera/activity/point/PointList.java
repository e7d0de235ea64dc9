/*
 * Lists the member's point history page by page, loading more when the list is scrolled to its
 * end. The scroll listener removes itself at the bottom and starts AccumulateTask with the current
 * item count; getServerPointdata then appends that page to listdata and initList binds or
 * refreshes the adapter, reattaching the listener while list_addFlag is true. list_addFlag goes
 * false once a page is empty, the count is not a whole number of pages, or an error occurs. A
 * session error triggers a re-login, and a failed login sets the shared finish flag and closes the
 * screen.
 */
package com.elnera.activity.point;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.dao.PointListDao;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;
import com.elnera.util.adapter.PointListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointList extends Activity { // 포인트 리스트
	
	int list_position = 0;
	
	private boolean menu_visible_flag = false;
	/**
	 * Rows shared with the adapter; pages are appended and never cleared, so after the first page
	 * only notifyDataSetChanged is needed.
	 */
	ArrayList<PointListDao> listdata = new ArrayList<PointListDao>();
	private ListView listview;
	/**
	 * Item count when the list end was reached; it picks the page to fetch and tells initList
	 * whether the adapter exists yet.
	 */
	private int maxItemCount = 0;
	private ImageView tabbt;
	private PointListAdapter adapter;
	/**
	 * Once false, initList stops reattaching the scroll listener, so no more pages are requested.
	 */
	private boolean list_addFlag = true;
	
	private FrameLayout frame_layout;
	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.point_list);
		
		initBar();
		initView();
		
	}
	void initBar(){
		// Menu visibility comes from the launching intent and defaults to hidden.
		menu_visible_flag = getIntent().getBooleanExtra("menu_visible_flag", false);
		
		Menu.setupMenuBar(this, 2);
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		
		init_menu();
		
		tabbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Menu.allTab_AnimationVisible(PointList.this);
            }
        });
		
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.title_profile));
		topbar.setLeftButton(R.xml.btn_back);
		topbar.setOnLeftButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}
	void initView(){
		frame_layout = (FrameLayout)findViewById(R.id.frame_layout);
		// The loading indicator is an animated image added to the frame and kept invisible until a
		// page load starts.
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
		
		// 셋타이틀 생성 ////////
		TextStyle_util textutil = TextStyle_util.getUtil(this);
		TextView txtitem1 = (TextView) findViewById(R.id.pointlist_title1);
		TextView txtitem2 = (TextView) findViewById(R.id.pointlist_title2);
		TextView txtitem3 = (TextView) findViewById(R.id.pointlist_title3);
		TextView txtitem4 = (TextView) findViewById(R.id.pointlist_title4);

		textutil.setTextStyleHVCN(txtitem1);
		textutil.setTextStyleHVCN(txtitem2);
		textutil.setTextStyleHVCN(txtitem3);
		textutil.setTextStyleHVCN(txtitem4);
		// 셋타이틀 생성 ////////
		
		listview = (ListView)findViewById(R.id.point_list);
		// Setting the listener also starts the first load: ListView reports onScroll with all
		// counts 0, which passes the end test and fetches page 1.
		listview.setOnScrollListener(scroll);
	}
	
	OnScrollListener scroll = new OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			
			// True when the last item is visible, e.g. 10 items with first visible 4 and 6 visible
			// gives 4+6 = 10. The listener is removed first so more scroll events cannot start a
			// second load before initList restores it.
			if (totalItemCount == firstVisibleItem + visibleItemCount) {
                listview.setOnScrollListener(null);
               
                // 이 시점에서 리스트에 다음 데이터를 추가한다.
                maxItemCount = firstVisibleItem + visibleItemCount;
                new AccumulateTask().execute(maxItemCount);
            }
			
		}
	};
	
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
	    protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}
		@Override
		protected Integer doInBackground(Integer... param) {
			return null;
		}
		
		@Override
	    protected void onProgressUpdate(Integer... progress) {
			
	    }
	    @Override
	    protected void onPostExecute(Integer result) {
	    	loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			// The page is fetched after the indicator is hidden, then initList updates the list
			// for the new rows.
			getServerPointdata(maxItemCount);
	    	initList();
	    }
	    @Override
	    protected void onCancelled() {
	    	loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
	    	
	    }
	}
	
	void initList(){
		// A count of 0 means the first load, so the adapter is created and set; later loads only
		// refresh it.
		if (maxItemCount == 0) {
			adapter = new PointListAdapter(this,listdata);
			listview.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		
		if (list_addFlag)
			listview.setOnScrollListener(scroll);
	}
	
	void getServerPointdata(int position){
		try {
			// Only a count that is a whole number of pages asks for more; a shorter last page
			// leaves a remainder and ends paging. If MoreListSize were 10, a count of 20 requests
			// page_position 3, while 25 stops the list.
			if (position % ElneRa.MoreListSize == 0){
				JSONHTTPConnection connection = new JSONHTTPConnection();
				String params = "sessionID="+ElneRa.session_id+"&page_position="+(position/ElneRa.MoreListSize+1);
				JSONObject jobj = connection.httpconnection("/point/memberPointHistoryList?", params);
				// On a session error auto_login retries this page after logging in again, so the
				// rest of this call is skipped.
				if (ElneRa.errorCode.equals(jobj.getString("resultCode"))) {
					auto_login();
					return;
				}
				
				JSONArray jarr = jobj.getJSONArray("member_point_history");
				// An array whose text has two characters is the empty array "[]", meaning no more
				// history, so paging stops.
				if(jarr.toString().length()!=2){
					for(int i=0; i<jarr.length(); i++){
						JSONObject obj = jarr.getJSONObject(i);
						
						String date = obj.getString("reg_date");
						
						String point_type = obj.getString("point_type");
						// Type code 0502 gets the save label and every other code the use label.
						if ("0502".equals(point_type)) {
							point_type = getResources().getString(R.string.text_poppointsave_01);
						}else {
							point_type = getResources().getString(R.string.text_poppointuse_01);
						}
						
						String point = obj.getString("point");
						String accumulate_point = obj.getString("accumulate_point");
						
						// Each row holds the entry's date, type label, point change and
						// accumulated total, appended after earlier pages' rows.
						PointListDao dao = new PointListDao();
						dao.setDate(date);
						dao.setType(point_type);
						dao.setProcessing(point);
						dao.setResult(accumulate_point);
						listdata.add(dao);
					}
				}else{
					list_addFlag = false;
				}
			}else {
				list_addFlag = false;
			}
		} catch (Exception e) {
			// Any failure also stops further paging.
			list_addFlag = false;
			// called from a background thread; the toast must be shown on the UI thread
			handler.sendEmptyMessage(0);
		}
	}
	/**
	 * Shows toast_06 for any message it receives; the message content is not read.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			Toast.makeText(PointList.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Shows or hides the full tab screen from the flag read from the intent in initBar.
	 */
	void init_menu(){
		if( menu_visible_flag){
			menu_visible_flag = true;
  			Menu.allTabScreenVisble(this);
  		}else{
  			menu_visible_flag = false;
  			Menu.allTabScreenGone(this);
  		}
  	}
	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen when a logout or failed re-login elsewhere has set the shared finish
		// flag.
		if (ElneRa.finish_activity)
			finish();
	}
	
	private void auto_login(){
		
		// A result of 1 means success; the same page at maxItemCount is then requested again with
		// the new session.
		int login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
		
		if (login == 1){
			
			getServerPointdata(maxItemCount);
			
		} else {
			
			// On a failed login the shared flag is set so other screens also finish when resumed,
			// then this one closes after showing toast_08.
			ElneRa.finish_activity = true;
			Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
}
