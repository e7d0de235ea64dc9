/*
 * Shows a grid of thumbnails fetched page by page from /talk/winTalkList and opens WhowinViewer
 * for a tapped cell. Paging is driven by the scroll listener, which is installed only for a
 * logged-in user. When the last cell becomes visible, the listener detaches itself, records the
 * visible count in maxItemCount and starts AccumulateTask. That task fetches through datadown in
 * the background, then on the UI thread attaches or refreshes the adapter in dataListinit and
 * reattaches the listener while list_addFlag is still true. img_urllist is the shared list that
 * datadown appends to and the adapter reads.
 */
package com.elnera.activity.setting.whowin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.dao.WhowinMainListDao;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.adapter.WhoWin_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhowinMain extends Activity {
	/**
	 * Read by init_menu and the tab button; no method here assigns it.
	 */
	boolean menu_visible_flag = false;
	ImageView  tabbt;
	WhoWin_Adapter adapter;
	GridView grid;
    /**
     * Appended to by the background fetch and read by position in the adapter and the click
     * handler.
     */
    ArrayList<WhowinMainListDao> img_urllist = new ArrayList<WhowinMainListDao>();
	/**
	 * Item count when the latest fetch began; 0 means the adapter has not been created yet.
	 */
	int maxItemCount = 0;
	/**
	 * Guards initView so the scroll listener is installed once, and only when the user is logged
	 * in.
	 */
	boolean initflag = true;
	/**
	 * Cleared on an empty page, on any error, or when the count is not a whole number of pages;
	 * once false, paging stops because the listener is not reattached.
	 */
	boolean list_addFlag = true;
	private ImageView progress_dialog;
	private FrameLayout frame_layout;
	private AnimationDrawable loadAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.whowin_main);
		initBar();
		initView();
	}

	void initView(){
		grid= (GridView)findViewById(R.id.whowin_grid);
		if(ElneRa.login_yn==true && initflag==true){
			initflag = false;
			grid.setOnScrollListener(scroll);
		}
	}

	AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			
			// An empty grid satisfies 0 == 0 + 0, so the first page is requested at once.
			// Detaching before starting the task keeps further scroll callbacks from starting a
			// second task while this one runs.
			if(totalItemCount == (firstVisibleItem+visibleItemCount)){
				grid.setOnScrollListener(null);
				maxItemCount =  firstVisibleItem+visibleItemCount;
				new AccumulateTask().execute(maxItemCount);
			}
		}
	};
	
	void dataListinit(){
		

		// maxItemCount is 0 only before any rows exist, so the adapter is built once and later
		// pages just notify it of appended rows.
		if(maxItemCount == 0){
			adapter = new WhoWin_Adapter(this,img_urllist);
			grid.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		if(list_addFlag == true){
			grid.setOnScrollListener(scroll);
		}
		// position indexes img_urllist directly to pick the thumbnail path and talk_seq passed to
		// the viewer.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(WhowinMain.this,WhowinViewer.class);
				i.putExtra("imgurl", img_urllist.get(position).getThumb_img_path());
				i.putExtra("talk_seq", img_urllist.get(position).getTalk_seq());
				startActivityForResult(i, 0);
			}
		});
	}
	
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			
			// Uses the animation created in initBar, so initBar must have run before any task
			// starts.
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}
		@Override
		protected Integer doInBackground(Integer... arg0) {
			datadown(maxItemCount);
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			// onPostExecute runs on the UI thread, so the adapter and listener are only touched
			// here and not in doInBackground.
			dataListinit();
		}
		
		private void auto_login() {
			GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
			ElneRa.finish_activity = true;
			Toast.makeText(WhowinMain.this,getString(R.string.toast_08),Toast.LENGTH_LONG).show();
			finish();
		}
		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Runs on the background thread and fetches only when position is a whole number of pages.
	 * With MoreListSize 10, position 20 gives num 2 and requests page_position=3, while position
	 * 25 stops paging. When resultCode equals ElneRa.errorCode it logs in again with the stored
	 * credentials and retries the same position if login returns 1. Otherwise a result_code of "1"
	 * appends each entry's talk_seq and thumb_img_path to img_urllist.
	 */
	void datadown(int position){
		try {
			if(position%ElneRa.MoreListSize ==0){
				int num = position/ElneRa.MoreListSize;
				String getvariables = "?sessionID="+ElneRa.session_id+"&page_position="+(num+1);
				JSONHTTPConnection json = new JSONHTTPConnection();
				JSONObject result_html = json.httpconnection("/talk/winTalkList", getvariables);
				String resultCode= result_html.getString("resultCode");

				if(resultCode.equals(ElneRa.errorCode)){
					int result_login = GetLogin.login(ElneRa.user_id,ElneRa.user_pw);
					if(result_login==1){
						datadown(position);
					}
				}else{
				
					if(result_html.get("result_code").equals("1")){
						
						JSONArray list= result_html.getJSONArray("win_talk_list");
					// An array that serialises to two characters is the empty "[]", meaning there
					// are no more pages.
					if(list.toString().length()==2){
						//데이터 더이상 없을 때
						list_addFlag = false;
					}else{
						for(int i=0;i<list.length();i++){
							WhowinMainListDao dao = new WhowinMainListDao();
							JSONObject win_talk_list_dao = list.getJSONObject(i);
							dao.setTalk_seq(win_talk_list_dao.getString("talk_seq"));
							dao.setThumb_img_path(win_talk_list_dao.getString("thumb_img_path"));
							img_urllist.add(dao);
					}
						
						
					}
						
					}else{
						Toast.makeText(WhowinMain.this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
					}
				}
			}else{
				list_addFlag= false;
			}
		}catch(JSONException e){
			//데이터 더이상 없을때
			list_addFlag = false;
		}catch (Exception e) {
			list_addFlag = false;
			// han was created on the main thread, so this message makes the error toast show
			// there.
			han.sendMessage(new Message());
		}
	}
	
	Handler han = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(WhowinMain.this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
		};
	};
	
	
	void initBar(){
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.whowin_main_title));
		topbar.setLeftButton(R.xml.btn_home);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WhowinMain.this, PromotionList.class);
						startActivity(intent);
						finish();
					}
		});
		topbar.setRightButton(R.xml.btn_my);
		topbar.setOnRightButtonClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WhowinMain.this, WhowinMyPostscript.class);
				startActivity(intent);
			}
		});
		
		// The loading indicator is an ImageView whose drawable is the animation from
		// R.xml.loading; it is added hidden and shown only while AccumulateTask runs.
		frame_layout = (FrameLayout)findViewById(R.id.frame_layout);
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable)progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
		
		
		 Menu.setupMenuBar(this, 5);
		 
		  tabbt = (ImageView)findViewById(R.id.menu_onoff_bt);
		  init_menu();
		  tabbt.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  if(menu_visible_flag){
					  Menu.allTabAnimationscreenGone(WhowinMain.this);
				  }else{
					  Menu.allTab_AnimationVisible(WhowinMain.this);
				  }
			  }
		  });
	}
	

	void init_menu(){
		 if(menu_visible_flag){
			 Menu.allTabScreenVisble(this);
		 }else{
			 Menu.allTabScreenGone(this);
		 }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Closes this screen on every resume once the global finish flag has been set.
		if(ElneRa.finish_activity==true){
			finish();
		}
		
	}
	
}
