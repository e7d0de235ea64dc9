/*
 * An activity that presents one promotion, chosen by the intent extra "mode", and lets the user
 * complete it for a reward. onCreate reads the promotion extras and fetches details from the
 * server: SNS info for "w" and "r", app info for "a". The left button then either authorizes with
 * Weibo through SSO and follows a target account, or downloads an APK to external storage in a
 * background task and opens the installer. A successful follow (through the Handler), or the right
 * button after the download, leads to a dialog whose OK button opens MyFortune, deletes the
 * downloaded file, finishes and reports completion through end_JSON. Fields such as
 * promotion_code, promotion_reward_type, targetId and app_url are filled by the fetches and read
 * later by the click handlers, dialogs and download task.
 */
package com.elnera.activity.lotto.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.my.MyFortune;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.sns.ApiSinaWeiboAct;
import com.elnera.sns.handler.CredentialStore;
import com.elnera.sns.weibo.FriendshipsAPI;
import com.elnera.util.ElneRa;
import com.elnera.util.ImageDownloader;
import com.elnera.util.TextStyle_util;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionApp extends Activity{

	/**
	 * Replaced in onCreate by the "promotion_seq" extra and sent as promotion_seq on every server
	 * call.
	 */
	private String promotion_code="";
	String codee;
	private ImageButton btn_lotto,btn_app,btn_later;
	private String point;
	private String app_name;
	private String app_id;
	private String app_url;
	private String app_path;
	private String promotion_reward_type;
	String store_img;
	private TextView titletxt,text_point;
	private LinearLayout lyt_list;
	private ImageView image_main,image_lucky;
	/**
	 * Holds the "mode" extra; "w", "r" and "a" pick the flow in onCreate and in the click
	 * listener, and any other value makes onCreate finish the activity.
	 */
	private String mode="";
	private ImageView pr_last_right,pr_last_left;
	private TextView pr_last_point;
	TextView pr_last_appname;
	ImageView pr_last_mainimg,pr_last_giftimg,bubble;
	FrameLayout frame_layout;
	ImageView progress_dialog,downimg;
	private AnimationDrawable loadAnimation;
	
	TextView pr_last_snsurl;
	protected String expires_in;
	protected String expireDate;
	protected LinearLayout lyt_info;
	
	
	String targetId;
	/**
	 * Set by hdl_resp to 0 on a completed follow, 1 on error_code 20506 and 9 on other failures;
	 * only 0 and 1 are posted to han.
	 */
	int weibo_mode=3;
	int weibo_msg_mode=3;
	private Weibo mWeibo;
	private SsoHandler mSsoHandler;
	private boolean ssoSupported;
	/**
	 * Static, so the last token built in AuthDialogListener is shared by every instance of this
	 * activity.
	 */
	public static Oauth2AccessToken accessToken;
	String sns_code = "nasungtae";
	protected static final String TAG = "SNSDEMO";
	protected static final String SINA_EXPIRES_IN = "SINA_EXPIRES_IN";
	protected static final String SINA_UID = "SINA_UID";
	protected static final String SINA_VALID_UNTIL = "SINA_VALID_UNTIL";
	private static final String SINA_TOKEN = "SINA_TOKEN";
	/**
	 * Built from ApiSinaWeiboAct.accessToken when the activity object is created; doFollow also
	 * passes the token received from authorization.
	 */
	private FriendshipsAPI theApi = new FriendshipsAPI(ApiSinaWeiboAct.accessToken);
	public static final int IDX_LOGIN_SSO=0,IDX_LOGIN=1, IDX_LOGOFF=2, IDX_USRINFO=3, IDX_SENDMSG=4 ,IDX_FOLLOW=5, IDX_FRIENDLIST=6;
	static int btnIds[]={IDX_LOGIN_SSO,IDX_LOGIN,IDX_LOGOFF,IDX_USRINFO,IDX_SENDMSG,IDX_FOLLOW,IDX_FRIENDLIST};
	String u_id,token,apiNameCurr;
	String[] apiPar;
	
	
	/**
	 * Shared by both image buttons; it branches first on the view id and then on mode.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pr_last_left:
				// getPrepared must run first because doAuthSSO hands mWeibo to the SsoHandler;
				// without it mWeibo would still be null.
				if(mode.equals("w")){
					getPrepared();
					doAuthSSO();
				}else if(mode.equals("r")){
					Toast.makeText(PromotionApp.this, "renren", Toast.LENGTH_SHORT).show();
				}else if(mode.equals("a")){
					// The argument 0 is ignored, because doInBackground only calls download().
					new ListDownAsyncTask().execute(0);
				}else{
					finish();
				}
				break;
			case R.id.pr_last_right :
				// reward type 0553 grants a present, 0552 a ticket
				if (mode.equals("a")) {
					if(promotion_reward_type.equals("0553")){
						showAppAlertDialog("\""+promotion_title+"\"\n"+getResources().getString(R.string.toast_take_present));
					}else if(promotion_reward_type.equals("0552")){
						showAppAlertDialog("\""+promotion_title+"\"\n"+getResources().getString(R.string.toast_take_ticket));
					}					
				} else if (mode.equals("w")) {
					if(promotion_reward_type.equals("0553")){
						showSNSAlertDialog("\""+promotion_title+"\"\n"+getResources().getString(R.string.toast_take_present));
					}else if(promotion_reward_type.equals("0552")){
						showSNSAlertDialog("\""+promotion_title+"\"\n"+getResources().getString(R.string.toast_take_ticket));
					}
				}
				break;
			default:
			}
		}
	};
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_last);
		
		
		// Views are looked up before the extras are read, because the server fetches below write
		// into them.
		titletxt=(TextView)findViewById(R.id.pr_last_title);
		pr_last_point=(TextView) findViewById(R.id.pr_last_point);
		pr_last_left=(ImageView)findViewById(R.id.pr_last_left);
		pr_last_right=(ImageView)findViewById(R.id.pr_last_right);
		bubble=(ImageView)findViewById(R.id.bubble);
		pr_last_right.setImageResource(R.xml.btn_pr_pr);
		pr_last_giftimg=(ImageView)findViewById(R.id.pr_last_gift);
		frame_layout = (FrameLayout)findViewById(R.id.frame_layout);
		downimg = (ImageView)findViewById(R.id.downimg);
		
		pr_last_mainimg = (ImageView)findViewById(R.id.pr_last_mainimg);
		pr_last_appname=(TextView)findViewById(R.id.pr_last_appname);
		pr_last_snsurl=(TextView)findViewById(R.id.pr_last_snsurl);
		
		// The loading animation sits in an ImageView laid over frame_layout and stays invisible
		// until a download starts.
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		// The cast requires R.xml.loading to inflate to an AnimationDrawable.
		loadAnimation = (AnimationDrawable)progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
		
		downimg.setVisibility(View.GONE);
		
		
		Intent data = getIntent();
		promotion_code = data.getStringExtra("promotion_seq");
		promotion_type = data.getStringExtra("promotion_type");
		promotion_title = data.getStringExtra("promotion_title");
		promotion_reward_type = data.getStringExtra("promotion_reward_type");

		TextStyle_util textstyle = TextStyle_util.getUtil(this);
		
		
		mode = data.getStringExtra("mode");
		
		textstyle.setTextStyleNomal(pr_last_appname);
		textstyle.setTextStyleNomal(pr_last_point);
		textstyle.setTextStyleNomal(titletxt);	
		textstyle.setTextStyleNomal(pr_last_snsurl);
		
		// Modes "w" and "r" both load SNS info and differ only in the left button image and title;
		// only "w" has a click action beyond a toast.
		if(mode.equals("w")){
			bubble.setImageResource(R.drawable.icon_weibo);
			pr_last_left.setImageResource(R.xml.btn_follow);
			titletxt.setText(R.string.promotion_lastflow);
			sns_info_JSON();
		}else if(mode.equals("r")){
			bubble.setImageResource(R.drawable.icon_weibo);
			pr_last_left.setImageResource(R.xml.btn_nice);
			titletxt.setText(R.string.promotion_lastlike);
			sns_info_JSON();
		}else if(mode.equals("a")){
			bubble.setImageResource(R.drawable.icon_bubble);
			pr_last_left.setImageResource(R.xml.btn_app_ins);
			titletxt.setText(R.string.promotion_lastappins);
			this.getAppInstallData(promotion_code);
		}else{
			Toast.makeText(this, getResources().getString(R.string.promotion_sns), Toast.LENGTH_SHORT).show();
			finish();
		}
		
		// Runs after the fetch, so in mode "a" the right button stays hidden even though
		// getAppInstallData showed it, until the download task's onPostExecute shows it again.
		setRightButton(false);
		pr_last_left.setOnClickListener(click);
	}
	
	/**
	 * true shows the right button and attaches the shared listener; false only hides it and leaves
	 * any listener in place.
	 */
	void setRightButton(boolean rightButton_FLAG){
		if(rightButton_FLAG){
			pr_last_right.setVisibility(View.VISIBLE);
			pr_last_right.setOnClickListener(click);
		}else{
			pr_last_right.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true when the package manager finds the package, including packages uninstalled with
	 * data kept as GET_UNINSTALLED_PACKAGES allows, and false on NameNotFoundException.
	 */
	public boolean isInstalledApplication(Context context, String packageName) {
        boolean result;
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
	}
	
	
	String promotion_title;
	String promotion_type;
	String promotion_snsurl;
	/**
	 * Fetches the app promotion for the given sequence and fills name, points, gift image and
	 * store image; any exception shows toast_11 and finishes the activity.
	 */
	public void getAppInstallData(String code){
		
		try{
	    	JSONObject result_json = new JSONObject();
	    	JSONHTTPConnection json_conn = new JSONHTTPConnection();
	    	String url = "/promotion/prAPPInfo?";
			String param =	"sessionID=" + ElneRa.session_id +
							"&promotion_seq="+ code;
						
			
			result_json = json_conn.httpconnection(url, param);
			codee = result_json.getString("resultCode");
			// When resultCode equals ElneRa.errorCode it logs in again with the stored credentials
			// and retries with the same code, repeating as long as the server keeps answering so
			// and login succeeds; a failed login sets ElneRa.finish_activity and closes.
			if(codee.equals(ElneRa.errorCode))
			{
				int login_flag = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
				if(login_flag == 1)
				{				
					getAppInstallData(code);
				}
				else
				{
					ElneRa.finish_activity = true;
					Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
					finish();
				}
			}
			else
			{
				// Past the session check the outcome is read from the differently named key
				// result_code; any value but "1" leaves the views unchanged without a message.
				codee = result_json.getString("result_code");
				if(codee.equals("1"))
				{
					app_name = result_json.getString("app_name");
					app_id = result_json.getString("app_id");
					promotion_reward_type = result_json.getString("promotion_reward_type");
					point = result_json.getString("point");
					app_url = result_json.getString("app_url");
					// An image URL missing or failing here only swaps in the placeholder and does
					// not abort the rest of the fill.
					try
					{
						store_img = result_json.getString("promotion_img");
						ImageDownloader downimg = new ImageDownloader();
						downimg.download(store_img, pr_last_mainimg);
					}
					catch(Exception e)
					{
						pr_last_mainimg.setImageResource(R.drawable.whowin_image_box);
					}
					setRightButton(true);
					// For example, a point value of "50" shows as "+50P".
					pr_last_point.setText("+"+point+"P");
					if(promotion_reward_type.equals("0552"))
					{
						pr_last_giftimg.setImageResource(R.drawable.point_1);
					}
					else if(promotion_reward_type.equals("0553"))
					{
						pr_last_giftimg.setImageResource(R.drawable.point_2);
					}
					pr_last_appname.setText(app_name);
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_LONG).show();
			finish();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_LONG).show();
			finish();
		}		
	}
	
	/**
	 * Reports the promotion as joined and complete, with the same re-login and retry rule as
	 * getAppInstallData; a success produces no visible effect, and only JSONException is caught
	 * here.
	 */
	public void end_JSON(String code)
	{
		try
		{
	    	JSONObject result_json = new JSONObject();
	    	JSONHTTPConnection json_conn = new JSONHTTPConnection();
	    	String url = "/promotion/prJoinComplete?";
			String param = 	"sessionID=" + ElneRa.session_id +
							"&promotion_seq="+code;

			result_json = json_conn.httpconnection(url, param);
			String resultCode = result_json.getString("resultCode");
			if(resultCode.equals(ElneRa.errorCode))
			{
				int login_flag = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
				if(login_flag == 1)
				{				
					end_JSON(code);
				}
				else
				{
					ElneRa.finish_activity = true;
					Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
					finish();
				}
			}
			else
			{
				String result_code = result_json.getString("result_code");
				if(!result_code.equals("1"))
				{
					Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.toast_11), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	 @Override	 
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	    // mSsoHandler is set only once doAuthSSO has run; forwarding the result lets the Weibo
	    // client's answer reach AuthDialogListener.
	    if (mSsoHandler != null) {
	        mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	 }





/**
 * The OK button for 0553 opens MyFortune with show_elnera "n", for 0552 with "y"; both delete
 * /tmp/sample.apk on external storage, finish, and then call end_JSON, and other reward types make
 * OK just close the dialog.
 */
public void showAppAlertDialog(String str){
	
	AlertDialog.Builder sgm_alert = new AlertDialog.Builder(this);
	sgm_alert.setMessage(str);
	sgm_alert.setPositiveButton(getResources().getString(R.string.pop_btn_ok),new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
		if(promotion_reward_type.equals("0553")){
			Intent form=new Intent(PromotionApp.this,MyFortune.class);
			form.putExtra("show_elnera", "n");
			startActivity(form);
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/" + "sample.apk");
			file.delete();
			finish();	
			end_JSON(promotion_code);
		}else if(promotion_reward_type.equals("0552")){
			Intent form=new Intent(PromotionApp.this,MyFortune.class);
			form.putExtra("show_elnera", "y");
			startActivity(form);
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/" + "sample.apk");
			file.delete();
			finish();	
			end_JSON(promotion_code);
		}
	}
	});
	sgm_alert.show();
}
/**
 * Same behaviour as showAppAlertDialog, used for the Weibo path and by han.
 */
public void showSNSAlertDialog(String str){
	
	AlertDialog.Builder sgm_alert = new AlertDialog.Builder(this);
	sgm_alert.setMessage(str);
	sgm_alert.setPositiveButton(getResources().getString(R.string.pop_btn_ok),new DialogInterface.OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
		if(promotion_reward_type.equals("0553")){
			Intent form=new Intent(PromotionApp.this,MyFortune.class);
			form.putExtra("show_elnera", "n");
			startActivity(form);
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/" + "sample.apk");
			file.delete();
			finish();	
			end_JSON(promotion_code);
		}else if(promotion_reward_type.equals("0552")){
			Intent form=new Intent(PromotionApp.this,MyFortune.class);
			form.putExtra("show_elnera", "y");
			startActivity(form);
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/" + "sample.apk");
			file.delete();
			finish();	
			end_JSON(promotion_code);
		}
	}
	});
	sgm_alert.show();
}




	/**
	 * Fetches the SNS promotion and fills target id, reward type, points, store name, SNS URL and
	 * image; unlike getAppInstallData, a JSONException only shows a toast and the activity stays
	 * open.
	 */
	public void sns_info_JSON()
	{
		try
		{
	    	JSONObject result_json = new JSONObject();
	    	JSONHTTPConnection json_conn = new JSONHTTPConnection();
	    	String url = "/promotion/prSNSInfo?";
			String param =	"sessionID=" + ElneRa.session_id +
							"&promotion_seq="+ promotion_code;
						
			
			result_json = json_conn.httpconnection(url, param);
			String resultCode = result_json.getString("resultCode");
			if(resultCode.equals(ElneRa.errorCode))
			{
				// auto_login calls this method again after a successful login, so the two recurse
				// until the session check passes or login fails.
				auto_login();
			}
			else
			{
				String result_code = result_json.getString("result_code");
				
				if(result_code.equals("1"))
				{
					// Kept as a string here; doFollow parses it as a long, so a non-numeric value
					// throws NumberFormatException there.
					targetId = result_json.getString("sns_id");
					promotion_reward_type = result_json.getString("promotion_reward_type");
					point = result_json.getString("point");
					
					pr_last_point.setText("+"+point+"P");
					
					String storeName = result_json.getString("store_name");
					// sns_url is optional; when it is missing the label keeps its layout text and
					// the rest of the fill goes on.
					try{
						String sns_url=result_json.getString("sns_url");	
						pr_last_snsurl.setText(sns_url);
					}catch(Exception e){}
					
					try
					{
						store_img = result_json.getString("promotion_img");
						ImageDownloader downimg = new ImageDownloader();
						downimg.download(store_img, pr_last_mainimg);
					}
					catch(Exception e)
					{
						pr_last_mainimg.setImageResource(R.drawable.whowin_image_box);
					}
					if(promotion_reward_type.equals("0552"))
					{
						pr_last_giftimg.setImageResource(R.drawable.point_1);
					}
					else if(promotion_reward_type.equals("0553"))
					{
						pr_last_giftimg.setImageResource(R.drawable.point_2);
					}
					pr_last_appname.setText(storeName);
				}					
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			Toast.makeText(this.getApplicationContext(), getString(R.string.toast_11), Toast.LENGTH_LONG).show();
		}
	}	
	private void auto_login()
	{
		int login_flag = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
		if(login_flag == 1)
		{				
			sns_info_JSON();
		}
		else
		{
			ElneRa.finish_activity = true;
			Toast.makeText(this.getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Creates the Weibo instance that doAuth and doAuthSSO need, and records whether the SSO class
	 * can be loaded.
	 */
	private void getPrepared(){
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://redirect.example");
		ssoSupported = isSSOSupported();
	}
	
	/**
	 * Loads the SSO handler class by name; true means it is on the classpath, and a
	 * ClassNotFoundException gives false.
	 */
	private boolean isSSOSupported() {
		 boolean clsExists = false;
		 try {
		  Class<?> cls = Class.forName("com.weibo.sdk.android.sso.SsoHandler");
		   clsExists = true;
		 } catch (ClassNotFoundException e) {
		 }
		 return clsExists;
	}
	/**
	 * Browser-dialog authorization using the same listener as the SSO path.
	 */
	private void doAuth(){
		mWeibo.authorize(PromotionApp.this, new AuthDialogListener());
	}
	/**
	 * The handler is kept in a field so onActivityResult can pass the Weibo client's result back
	 * to it.
	 */
	private void doAuthSSO() {
		mSsoHandler = new SsoHandler(PromotionApp.this, mWeibo);
		mSsoHandler.authorize(new AuthDialogListener());
	}
	

	/**
	 * Receives the authorization result; a valid session stores the credentials and follows the
	 * target, while an invalid one does nothing and shows no message.
	 */
	class AuthDialogListener implements WeiboAuthListener{
		@Override
		public void onComplete(Bundle values) {
			
			token = values.getString("access_token");
			expires_in = values.getString("expires_in");
			u_id = values.getString("uid");	
			accessToken = new Oauth2AccessToken(token, expires_in);
			if (accessToken.isSessionValid()) {

				// Converts the token's expiry time in milliseconds to a "yyyy/MM/dd HH:mm:ss"
				// string, which is stored as SINA_VALID_UNTIL.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				expireDate = sdf.format(new Date(accessToken.getExpiresTime()));
				
				// init comes before the store calls so the credential store has a context to write
				// with.
				CredentialStore.init(PromotionApp.this);
				CredentialStore.storeToken_SinaWeibo(accessToken);
				CredentialStore.store( "SNS_DEMO_SINAWEIBO", SINA_UID, u_id);
				CredentialStore.store( "SNS_DEMO_SINAWEIBO", SINA_EXPIRES_IN, expires_in);
				CredentialStore.store( "SNS_DEMO_SINAWEIBO", SINA_VALID_UNTIL, expireDate);
				CredentialStore.store( "SNS_DEMO_SINAWEIBO",SINA_TOKEN, token);
				

				// The follow is only attempted after the credentials are stored, and it uses the
				// token and targetId fields.
				doFollow();
			}
			
		}
		/**
		 * Replaces the static accessToken with the stored one and gives false when none is stored.
		 */
		private boolean isLoggedIn() {
			   accessToken = CredentialStore.readToken_SinaWeibo();
			   return (accessToken == null) ? false : accessToken.isSessionValid();
		}
		@Override
		public void onError(WeiboDialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
		
	}	
	
	
	
	
	/**
	 * Receives the follow call's outcome from the Weibo SDK and hands it to han through arg1, so
	 * the toasts and dialogs run on the thread that created this activity.
	 */
	protected RequestListener hdl_resp = new RequestListener() {
		@Override
		public void onIOException(IOException e) {
			e.printStackTrace();
			weibo_mode=9;
		}

		
		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
			try {
				// The exception message is parsed as a JSON object; error_code 20506 is posted
				// with arg1 1 and continues to the reward dialog like a success, while other codes
				// or a message that is not JSON only set 9.
				JSONObject jo = new JSONObject(e.getMessage());
				String error_code = jo.getString("error_code");
				if("20506".equals(error_code)){
					weibo_mode=1;
					Message msg_stack = new Message();
					msg_stack.arg1=weibo_mode;								
					han.sendMessage(msg_stack);
				}else
					weibo_mode=9;
			} catch (Exception e1) {
				weibo_mode=9;
			}
		}

		@Override
		public void onComplete(String response) {
			weibo_mode=0;
			Message msg_stack = new Message();
			msg_stack.arg1=weibo_mode;								
			han.sendMessage(msg_stack);
		}

		
	};
	
	/**
	 * Packs targetId and sns_code into apiPar and follows targetId with the current token,
	 * replying to hdl_resp; a null or non-numeric targetId makes parseLong throw.
	 */
	protected void doFollow() {
		apiPar = new String[] { targetId, sns_code };
		apiNameCurr = "api.weibo.com/2/friendships/create";
		theApi.create(Long.parseLong(apiPar[0]), apiPar[1], token, hdl_resp);
		
		
	}
	
	/**
	 * arg1 0 and 1 each show their own toast and then the reward dialog for 0553 or 0552; any
	 * other value shows only text_promotion_sns_01.
	 */
	Handler han=new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.arg1 == 0){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_promotion_sns_02), Toast.LENGTH_SHORT).show();
				if(promotion_reward_type.equals("0553")){
					showSNSAlertDialog("\""+promotion_title+"\"\n"+getResources().getString(R.string.toast_take_present));
				}else if(promotion_reward_type.equals("0552")){
					showSNSAlertDialog("\""+promotion_title+"\"\n"+getResources().getString(R.string.toast_take_ticket));
				}
				
			}else if(msg.arg1 == 1){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_promotion_sns_03), Toast.LENGTH_SHORT).show();
				if(promotion_reward_type.equals("0553")){
					showSNSAlertDialog("\""+promotion_title+"\"\n"+getResources().getString(R.string.toast_take_present));
				}else if(promotion_reward_type.equals("0552")){
					showSNSAlertDialog("\""+promotion_title+"\"\n"+getResources().getString(R.string.toast_take_ticket));
				}
			}else{
				 Toast.makeText(getApplicationContext(), getResources().getString(R.string.text_promotion_sns_01), Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	
	

	/**
	 * Created in onPreExecute and dismissed in onPostExecute or onCancelled.
	 */
	ProgressDialog progressdialog;
	/**
	 * Downloads app_url to /tmp/sample.apk on external storage with a progress bar, then opens the
	 * package installer unless the download was cancelled or failed.
	 */
	private class ListDownAsyncTask extends AsyncTask<Integer, Integer, Integer>
	{
		/**
		 * Running total of bytes written; chunks of 1024, 1024 and 512 bytes give 2560.
		 */
		int progress_stack = 0;
		File file;
		/**
		 * Set by the cancel button or by any exception in download(); it ends the copy loop and
		 * keeps onPostExecute from opening the installer.
		 */
		boolean cancelFLAG = false;
		@Override
		protected void onPreExecute()
		{
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);		
			downimg.setVisibility(View.VISIBLE);
			
			// The bar's maximum comes from ElneRa.getMovieSize(app_url), so it only ends full when
			// that size matches the bytes read.
			int maxfilesize = ElneRa.getMovieSize(app_url);
			progressdialog = new ProgressDialog(PromotionApp.this);
			progressdialog.setTitle(getString(R.string.text_promotion_app_05));
			progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressdialog.setMax(maxfilesize);
			progressdialog.setProgress(0);
			// The dialog cannot be dismissed with Back, so the cancel button is the only way out
			// while downloading.
			progressdialog.setCancelable(false);
			
			String title = getResources().getString(R.string.pop_btn_cancel);
			progressdialog.setButton(title, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Calls onCancelled directly rather than cancelling the task, so the
					// background copy keeps going until the loop sees cancelFLAG, and
					// onPostExecute still runs afterwards but skips the installer.
					onCancelled();
				}
			});
			progressdialog.show();
		}
		@Override
		protected Integer doInBackground(Integer... params)
		{	
			download();
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... progress)
		{        
			progress_stack+=progress[0];
			progressdialog.setProgress(progress_stack);
		}
		@Override
		protected void onPostExecute(Integer result)
		{			
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);		
			downimg.setVisibility(View.GONE);
			progressdialog.dismiss();
			// The installer opens only when the copy ended without cancel or error.
			if(!cancelFLAG)
			{
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/" + "sample.apk");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The package-archive MIME type lets the system hand the file to its package
				// installer.
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivity(intent);
				// Shows the right button so the user can claim the reward after the install
				// screen.
				setRightButton(true);
			}
		}
			
		private void download(){ 
		    try { 
		     
		        // mkdir creates only the last level, under the external storage root.
		        file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/");     
		        if(!file.isDirectory())
		        {
		        	file.mkdir();
		        }   
		        
		        URL url = new URL(app_url);
		        InputStream input = new BufferedInputStream(url.openStream(),8192);
		        OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/" + "sample.apk");
		 
		        byte data[] = new byte[1024];
		        int count;
		        // Stops at end of stream or once cancelFLAG is set; on cancel the partly written
		        // file stays in place.
		        while ((count = input.read(data)) != -1 && cancelFLAG != true) {   	
		        	output.write(data, 0, count);
		        	publishProgress(count);
		        }
		 
		        output.flush();
		        output.close();
		        input.close();
		        
		    } catch (Exception e) {
		    	// Any failure, such as a bad URL or missing storage, is treated as a cancel.
		    	cancelFLAG = true;
		    }		          		         		          
		}		
		/**
		 * Stops the animation, hides the overlay and dismisses the progress dialog, then sets
		 * cancelFLAG so the copy loop and onPostExecute stop short.
		 */
		@Override
		protected void onCancelled()
		{
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);		
			downimg.setVisibility(View.GONE);

			progressdialog.dismiss();
	        cancelFLAG = true;
		}
	}

}
