/*
 * Starts the app: it measures the screen into shared static fields on ElneRa, loads the saved
 * login preferences, copies the bundled SQLite database on a background thread, and then chains
 * server calls through AsyncTasks. With a connection, DefaultServerTask fetches the server domain,
 * then UpdateTask compares the installed version with the server's. An update offer leads to
 * DownLoadtask; otherwise the user is routed to Intro, to an automatic login via AccumulateTask,
 * or to PromotionList. Each task shows the shared loading animation in onPreExecute and hides it
 * afterwards, and each next step is started from an onPostExecute or a dialog button, so the
 * server calls run in order.
 */
package com.elnera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnera.activity.lotto.PromotionList;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.service.DownloadService;
import com.elnera.util.DBFileCopyUtil;
import com.elnera.util.ElneRa;
import com.elnera.util.PopupDB;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	ImageView tabbt;
	private Handler handler;
	/**
	 * Read from preferences in onCreate; together with user_pw it decides whether an automatic
	 * login is tried.
	 */
	private boolean auto_login=false;

	private String user_id="";
	private String user_pw="";
	
	/**
	 * Market URL taken from the version response; set only when an update is needed, and read by
	 * DownLoadtask.
	 */
	String downloadUrl;
	/**
	 * Installed version parsed from versionName, e.g. "1.2" becomes 1.2f, then compared with the
	 * server's number.
	 */
	float version;
	boolean versionUP_FLAG = false;
	
	/**
	 * Set true only by a successful login in getLogin_JSON; AccumulateTask reads it after the
	 * background work ends to pick the next screen.
	 */
	boolean loginFLAG=false;
	
	private FrameLayout frame_layout;
	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation;
	
	/**
	 * Receives one empty message when the database copy thread starts; onDestroy sets this field
	 * to null, and the handler body only checks for that.
	 */
	Handler m_Handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			if(m_Handler == null) 
			{
				// 종료되었
			} 
		}
	};

	Handler versionHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

		};
	};

	/**
	 * Created on the main thread, so a message sent from a background thread shows the toast on
	 * the UI thread; used when the login or the download fails.
	 */
	Handler han = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Toast.makeText(MainActivity.this,getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
		};
	};
	
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        frame_layout = (FrameLayout)findViewById(R.id.frame_layout);
        progress_dialog = new ImageView(this);
        // The loading drawable is an AnimationDrawable; the view is added once here, and each task
        // toggles its visibility and starts or stops the animation.
        progress_dialog.setImageResource(R.xml.loading);
        loadAnimation = (AnimationDrawable)progress_dialog.getDrawable();
        frame_layout.addView(progress_dialog);
        progress_dialog.setVisibility(View.INVISIBLE);
        
        handler = new Handler();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size in pixels, kept in static fields for other screens.
        ElneRa.device_height = dm.heightPixels;
        ElneRa.device_width  = dm.widthPixels;
        // Resets the static flags for a fresh launch; welcome becomes true only after a successful
        // automatic login.
        ElneRa.finish_activity = false;
		ElneRa.welcome = false;
		ElneRa.promotion_pop = true;
		
		// A missing auto_login key defaults to true, but with no saved password the routing still
		// skips the automatic login.
		SharedPreferences Login = getSharedPreferences("login", 0);
		auto_login = Login.getBoolean("auto_login", true);
		user_id = Login.getString("user_id", "");
		user_pw = Login.getString("user_pw", "");
		
		// The database copy runs off the UI thread and is not awaited, so the server tasks below
		// start at once alongside it.
		new Thread(new Runnable()  
		{
			public void run() 
		    { 		
				m_Handler.sendEmptyMessageDelayed(0, 0);
				DBFileCopyUtil.copySQLiteDB(MainActivity.this);
				
		    } 
		}).start();
		
		
		// A state of 0 means no connection: the dialog's OK button closes the activity and no
		// server call is made.
		int inetState = ElneRa.connection(this);
		if (inetState == 0) {
			this.alertDialog(MainActivity.this, this.getResources().getString(R.string.toast_16));
		}else  //인터넷 접속중이면
		{
			new DefaultServerTask().execute(0);
		}
		
    }

	@Override
	protected void onDestroy() {
		m_Handler = null;
		super.onDestroy();
	}

	/**
	 * Shows a message whose OK button finishes MainActivity.
	 */
	void alertDialog(Context con, String text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(con);
		dialog.setMessage(text);
		dialog.setPositiveButton(con.getResources().getString(R.string.pop_btn_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				MainActivity.this.finish();

			}
		});

		dialog.show();

	}
	/**
	 * Runs on AccumulateTask's background thread. It sends the saved id and password, URL-encoded,
	 * to the login endpoint. On result_code "1" it copies the member profile and session id into
	 * ElneRa static fields and sets loginFLAG. Any other code, a null response or a parse error
	 * sets login_yn false and saves auto_login as false, so the next launch does not try the
	 * automatic login again.
	 */
	public void getLogin_JSON() {
		try {
			JSONObject json = new JSONObject();

			String param = "/sign/login?";
			String user = "member_id=" + URLEncoder.encode(user_id, "UTF-8") +"&"+ "member_password="
					+ URLEncoder.encode(user_pw, "UTF-8");
			json = JSONHTTPConnection.DownloadHtml2(param, user);
			if (json == null) {
				// The toast goes through han because this method runs off the UI thread.
				han.sendMessage(new Message());
				ElneRa.login_yn=false;
				SharedPreferences login = MainActivity.this.getSharedPreferences("login", 0);
				SharedPreferences.Editor loginEdit = login.edit();
				loginEdit.putBoolean("auto_login", false);
				loginEdit.commit();	
				return;

			} else {
				String result_code = json.getString("result_code");

				if (result_code.equals("1")) {
					// Every listed key must be present; a missing one throws JSONException before
					// any ElneRa field is written, and the catch below treats it as a failed
					// login.
					JSONObject memberVO = json.getJSONObject("MemberVO");
					
					String Name = memberVO.getString("member_name");
					String Birth = memberVO.getString("member_birthday");
					String Gender = memberVO.getString("member_gender");
					String phone_1 = memberVO.getString("member_cell_no");
					String session_id = memberVO.getString("sessionID");
					String zipcode1 = memberVO.getString("member_zip_code_1");
					String zipcode2 = memberVO.getString("member_zip_code_2");
					String email = memberVO.getString("member_email");
					String nationalNumber = memberVO.getString("member_national_no");
					
					ElneRa.user_email = email;
					ElneRa.welcome = true;
					ElneRa.user_id = user_id;
			    	ElneRa.user_pw = user_pw;
			    	ElneRa.user_phone =  phone_1;
			    	
			    	ElneRa.session_id = session_id;
			    	ElneRa.user_name = Name;
			    	ElneRa.user_birth = Birth;
			    	ElneRa.user_gender = Gender ;
			    	ElneRa.login_yn=true;
			    	
			    	ElneRa.user_ZipCode1 = zipcode1;
			    	ElneRa.user_ZipCode2 = zipcode2;
			    	ElneRa.national_Number =nationalNumber;
			    	
			    	loginFLAG = true;
				}else{
					loginFLAG=false;
					ElneRa.login_yn=false;
					SharedPreferences login = MainActivity.this.getSharedPreferences("login", 0);
					SharedPreferences.Editor loginEdit = login.edit();
					
					loginEdit.putBoolean("auto_login", false);
					loginEdit.commit();	
				}
			}
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
			ElneRa.login_yn=false;
			SharedPreferences login = MainActivity.this.getSharedPreferences("login", 0);
			SharedPreferences.Editor loginEdit = login.edit();
			
			loginEdit.putBoolean("auto_login", false);
			loginEdit.commit();	
			return;
		}
	}
	
	 /**
	  * Runs on UpdateTask's background thread and needs getDomain to have set ElneRa.server first.
	  * It sets versionUP_FLAG when the server's version number is higher than the installed one:
	  * installed 1.2 and server 1.3 give true and store market_url. A null response or any parse
	  * error is swallowed, which leaves the flag false so startup continues without an update
	  * prompt.
	  */
	 void getVersion()
	    {
	    	String url = "/version/updateVersionCheck";
	    	String paream = "?" + "market_name="+ElneRa.market_name;
	    	
	    	JSONObject json = null;

			json = JSONHTTPConnection.defaultDownloadHtml(ElneRa.server+url+paream);
			
			try {
	    		PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
	    		this.version = Float.parseFloat(i.versionName);
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			try {
				String result_code = json.getString("result_code");
				if(result_code.equals("1"))
				{
					float serverVersion = Float.parseFloat(json.getString("version"));
					// Equal versions count as up to date, so no prompt appears when the server
					// reports the installed version.
					if(this.version >= serverVersion)
					{
						versionUP_FLAG = false;
					}
					else{
						downloadUrl = json.getString("market_url");
						versionUP_FLAG = true;
					}
				}else{
					
				}
			}catch (JSONException e) {
			}catch(Exception e){
				
			}
	    }

	 /**
	  * Runs on DefaultServerTask's background thread against the built-in default domain. On
	  * result_code "1" it rewrites the shared server, image server and FTP addresses from
	  * domain_ip. The web addresses get an http scheme and port 8080, while the FTP address keeps
	  * the bare host. On any failure the previous addresses stay in place.
	  */
	 void getDomain()
	    {
	    	String url = "/version/updateDomainCheck";
	    	
	    	JSONObject json = null;

			json = JSONHTTPConnection.defaultDownloadHtml(ElneRa.defaultDomain+url);
			
			try {
				String result_code = json.getString("result_code");
				if(result_code.equals("1"))
				{
					String domain = json.getString("domain_ip");

					ElneRa.serveraddres = "http://"+domain+":8080";
					ElneRa.server = ElneRa.serveraddres;
					ElneRa.ftpaddress = domain;
					ElneRa.imageServeraddress =ElneRa.serveraddres;
				}else{
					
				}
			}catch (JSONException e) {
			}catch(Exception e){
				
			}
	    }
	 
	 /**
	  * Offers the update. Yes downloads the package in DownLoadtask. No takes the same route
	  * UpdateTask uses when no update is needed, so declining only skips the download.
	  */
	 public void upversionAlert() {
		    AlertDialog ad = new AlertDialog.Builder(MainActivity.this).create();
		    ad.setMessage(getString(R.string.loading_version_txt2));
		    ad.setButton(getString(R.string.loading_pop_yes), new DialogInterface.OnClickListener() {

		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		    	  DownLoadtask wstask = new DownLoadtask();
			              wstask.execute(0);
		        
		        dialog.dismiss();

		      }

		    });

		    ad.setButton2(getString(R.string.loading_pop_no), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					PopupDB db = new PopupDB(MainActivity.this);
		    		// Intro takes priority over login; an automatic login needs both the saved
		    		// flag and a non-empty saved password.
		    		boolean introFlag = db.getIntroFlag();
		    		if(introFlag)
		    		{
		    			Intent intent = new Intent(MainActivity.this, Intro.class);
		    			MainActivity.this.startActivity(intent);
		    			MainActivity.this.finish();
		    		}
		    		else if(auto_login && !user_pw.equals(""))
					{
						AccumulateTask wstask = new AccumulateTask();
						wstask.execute(100);
					}
					else
					{
						Intent in = new Intent(MainActivity.this, PromotionList.class);
						MainActivity.this.startActivity(in);
						MainActivity.this.finish();
					}
				}
			});
		    ad.show();
		  }
	 
	 /**
	  * Streams the file at app_url into sample.apk under a tmp folder on external storage,
	  * replacing any earlier copy. It reads 1024 bytes at a time through an 8192-byte buffer. Any
	  * exception returns false, which DownLoadtask treats as a failed download.
	  */
	 private boolean  downloadANDInstall(String app_url) {
		 	try{
		 		File rootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp/");
				  // mkdir creates only this last folder, inside the external storage root.
				  if(!rootPath.isDirectory())
					  	rootPath.mkdir();
				  
		 		URL url = new URL(app_url);

		 		InputStream input =  new BufferedInputStream(url.openStream(),8192);
		 		OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp/"+"sample.apk");
		 		byte data[] = new byte[1024];
		 		int count;
		 		while ((count = input.read(data)) != -1) {
		 			output.write(data,0, count);
		 		}
		 		output.flush();
		 		output.close();
		 		input.close();
		 		return true;
		 	}
		 	catch(Exception e)
		 	{
		 		return false;
		 	}
		 
		 }
	 
	 /**
	  * Second startup step: it fetches the version off the UI thread, then either shows the update
	  * offer or routes to the next screen.
	  */
	 private class UpdateTask extends AsyncTask<Integer, Integer, Integer>{
		 @Override
		 protected void onPreExecute() {
			 progress_dialog.setVisibility(View.VISIBLE);
			 loadAnimation.start();
			 Toast.makeText(getApplicationContext(), getResources().getString(R.string.loading_version_txt1), Toast.LENGTH_SHORT).show();
		 }

		 @Override
		 protected Integer doInBackground(Integer... params) {
			 // The return value is unused; the outcome comes back through versionUP_FLAG and
			 // downloadUrl.
			 getVersion();
			 return null;
		 }

		 @Override
		 protected void onProgressUpdate(Integer... values) {

		 }

		 @Override
		 protected void onPostExecute(Integer result) {
		
			 loadAnimation.stop();
			 progress_dialog.setVisibility(View.INVISIBLE);
			 if(versionUP_FLAG)
			 {
				 upversionAlert();
			 }else{
		    		PopupDB db = new PopupDB(MainActivity.this);
		    		boolean introFlag = db.getIntroFlag();
		    		if(introFlag)
		    		{
		    			Intent intent = new Intent(MainActivity.this, Intro.class);
		    			MainActivity.this.startActivity(intent);
		    			MainActivity.this.finish();
		    		}
		    		else if(auto_login && !user_pw.equals(""))
					{
						AccumulateTask wstask = new AccumulateTask();
						wstask.execute(100);
					}
					else
					{
						Intent in = new Intent(MainActivity.this, PromotionList.class);
						MainActivity.this.startActivity(in);
						MainActivity.this.finish();
					}
			 }
			 
		 }
		 
		 @Override
		 protected void onCancelled() {
			 loadAnimation.stop();
			 progress_dialog.setVisibility(View.INVISIBLE);

		 }
	 }
	 

	 /**
	  * First startup step. UpdateTask is started only after it finishes, so getVersion uses the
	  * server address chosen by getDomain.
	  */
	 private class DefaultServerTask extends AsyncTask<Integer, Integer, Integer>{
		 @Override
		 protected void onPreExecute() {
			 progress_dialog.setVisibility(View.VISIBLE);
			 loadAnimation.start();
		 }

		 @Override
		 protected Integer doInBackground(Integer... params) {
			 getDomain();
			 return null;
		 }

		 @Override
		 protected void onProgressUpdate(Integer... values) {

		 }

		 @Override
		 protected void onPostExecute(Integer result) {
		
			 loadAnimation.stop();
			 progress_dialog.setVisibility(View.INVISIBLE);
			 // Runs even when getDomain failed, with ElneRa.server left as it was.
			 UpdateTask wstask = new UpdateTask();
			 wstask.execute(0);
		 }
		 
		 @Override
		 protected void onCancelled() {
			 loadAnimation.stop();
			 progress_dialog.setVisibility(View.INVISIBLE);

		 }
	 }
	 

	 /**
	  * Runs only when the user accepts the update; returns 1 for a complete download and 0
	  * otherwise.
	  */
	 private class DownLoadtask extends AsyncTask<Integer, Integer, Integer>{
		 
		 @Override
		 protected void onPreExecute() {

			 progress_dialog.setVisibility(View.VISIBLE);
			 loadAnimation.start();
		 }

		 @Override
		 protected Integer doInBackground(Integer... params) {

			 return downloadANDInstall(downloadUrl) ? 1 : 0;
		 }

		 @Override
		 protected void onProgressUpdate(Integer... values) {

		 }

		 @Override
		 protected void onPostExecute(Integer result) {
			 if(result == 1) {
				 	// Hands the saved package to the system installer through its archive MIME
				 	// type, then closes this screen.
				 	Intent i = new Intent(Intent.ACTION_VIEW);
				 	File rootPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp/"+"sample.apk");
				    i.setDataAndType(
				    Uri.fromFile(rootPath),
			        "application/vnd.android.package-archive");
				    startActivity(i);
				    MainActivity.this.finish();
			 } else {
				 // On failure the toast is shown and the offer is asked again, so the user can
				 // retry or decline.
				 han.sendMessage(new Message());
				 upversionAlert();
			 }
				
				loadAnimation.stop();
				progress_dialog.setVisibility(View.INVISIBLE);
		 }
		 
		 @Override
		 protected void onCancelled() {
			 loadAnimation.stop();
			 progress_dialog.setVisibility(View.INVISIBLE);
		 }
	 }
	 
	/**
	 * Performs the automatic login in the background; the integer argument is not read.
	 */
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer>{
		
		@Override
		protected void onPreExecute() {

			progress_dialog.setVisibility(View.VISIBLE);
			loadAnimation.start();
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			getLogin_JSON();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Integer result) {

			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			
			// Success starts DownloadService and opens PromotionList; failure sends the user to
			// IDLogin for a manual login.
			if(loginFLAG)
			{
			   	Intent downservice = new Intent(MainActivity.this, DownloadService.class);
				startService(downservice);
				Intent intent = new Intent(MainActivity.this, PromotionList.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			}else{
			   	Intent in = new Intent(MainActivity.this, IDLogin.class);
				MainActivity.this.startActivity(in);
				MainActivity.this.finish();
			}
		}
		
		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);

		}
	}
	 
}
