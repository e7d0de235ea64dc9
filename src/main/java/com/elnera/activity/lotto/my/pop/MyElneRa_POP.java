/*
 * Shows, in a popup list, the lottery numbers the user was given for one draw round, which comes
 * from the "lottotimes" intent extra. onCreate binds the views and reads the round, then
 * AccumulateTask calls get_Ticket on a background thread to fetch and parse the server list into
 * listdata. When that finishes, datainit attaches the adapter on the UI thread. Failures are
 * passed to errorHandler, which shows a toast on the main thread.
 */
package com.elnera.activity.lotto.my.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.dao.MyElneRa_POPDAO;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;
import com.elnera.util.adapter.MyElneRa_POP_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyElneRa_POP extends Activity{
	TextView title;
	ImageView closebt;
	ListView listview;
	
	/**
	 * Filled by get_Ticket on the worker thread and read by datainit on the UI thread only after
	 * the task completes.
	 */
	ArrayList<MyElneRa_POPDAO>listdata;
	MyElneRa_POPDAO dao;
	/**
	 * Round number sent to the server as the "number" query parameter.
	 */
	String lottotimes; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfortuneball_pop);
		initView();
		// The network call must stay off the UI thread; the adapter is attached only in
		// onPostExecute, once listdata is built.
		new AccumulateTask().execute(0);
	}
	void initView(){
		TextStyle_util textstyle=TextStyle_util.getUtil(this); 
		title=(TextView) findViewById(R.id.myfortuneball_pop_title);
		textstyle.setTextStyleHVCN(title);
		listview=(ListView) findViewById(R.id.myfortuneball_pop_list);
		closebt=(ImageView) findViewById(R.id.myfortuneball_pop_close);
		closebt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent=getIntent();
		lottotimes=intent.getStringExtra("lottotimes");
	}
	void datainit(){
		MyElneRa_POP_Adapter adapter;
		adapter=new MyElneRa_POP_Adapter(this, listdata);
		listview.setAdapter(adapter);
	}
	/**
	 * Runs on the AsyncTask worker thread, so it reports errors through errorHandler instead of
	 * touching views directly.
	 */
	void get_Ticket() {
		try {
			String url_link="?sessionID="+ElneRa.session_id+"&number="+lottotimes;
			JSONHTTPConnection httpconn=new JSONHTTPConnection();
			
			JSONObject result_html=httpconn.httpconnection("/elnera/thisWeekElneraList",url_link);
			String result_code;
			// Replaced with a fresh list on every call, so a retry after re-login starts from an
			// empty list.
			listdata = new ArrayList<MyElneRa_POPDAO>();	
			
			result_code=result_html.getString("resultCode");
			// An expired-session code triggers a login with the stored credentials and then a full
			// retry; if login does not return 1, listdata stays empty.
			if(result_code.equals(ElneRa.errorCode)){
				int login;
				login=GetLogin.login(ElneRa.user_id,ElneRa.user_pw);
				if(login==1){
					get_Ticket();	
				}
			}else{
				if(result_html.get("result_code").equals("1")){
					JSONArray list=result_html.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						String numbers_1,numbers_2,numbers_3,numbers_4;
						dao=new MyElneRa_POPDAO();
						String lotto_order=list.getJSONObject(i).getString("lotto_order");
						list.getJSONObject(i).getString("provide_date");
						numbers_1=list.getJSONObject(i).getString("lotto_num_1");
						// Spaces are stripped so that Integer.parseInt accepts values such as "
						// 7". Any other non-digit text throws, which is caught below, and the rows
						// already added are kept.
						numbers_1=numbers_1.replace(" ", "");
						numbers_2=list.getJSONObject(i).getString("lotto_num_2");
						numbers_2=numbers_2.replace(" ", "");
						numbers_3=list.getJSONObject(i).getString("lotto_num_3");
						numbers_3=numbers_3.replace(" ", "");
						numbers_4=list.getJSONObject(i).getString("lotto_num_4");
						numbers_4=numbers_4.replace(" ", "");
						dao.setLotto_order(lotto_order);
						dao.setLucky_num1(Integer.parseInt(numbers_1));
						dao.setLucky_num2(Integer.parseInt(numbers_2));
						dao.setLucky_num3(Integer.parseInt(numbers_3));
						dao.setLucky_num4(Integer.parseInt(numbers_4));
						listdata.add(dao);
					}
					
				}else{
					errorHandler.obtainMessage(1).sendToTarget();	
				}
			}
		} catch (JSONException e) {
			
			errorHandler.obtainMessage(1).sendToTarget();
		} catch (Exception e) {
			
			errorHandler.obtainMessage(1).sendToTarget();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
				// Honours the app-wide finish flag so this popup closes along with the rest of the
				// stack when the flag is set.
				if(ElneRa.finish_activity == true){
					finish();
				}
	}
	/**
	 * Created as a field on the main thread, so messages sent from get_Ticket's worker thread are
	 * handled on the UI thread, where Toast is allowed.
	 */
	Handler errorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(MyElneRa_POP.this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
		}
	};
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			get_Ticket();
			return null;

		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			datainit();
		}

		@Override
		protected void onCancelled() {
		}
	}
}
