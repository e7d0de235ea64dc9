/*
 * Shows a paged list of events fetched as JSON from the server and opens the tapped one in
 * EventViewer. Reaching the bottom of the list fires the scroll listener, which detaches itself
 * and starts AccumulateTask. Its onPostExecute appends the next page to listitem through
 * dataListinit, then addViewList binds or refreshes the adapter and, while more pages may exist,
 * reattaches the listener. The shared ElneRa fields supply the session ID and the finish_activity
 * flag that closes this screen on resume. Pressing back offers an exit that logs out through
 * LogoutTask.
 */
package com.elnera.activity.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.dao.EventListDao;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.adapter.EventListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventList extends Activity  {

	/**
	 * Set to 1 by auto_login after the session was renewed.
	 */
	int json_mode;
	
	private FrameLayout frame_layout;
	/**
	 * Loading indicator overlaid on frame_layout, whose drawable is the animation held in
	 * loadAnimation; it is visible from AccumulateTask's onPreExecute until its post-execute or
	 * cancel step.
	 */
	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation;
	
	/**
	 * Backing list shared with the adapter; dataListinit appends each fetched page here and item
	 * clicks index into it by position.
	 */
	ArrayList<EventListDao> listitem = new ArrayList<EventListDao>(); 
	ListView listview;
	private ImageView tabbt;
	

	private EventListAdapter adapter;
	/**
	 * Item count recorded at the last bottom-of-list scroll; while it is 0, addViewList takes that
	 * to mean no adapter exists yet.
	 */
	private int maxItemCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 옵션 메뉴바를 제거
		// Passing 0 for both animations shows this screen with no transition.
		overridePendingTransition(0, 0);
		setContentView(R.layout.event_main);
		
		initView();
		initBar();
	}
	void initView(){
		frame_layout = (FrameLayout)findViewById(R.id.frame_layout);
		progress_dialog = new ImageView(this);
        progress_dialog.setImageResource(R.xml.loading);
        // The cast holds only if the loading resource is an animation list, otherwise it throws
        // ClassCastException.
        loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();
        frame_layout.addView(progress_dialog);
        // Added hidden; AccumulateTask toggles its visibility around each page load.
        progress_dialog.setVisibility(View.INVISIBLE);
        
        
        listview = (ListView)findViewById(R.id.eventlist);
        // When onScroll reports the still empty list, 0 == 0 + 0 holds, so the first page is
        // requested from position 0.
        listview.setOnScrollListener(scroll);
	}
	void initBar(){
		Topbar bar = new Topbar(this);
		bar.setTitletext(this.getResources().getString(R.string.event_title));
		bar.setLeftButton(R.xml.btn_home);
		bar.setOnLeftButtonClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The home button opens PromotionList and finishes this screen, so it does not
				// stay on the back stack.
				Intent intent = new Intent(EventList.this,PromotionList.class);
				startActivity(intent);
				EventList.this.finish();
				
			}
		});
		bar.setRightButton(R.drawable.t_logo);
		
		int tab_type = 0;
		Menu.setupMenuBar(this, tab_type);
		
		//tab onoff btn
		tabbt = (ImageView)findViewById(R.id.menu_onoff_bt);
		// With menu_visible_flag false the tab screen starts hidden until the tab button is
		// pressed.
		init_menu();
		tabbt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(EventList.this);
			}
		});
	}
	boolean menu_visible_flag = false;
	void init_menu(){
		if(menu_visible_flag) 
			Menu.allTabScreenVisble(this);
		else
			Menu.allTabScreenGone(this);
	}
	/**
	 * Binds listitem to the ListView after each page fetch. The first call, while maxItemCount is
	 * still 0, builds the adapter; later calls only notify it that rows were appended. The scroll
	 * listener, removed by onScroll before the fetch, is put back only while list_addFlag allows
	 * more pages, so an empty or short page ends paging. The click listener is set again on every
	 * call, replacing the previous one.
	 */
	private void addViewList() {
        if(maxItemCount==0)
        {
            adapter = new EventListAdapter(this,listitem);
            // Adapter 설정
            listview.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
        if(list_addFlag == true)
        {
            // OnScrollListener 설정
        	listview.setOnScrollListener(scroll);
        }
        listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EventList.this,EventViewer.class);
				// Each field of the tapped EventListDao travels as an extra, which EventViewer
				// reads back under the same keys in dataInit.
				intent.putExtra("event_seq", listitem.get(position).getEvent_seq());
				intent.putExtra("event_title", listitem.get(position).getEvent_title());
				intent.putExtra("event_start_date", listitem.get(position).getEvent_start_date());
				intent.putExtra("event_end_date", listitem.get(position).getEvent_end_date());
				intent.putExtra("event_content", listitem.get(position).getEvent_content());
				intent.putExtra("representative_images", listitem.get(position).getRepresentative_images());
				intent.putExtra("event_type", listitem.get(position).getEvent_type());
				intent.putExtra("event_link", listitem.get(position).getEvent_link());
				intent.putExtra("promotion_type", listitem.get(position).getPromotion_type());
				// A negative request code means no result is delivered back to this activity.
				startActivityForResult(intent,-1);			
			}
		});
    }
	
	
	/**
	 * Cleared once a page comes back empty, a position is off a page boundary or a fetch fails;
	 * after that addViewList no longer reattaches the scroll listener.
	 */
	private boolean list_addFlag = true;
	/**
	 * Fetches the page starting at position, the count of items already loaded, and appends its
	 * events to listitem. The page number is position / MoreListSize + 1; if MoreListSize were 10,
	 * position 20 would request page 3. A position that is not a multiple of the page size means
	 * the previous page came back short, so paging stops.
	 */
	private void dataListinit( int position) {
        try {

            if (position % ElneRa.MoreListSize == 0) {
                String param = "?sessionID=" +   ElneRa.session_id +
                        "&page_position=" +(position/ElneRa.MoreListSize+1);

                JSONHTTPConnection json = new JSONHTTPConnection();
                String html = json.DownloadHtml("/event/memberEventList",param);
                JSONObject json_main = new JSONObject(html);
                // A resultCode equal to ElneRa.errorCode sends control to auto_login, which logs
                // in again and repeats this fetch itself, so this call returns without parsing.
                if (ElneRa.errorCode.equals(json_main.getString("resultCode"))) {
                	auto_login();
                	return;
                }
                JSONArray json_list = (JSONArray)json_main.get("progress_event_list");

                // A JSONArray that serializes to exactly two characters is "[]", an empty page.
                if(json_list.toString().length()==2)
                {
                    list_addFlag = false;
                }
                else
                {
                	// Rows are appended only when result_code is "1"; any other code leaves the
                	// list unchanged while paging stays enabled.
                	if(json_main.getString("result_code").equals("1")){
                		for (int i = 0; i < json_list.length(); i++) {
                            EventListDao event = new EventListDao();
                            JSONObject j = json_list.getJSONObject(i);
                            event.setEvent_seq((j.getString("event_seq")));
                            event.setEvent_title((j.getString("event_title")));
                            event.setEvent_start_date((j.getString("event_start_date")));
                            event.setEvent_end_date((j.getString("event_end_date")));
                            event.setEvent_content((j.getString("event_content")));
                            // A row without representative_images gets an empty string; any other
                            // missing field throws and lands in the outer catch.
                            try{
                            	event.setRepresentative_images((j.getString("representative_images")));
                            }catch(Exception e){
                            	event.setRepresentative_images(("")); 
                            }
                            event.setEvent_type((j.getString("event_type")));
                            event.setEvent_link((j.getString("event_link")));
                            // optString yields an empty string when promotion_type is absent, so
                            // such rows are still kept.
                            event.setPromotion_type(j.optString("promotion_type"));
                            listitem.add(event);
                        }
                	}
                }

            } else {
                list_addFlag = false;
            }
        } catch (Exception e) {
            list_addFlag = false;
            Toast.makeText(EventList.this, getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
        }
    }
	
	//스크롤 리스너
		AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// True once the last row is on screen, e.g. rows 10 to 19 visible out of 20 gives
				// 10 + 10 == 20.
				if(totalItemCount == (firstVisibleItem + visibleItemCount))
				{
					// Detaching first keeps further onScroll calls from starting duplicate loads
					// for the same page; addViewList reattaches it.
					listview.setOnScrollListener(null);
					// The end index doubles as the number of items already loaded, which
					// dataListinit turns into the next page number.
					maxItemCount =firstVisibleItem + visibleItemCount;
					new AccumulateTask().execute(maxItemCount);
				}
			}
		};
	
	@Override
	protected void onResume() {
		super.onResume();
		// finish_activity is a shared flag set by logout or by a failed re-login; screens that
		// check it on resume close themselves.
		if(ElneRa.finish_activity){
			finish();
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back does not leave directly: it asks for confirmation, and confirming logs out.
		alert_dialog_back();
	}
	// 로그아웃 alert 창
	private void alert_dialog_back() {
		AlertDialog dialog = new AlertDialog.Builder(EventList.this).create();
		dialog.setMessage(getString(R.string.pop_text_exit));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
                // The argument is not read; LogoutTask logs out off the main thread and then
                // finishes this screen.
                new LogoutTask().execute(100);
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,getString(R.string.pop_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// 자동로그인
	private void auto_login() {
		// Logs in with the stored credentials. A return of 1 retries the same page with the new
		// session; any other value sets finish_activity, shows a toast and closes this screen.
		int i = GetLogin.login(ElneRa.user_id,ElneRa.user_pw);
		if (i == 1) {
			json_mode = 1;
			dataListinit(maxItemCount);
		} else {
			ElneRa.finish_activity = true;
			Toast.makeText(EventList.this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
		// logout json
		public void logout_task_JSON() {
			try {
				JSONObject json_main = new JSONObject();
				JSONHTTPConnection json = new JSONHTTPConnection();
				String param = "sessionID=" + ElneRa.session_id;
				String url = "/sign/logout?";
				json_main = json.httpconnection(url, param);
				String result_code = json_main.getString("result_code");
				if (result_code.equals("1")) { // 로그아웃성공
					ElneRa.finish_activity = true;
				} else {
					ElneRa.finish_activity = true;
				}

			} catch (JSONException e) {
				ElneRa.finish_activity = true;
			}
		}
	
	/**
	 * Shows the loading animation around a page load. doInBackground does no work; the fetch and
	 * the adapter update both run in onPostExecute on the main thread, after the animation is
	 * hidden.
	 */
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}

		
		@Override
		protected Integer doInBackground(Integer... params) {
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) { 
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			dataListinit(maxItemCount);
			addViewList();
			
		}
		@Override
		protected void onCancelled() {
			// A cancelled load only hides the indicator, so the scroll listener stays detached and
			// no further page is requested.
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Runs logout_task_JSON on a background thread, then closes this screen on the main thread
	 * once it returns.
	 */
	private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {
		private LogoutTask() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			logout_task_JSON();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			finish();
		}

		@Override
		protected void onCancelled() {

		}
	}
}
