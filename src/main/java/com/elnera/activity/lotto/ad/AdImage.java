/*
 * Shows a promotion's advertisement images as swipeable pages, then sends the user on to the next
 * promotion screen. A background task asks the server for the promotion's image list and downloads
 * each file into a tmp folder on external storage under numbered names. The UI thread then decodes
 * those files into bitmaps for a ViewPager with a row of page dots. The shared field finish_a
 * carries the request outcome from the background thread to onPostExecute: 0 shows the pages, 1
 * logs in again and retries, and 2 shows an error and closes. Reaching the last page opens a
 * dialog that either rewinds or reports completion and opens the next screen.
 */
package com.elnera.activity.lotto.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.promotion.PromotionApp;
import com.elnera.activity.lotto.promotion.PromotionQuestion;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;
import com.elnera.util.adapter.ImagePagerAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdImage extends Activity {

	private FrameLayout frame_layout;
	/**
	 * Loading indicator: an image whose drawable is an animation, kept invisible except while
	 * AccumulateTask runs.
	 */
	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation;

	/**
	 * File paths in page order; index i always holds slide_image_(i+1).png, and bitmap_list holds
	 * the decoded bitmap at the same index for the adapter.
	 */
	private ArrayList<String> image_list;
	private ArrayList<Bitmap> bitmap_list;
	private ImageView image_main;
	private Bitmap bitmap;
	private File file;
	private Handler handler;
	
	private boolean isAnimated;
	private String promotion_code = "";
	private String promotion_type = "";
	private String promotion_title = "";//이미지 광고 이름
	/**
	 * Written by image_JSON on the background thread and read in onPostExecute: 0 means success, 1
	 * means the server returned ElneRa.errorCode, 2 means any other failure.
	 */
	private int finish_a = 0;
	/**
	 * Number of entries in the server's "file" array; the download, decode, page-dot and delete
	 * loops all run 1..image_maxcount.
	 */
	private int image_maxcount;
	/**
	 * Chooses the next screen after viewing: "a", "w" and "r" open PromotionApp, "q" opens
	 * PromotionQuestion, and any other value opens nothing.
	 */
	private String mode = "";

	LinearLayout mPageMark;		// 하단의 페이지 표시(점으로 표시)
	ViewPager mPager;
	/**
	 * Index of the dot currently highlighted, so the page listener can reset it before
	 * highlighting the new one.
	 */
	int mPrevPosition = 0;
	
	private int savePosition = 0;

	String promotion_reward_type = "" ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent data = getIntent();
		promotion_code = data.getStringExtra("promotion_seq");
		promotion_type = data.getStringExtra("promotion_type");
		promotion_title = data.getStringExtra("promotion_title");
		mode = data.getStringExtra("mode");
		promotion_reward_type = data.getStringExtra("promotion_reward_type");
		
		setContentView(R.layout.ad_image);
		
		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);

		//로딩 화면
		progress_dialog = new ImageView(this);
		// The cast requires the loading resource to inflate to an AnimationDrawable; the view is
		// added hidden and shown by onPreExecute.
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);

		image_list = new ArrayList<String>();
		bitmap_list = new ArrayList<Bitmap>();
		
		image_main = (ImageView) findViewById(R.id.image_main);
		
		mPageMark = (LinearLayout)findViewById(R.id.page_mark);
		mPager = (ViewPager)findViewById(R.id.pager);		
		
		new AccumulateTask().execute(100);
	}// onCreate end.

	/**
	 * Adds one dot per image, with the first one selected; for 3 images the dots are selected,
	 * not, not. mPrevPosition is reset to 0 to match that first highlight.
	 */
	private void initPageMark() {
		for (int i = 0; i < image_maxcount; i++) {
			ImageView iv = new ImageView(
					getApplicationContext());
			iv.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT));
			
			if (i == 0) {
				iv.setBackgroundResource(R.drawable.page_select);
			} else {
				iv.setBackgroundResource(R.drawable.page_not);
			}
			mPageMark
					.addView(iv);
		}
		mPrevPosition = 0;
	}
	
	/**
	 * Runs on the UI thread when finish_a is 1; after a successful login it clears the flag and
	 * reruns the whole fetch, otherwise it sets the static finish flag that onResume checks and
	 * closes.
	 */
	private void login_auto() {
		int login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);

		if (login == 1) {
			finish_a = 0;
			new AccumulateTask().execute(100);
		} else {
			ElneRa.finish_activity = true;
			Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Runs on the background thread. It sets finish_a and, on success, leaves the downloaded files
	 * for onPostExecute to read from the same paths.
	 */
	public void image_JSON()
	{
		/** 
		광고 이미지를 불러오기 위한 url호출
		sessionID
		promotion_seq
		**/
		
		String url ="";
		String query = "";

		try {
			JSONObject result_json = new JSONObject();
			url = "/promotion/prCheckImage?";
			query = "sessionID=" + ElneRa.session_id + "&promotion_seq="+promotion_code;

			result_json = JSONHTTPConnection.httpconnection(url, query);

			String resultCode = result_json.getString("resultCode");

			if (resultCode.equals(ElneRa.errorCode)) {
				finish_a = 1;
			} else {
				String result_code = result_json.getString("result_code");

				if (result_code.equals("1")) {
					
					JSONArray array = result_json.getJSONArray("file");					
					
					// Set before any download, so it counts every listed entry even if some
					// downloads fail.
					image_maxcount = array.length();
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						
						int image_count = i+1;
						String image_path = object.getString("file_path");
						String image_name = object.getString("file_system_name");
						String image_type = object.getString("file_ext");
						
						// Server-relative path built from directory, stored name and extension,
						// and appended to ElneRa.serveraddres below.
						String path = image_path +image_name+"."+image_type;
						
						// Any exception in this block is caught and ignored, so a failed download
						// leaves that slide's file missing or partial while the loop moves on to
						// the next entry.
						try {
							file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/");
					          
						    // mkdir creates only the last directory level.
						    if (!file.isDirectory()) {
						    	file.mkdir();
						      }
					            
							URL url_image = new URL(ElneRa.serveraddres+path);
						    InputStream input = new BufferedInputStream(url_image.openStream(), 8192);
						    // Saved as slide_image_N.png with N counting from 1, whatever file_ext
						    // says; the third entry becomes slide_image_3.png, and the decode and
						    // delete loops rebuild the same names.
						    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp/"+"slide_image_"+Integer.toString(image_count)+".png");
						    byte data[] = new byte[1024];
						    
						    int count;

						    // Copies in 1024-byte chunks until read returns -1 at end of stream.
						    while ((count = input.read(data)) != -1) {
						    	output.write(data, 0, count);
						    }
						    output.flush();
						    output.close();
						    input.close();
						} catch (Exception e) {							
						}
					}
				} else {
					finish_a = 2;					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			finish_a = 2;			
		}
	}
	
	/**
	 * Logs in again with the stored credentials and, on failure, sets the static finish flag and
	 * closes the screen.
	 */
	private void auto_login() {
		int login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);

		if (login != 1) {
			ElneRa.finish_activity = true;
			Toast.makeText(getApplicationContext(), getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Reports that the images were viewed. It is called from the dialog's finish button on the UI
	 * thread. On success it removes the downloaded files, a different result_code closes the
	 * screen, and a parse error shows a toast and closes.
	 */
	public void end_ad_JSON(){

		/**
		이미지 광고 보고 난 후 url호출
	    sessionID
	    promotion_seq
		 **/

		String url ="";
		String query = "";

		try {
			JSONObject result_json = new JSONObject();
			url = "/promotion/prViewComplete?";
			query = "sessionID=" + ElneRa.session_id + "&promotion_seq=" + promotion_code ;

			result_json = JSONHTTPConnection.httpconnection(url, query);

			String resultCode = result_json.getString("resultCode");

			if (resultCode.equals(ElneRa.errorCode)) {

					// After each successful login the request is sent again by recursion, so this
					// repeats until the server stops returning errorCode or the login fails.
					int login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
					
					if(login == 1) {

						end_ad_JSON();

					} else {

						ElneRa.finish_activity = true;
						Toast.makeText(AdImage.this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
						finish();
					}				
			} else {
				
				String result_code = result_json.getString("result_code");
				
				if (result_code.equals("1")) {
					
					// Deletes slide_image_1.png through slide_image_<image_maxcount>.png, the same
					// names image_JSON wrote.
					for (int i = 0; i < image_maxcount; i++) {
						
						int image_count = i+1;
						
						String image_path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/tmp/"+"slide_image_"+Integer.toString(image_count)+".png";
						File file = new File(image_path);
						file.delete();						
					}
					
					
						
				}else{
					
					finish();
				}
			}
		} catch (JSONException e) {

				e.printStackTrace();
				Toast.makeText(AdImage.this, getString(R.string.toast_11),Toast.LENGTH_LONG).show();
				finish();
		}
	}
	
	/**
	 * Asked on the last page: the positive button returns to page 0, and the negative button
	 * reports completion and then opens the screen chosen by mode.
	 */
	public void alertDialog(Context con, String text){
		AlertDialog.Builder dialog = new AlertDialog.Builder(con);
		dialog.setMessage(text);
		dialog.setPositiveButton(con.getResources().getString(R.string.pop_yes), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	mPager.setCurrentItem(0);		
			}
		});
		dialog.setNegativeButton(con.getResources().getString(R.string.pop_no), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	
		    	end_ad_JSON();
		    	
		    	if(mode.equals("a"))
		    	{
			    	Intent intent = new Intent(AdImage.this, PromotionApp.class);
					intent.putExtra("promotion_seq", promotion_code);
					intent.putExtra("mode", mode);
					intent.putExtra("promotion_type", promotion_type);
					intent.putExtra("promotion_title", promotion_title);
					intent.putExtra("promotion_reward_type", promotion_reward_type);
			    	startActivity(intent);
			    	finish();
		    	}
		    	else if(mode.equals("q"))
		    	{
			    	Intent intent = new Intent(AdImage.this, PromotionQuestion.class);
					intent.putExtra("promotion_seq", promotion_code);
					intent.putExtra("mode", mode);
					intent.putExtra("promotion_type", promotion_type);
					intent.putExtra("promotion_title", promotion_title);
					intent.putExtra("promotion_reward_type", promotion_reward_type);
			    	startActivity(intent);
			    	finish();	
		    	}
		    	else if(mode.equals("w"))
		    	{
			    	Intent intent = new Intent(AdImage.this, PromotionApp.class);
					intent.putExtra("promotion_seq", promotion_code);
					intent.putExtra("mode", mode);
					intent.putExtra("promotion_type", promotion_type);
					intent.putExtra("promotion_title", promotion_title);
					intent.putExtra("promotion_reward_type", promotion_reward_type);
			    	startActivity(intent);
			    	finish();
		    	}
		    	else if(mode.equals("r"))
		    	{
			    	Intent intent = new Intent(AdImage.this, PromotionApp.class);
					intent.putExtra("promotion_seq", promotion_code);
					intent.putExtra("mode", mode);
					intent.putExtra("promotion_type", promotion_type);
					intent.putExtra("promotion_title", promotion_title);
					intent.putExtra("promotion_reward_type", promotion_reward_type);
			    	startActivity(intent);
			    	finish();
		    	}
			}
		});		
		// If show throws, for example because the window is no longer attached, the exception is
		// ignored and no dialog appears.
		try{
			dialog.show();	
		}catch(Exception e){}	
	}
	
	/**
	 * onPreExecute shows the loader, doInBackground runs image_JSON off the UI thread, and
	 * onPostExecute acts on finish_a; the returned result is always null and is not read.
	 */
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			progress_dialog.setVisibility(View.VISIBLE);
			loadAnimation.start();
		}

		@Override
		protected Integer doInBackground(Integer... progress) {

			image_JSON();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {

			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);

			if (finish_a == 1) {

				login_auto();

			} else if (finish_a == 2) {
				Toast.makeText(AdImage.this, getString(R.string.toast_11), Toast.LENGTH_LONG).show();
				finish();
			} else {

		        
				// decodeFile gives null for a missing or undecodable file, and that null is still
				// added, so bitmap indices stay aligned with page positions.
				for (int i = 0; i < image_maxcount; i++) {
				    
					int image_count = i+1;
					String image_path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/tmp/"+"slide_image_"+Integer.toString(image_count)+".png";
									
					image_list.add(image_path);
					
					bitmap = BitmapFactory.decodeFile(image_list.get(i));
							
					bitmap_list.add(bitmap);
				}
					
				mPager.setAdapter(new ImagePagerAdapter(AdImage.this, bitmap_list));	
				
				// Moves the dot highlight from mPrevPosition to the new page; selecting index
				// size-1 opens the last-page dialog, so with 4 images, position 3 does.
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

		            public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
		            }
		            
		            public void onPageScrollStateChanged(int state) {
		            }
		            
					@Override
					public void onPageSelected(int position) {					
						mPageMark.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.page_not);
						mPageMark.getChildAt(position).setBackgroundResource(R.drawable.page_select);
						
						mPrevPosition = position;
						
						if(position  == image_list.size()-1){
							
							String dialog_text = getResources().getString(R.string.promotion_imglast_index);
							alertDialog(AdImage.this, dialog_text);
						}						
					}
		        });
				
				// Dots are built after the adapter and listener are set, one per image_maxcount
				// entry, matching the page count.
				initPageMark();
				
				isAnimated = true;
			}
		}

		/**
		 * Hides the loader if the task is cancelled, so no result is handled.
		 */
		@Override
		protected void onCancelled() {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Closes this screen whenever the static flag is set, such as after a failed re-login here.
	 */
	@Override public void onResume() { 
        super.onResume();
        if(ElneRa.finish_activity){
			finish();
		}
    }
}
