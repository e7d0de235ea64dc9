/*
 * Shows the member's held point balance with a banner and the user's name, and handles leaving the
 * app from this screen. onCreate builds the top bar and menu, downloads the banner, then asks the
 * server for the balance with the shared session id from ElneRa, logging in once more when the
 * reply carries ElneRa.errorCode. Back opens a confirm dialog whose OK runs LogoutTask, which
 * calls logout_task_JSON and then finishes the activity. logout_task_JSON sets the shared
 * ElneRa.finish_activity flag, which onResume checks to close the screen.
 */
package com.elnera.activity.point;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.ImageDownloader;
import com.elnera.util.TextStyle_util;

import org.json.JSONException;
import org.json.JSONObject;

public class PointInfo extends Activity { // 포인트
	
	private TextView text_store_name, text_have_point;
	private String store_code, store_name, store_point;
	/**
	 * Never assigned in this class, so it stays false and init_menu always takes the hide branch.
	 */
	private boolean menu_visible_flag;
	private ImageView tabbt;
	TextView points;
	TextView user_name;
	
	private int have_point = 0;
	private ImageView banner;
	private GridView gridview;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.point_info);
		
		
		/* 타이틀바 셋팅 */
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.title_point));
		topbar.setLeftButton(R.xml.btn_home);
		
		topbar.setOnLeftButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The home button opens PromotionList and finishes this screen so it does not stay
				// underneath.
				Intent intent = new Intent(PointInfo.this, PromotionList.class);
				startActivity(intent);
				finish();
			}
		});
		topbar.setRightButton(R.drawable.t_logo);
		banner = (ImageView)findViewById(R.id.point_banner);
		TextView point_p = (TextView)findViewById(R.id.points);
		points = (TextView)findViewById(R.id.point_txt2);
		user_name = (TextView)findViewById(R.id.point_txt1);
		
		Menu.setupMenuBar(this, 2);
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();
		tabbt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Menu.allTab_AnimationVisible(PointInfo.this);
            }
        });
		
		TextStyle_util util = TextStyle_util.getUtil(this);
		util.setTextStyleHVCN(point_p);
		util.setTextStyleHVCN(points);
		util.setTextStyleHVCN(user_name);
		
		
		ImageDownloader down = new ImageDownloader();
		// The URL is the server address, banner path, national number and image name from ElneRa
		// joined with no separators; ImageDownloader puts the result into the banner view.
		down.download( ElneRa.server + ElneRa.point_banner +ElneRa.national_Number+ ElneRa.point_banner_img,banner);

		String name = getResources().getString(R.string.text_point_name);
		// Any '*' in the resource string is removed before it is appended after the user name and
		// a space.
		user_name.setText(ElneRa.user_name+" "+name.replace("*", ""));
		
			String param = "sessionID="+ElneRa.session_id;
			JSONObject pointjson = null;
			JSONHTTPConnection connection = new JSONHTTPConnection();
			
			try {
				pointjson = connection.httpconnection("/point/memberPointHolds?", param );
				
				// A resultCode equal to ElneRa.errorCode is taken as an expired session: log in
				// again with the stored id and password and, only when login returns 1, repeat the
				// request with the new session id. If login fails, the balance text keeps its
				// layout value.
				if(pointjson.getString("resultCode").equals( ElneRa.errorCode )){
					
					if( GetLogin.login( ElneRa.user_id, ElneRa.user_pw ) == 1 ){
						pointjson = connection.httpconnection("/point/memberPointHolds?", "sessionID="+ElneRa.session_id );
						points.setText(pointjson.getString("holdsPoints"));
					}
					
				}else{
					points.setText(pointjson.getString("holdsPoints"));
				}
			} catch (Exception e) {
				// Any exception while requesting or reading the reply ends here with the toast_06
				// message, and the balance is left unchanged.
				Toast.makeText(PointInfo.this, getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}
		
	}
	
	
	
	/**
	 * Shows or hides the full tab screen from menu_visible_flag, before the tab button listener is
	 * attached.
	 */
	void init_menu(){
		if( menu_visible_flag){
  			Menu.allTabScreenVisble(this);
  		}else{
  			Menu.allTabScreenGone(this);
  		}
  	}
	
	@Override
	public void onBackPressed() {
		
		// Back never closes the screen directly; it only asks for confirmation.
		alert_dialog_back();
	}
	
	private void alert_dialog_back() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.pop_text_exit));
		alertDialog.setButton(getString(R.string.pop_btn_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The dialog is dismissed before the logout request starts.
						dialog.dismiss();
						new LogoutTask().execute(100);
					}
				});
		alertDialog.setButton2(getString(R.string.pop_btn_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialog.show();
	}
	
	private class LogoutTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
	    protected void onPreExecute() {
			
		}
		@Override
		protected Integer doInBackground(Integer... params) {

			// Its outcome is not returned; onPostExecute finishes the activity whatever the logout
			// reply was.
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

	public void logout_task_JSON() {

		try {
			JSONObject jobj = new JSONObject();
			JSONHTTPConnection connection = new JSONHTTPConnection();
			String apimethod = "/sign/logout?";
			String params = "sessionID="+ ElneRa.session_id;
			jobj = connection.httpconnection(apimethod, params);
			String result_code = jobj.getString("result_code");
			
			// Every path, including a JSON error, sets ElneRa.finish_activity to true, so screens
			// that check it in onResume close when they come back.
			if (result_code.equals("1"))
				ElneRa.finish_activity = true;
			else
				ElneRa.finish_activity = true;
		} catch (JSONException e) {
			ElneRa.finish_activity = true;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Lets a logout or failed re-login from another screen close this one as it returns to the
		// foreground.
		if (ElneRa.finish_activity)
			finish();
	}
	
}
