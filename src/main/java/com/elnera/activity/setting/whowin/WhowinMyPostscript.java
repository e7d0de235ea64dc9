/*
 * Lists the user's own posts from /talk/myWinTalkList and opens Whowin_Write for a tapped row,
 * passing its talk_seq and win_times. Attaching the scroll listener in viewInit leads to the first
 * load. The listener detaches itself, stores the visible count and runs AccumulateTask with 1,
 * whose background step fills datalist through getMydata before onPostExecute builds or refreshes
 * the adapter in dataInit. A successful fetch sets list_addFlag to false, so the listener is not
 * reattached and only one page is loaded.
 */
package com.elnera.activity.setting.whowin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.dao.WhowinPostscriptDao;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.adapter.WhowinPostscriptAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WhowinMyPostscript extends Activity {
	ListView itemlist;
	boolean menu_visible_flag = false;
	ImageView  tabbt;
	private WhowinPostscriptAdapter adapter;
 /**
  * Stays null until a fetch succeeds; each successful fetch replaces it with a new list instead of
  * appending.
  */
 ArrayList<WhowinPostscriptDao>datalist;
 private int maxItemCount = 0;
 private boolean list_addFlag = true;
 private ImageView progress_dialog;
	private FrameLayout frame_layout;
	private AnimationDrawable loadAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.whowin_my);
		// initBar runs first so the loading view and animation exist before viewInit attaches the
		// listener that can start a task.
		initBar();
		viewInit();
	}

	void viewInit() {
		itemlist = (ListView)findViewById(R.id.whowin_my_listview);
		itemlist.setOnScrollListener(scroll);
	}

	AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if(totalItemCount == (firstVisibleItem+visibleItemCount)){
				itemlist.setOnScrollListener(null);
				maxItemCount = firstVisibleItem+ visibleItemCount;
				// The argument 1 selects the fetch branch in doInBackground.
				new AccumulateTask().execute(1);
			}
		}
	};
	
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}
		@Override
		protected Integer doInBackground(Integer... params) {
			int resultValue = 0;
			
			// Only 1 fetches and yields 1; 2 or any other value yields 0, and onPostExecute then
			// skips dataInit.
			if(params[0] == 1){
				getMydata(maxItemCount);
				resultValue = 1;
			}
		else	if(params[0] == 2){
				resultValue = 0;
			}
			return resultValue;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			// dataInit runs only after a fetch attempt, even if that attempt failed and datalist
			// is unchanged.
			if(result == 1){
				dataInit();
			}
		}
		
		private void auto_login() {
			GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
			ElneRa.finish_activity = true;
			Toast.makeText(WhowinMyPostscript.this,getString(R.string.toast_08),Toast.LENGTH_LONG).show();
			finish();
		}
		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}
	void dataInit() {
		
		// On the first load an empty list reports zero visible items, so maxItemCount is 0 and the
		// adapter is created with datalist; any other value refreshes the existing adapter.
		if(maxItemCount == 0){
			adapter = new WhowinPostscriptAdapter(WhowinMyPostscript.this, datalist);
			itemlist.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		if(list_addFlag == true){
			itemlist.setOnScrollListener(scroll);
		}
		initEvent();
	}
	
	void initEvent() {
		itemlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(WhowinMyPostscript.this,Whowin_Write.class);
				// The row position indexes datalist directly to pick the talk_seq and win_times
				// passed on.
				intent.putExtra("talk_seq", datalist.get(position).getTalk_seq());
				intent.putExtra("lotto_times", datalist.get(position).getWin_times());
				startActivityForResult(intent, 0);
			}
		});
		
	}
	
	/**
	 * Runs on the background thread. It requests page position / MoreListSize + 1 only when
	 * position is a whole multiple of MoreListSize, and otherwise stops paging. On the session
	 * error code it logs in again and retries with maxItemCount if login returns 1. On a
	 * result_code of "1" it builds a fresh list from my_win_talk_list.
	 */
	void getMydata(int position){
		try {
			if(position%ElneRa.MoreListSize ==0){
				int num = position/ElneRa.MoreListSize;
				String getvariables = "?sessionID="+ElneRa.session_id+"&page_position="+(num+1);
				JSONHTTPConnection json = new JSONHTTPConnection();
				JSONObject result_html = json.httpconnection("/talk/myWinTalkList", getvariables);
				String resultCode= result_html.getString("resultCode");

				if(resultCode.equals(ElneRa.errorCode)){
					int result_login = GetLogin.login(ElneRa.user_id,ElneRa.user_pw);
					if(result_login==1){
						getMydata(maxItemCount);
					}
				}else{
					String result_code = result_html.getString("result_code");
					
					if ("1".equals(result_code.toString())) {
						datalist = new ArrayList<WhowinPostscriptDao>();
					
						
						JSONArray list= result_html.getJSONArray("my_win_talk_list");
						for(int i = 0; i<list.length();i++){
							WhowinPostscriptDao windao= new WhowinPostscriptDao();
							windao.setTalk_seq(list.getJSONObject(i).getString("talk_seq"));
							// A missing talk_content is stored as null instead of dropping the
							// row; a JSONException from any of the other three fields ends in the
							// outer catch.
							try {
								windao.setTalk_content(list.getJSONObject(i).getString("talk_content"));
							} catch (Exception e) {
								windao.setTalk_content(null);
							}
							windao.setWin_times(list.getJSONObject(i).getString("win_times"));
							windao.setTalk_status(list.getJSONObject(i).getString("talk_status"));
							datalist.add(windao);
						}
						// Stops paging after the first page that loads successfully.
						list_addFlag = false;
					}
				}
			}else{
				list_addFlag = false;
			}
		}catch(JSONException e){
			list_addFlag = false;
		}catch (Exception e) {
			list_addFlag = false;
			
		}
	}
	
	void initBar(){
		
		// The hidden loading image is set up before the top bar so AccumulateTask can start and
		// stop its animation.
		frame_layout = (FrameLayout)findViewById(R.id.frame_layout);
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable)progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
		
		
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.whowin_my_title));
		topbar.setLeftButton(R.xml.btn_back);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back only finishes this screen, returning to whichever screen started
						// it.
						finish();
					}
		});
		
		 Menu.setupMenuBar(this, 5);
		 
		  tabbt = (ImageView)findViewById(R.id.menu_onoff_bt);
		  init_menu();
		  // Each tap flips menu_visible_flag, so taps alternate between the animated show and the
		  // animated hide.
		  tabbt.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  if(menu_visible_flag){
					  menu_visible_flag = false;
					  Menu.allTabAnimationscreenGone(WhowinMyPostscript.this);
				  }else{
					  menu_visible_flag = true;
					  Menu.allTab_AnimationVisible(WhowinMyPostscript.this);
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
		if(ElneRa.finish_activity==true){
			finish();
		}
		
	}
	


}
