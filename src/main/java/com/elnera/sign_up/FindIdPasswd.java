/*
 * Screen where a user enters an e-mail address to request an account recovery link. A click checks
 * the address against a regex and, if it passes, runs an AsyncTask whose background step does
 * nothing. sendEmail's request therefore runs in onPostExecute. sendemailFLAG, set by sendEmail,
 * decides whether a success toast is shown and the screen closes.
 */
package com.elnera.sign_up;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;
import com.elnera.util.TextStyle_util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FindIdPasswd extends Activity {

	EditText email;
	TextView tv1, tv2;
	String emailaddress;
	/**
	 * Starts false; only sendEmail changes it, and an exception there leaves the previous value.
	 */
	boolean sendemailFLAG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing 0,0 turns off the enter transition animation.
		overridePendingTransition(0,0);
		setContentView(R.layout.find_idpasswd);

		email    = (EditText)findViewById(R.id.find_edit1);
		tv1   = (TextView)findViewById(R.id.textview1);
		tv2   = (TextView)findViewById(R.id.textview2);
		
		TextStyle_util textstyle = TextStyle_util.getUtil(this);
		textstyle.setTextStyleNomal(tv1);
		textstyle.setTextStyleNomal(tv2);
		textstyle.setTextStyleHVCN(email);

		ImageView bt = (ImageView)findViewById(R.id.find_next);

		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.find_id_pw_title));
		topbar.setRightButton(R.drawable.t_logo);

		bt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				emailaddress = email.getText().toString();

				if(emailCheck(emailaddress)){
					new AccumulateTask().execute(0);

				}else{
					Toast.makeText(FindIdPasswd.this, getString(R.string.err_sign3_txt2), Toast.LENGTH_LONG).show();												
				}
			}
		});
		TextStyle_util font = TextStyle_util.getUtil(this);
		font.setTextStyleHVCN(tv1);
		font.setTextStyleHVCN(tv2);	

	}

	boolean emailCheck(String email){
		Pattern pattern = Pattern.compile("^[_0-9a-zA-Z-]+@[0-9a-zA-Z]+(\\.[_0-9a-zA-Z-]+)*$");

		Matcher match = pattern.matcher(email);
		return match.find();

	}

	/**
	 * The address is appended to the query unencoded. An errorCode result shows a toast and closes
	 * the screen, result_code "1" sets the flag, and any other result shows a failure toast.
	 */
	void sendEmail(){ 

		try {  
			String param="?member_email="+emailaddress;      
			JSONHTTPConnection json = new JSONHTTPConnection();
			String html = json.DownloadHtml("/sign/memberPassLinkWebModify",param); 

			JSONObject root = new JSONObject(html);

			if (ElneRa.errorCode.equals(root.getString("resultCode"))){
				sendemailFLAG = false;
				Toast.makeText(FindIdPasswd.this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();      
				finish();
			} else if("1".equals(root.getString("result_code"))) {        	        
				sendemailFLAG = true;
			}else{
				sendemailFLAG = false;	
				Toast.makeText(this, getString(R.string.find_id_pw_dinnine_toast), Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
		}
	}

	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {

		protected void onPreExecute(){	

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Returns null; onPostExecute ignores its result.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		} 

		@Override
		protected void onPostExecute(Integer result) {
			// sendEmail runs here, after the empty background step, so the flag is known before
			// the check below.
			sendEmail();
			if(sendemailFLAG) {
				Toast.makeText(FindIdPasswd.this, getResources().getString(R.string.find_id_pw_toast), Toast.LENGTH_SHORT).show();
				finish();
			}

		}//onPostExecute

		@Override
		protected void onCancelled() {
		}

	}

}
