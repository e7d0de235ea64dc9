/*
 * Downloads a promotion's slide images, shows them in a ViewPager with page-mark dots, and
 * advances them automatically. At the last page it asks whether to replay or move on. onCreate
 * reads the intent extras and starts AccumulateTask. Its background step, image_JSON, asks the
 * server for the file list and saves each image to external storage under tmp. Back on the main
 * thread it decodes those files into bitmaps, deletes them, and wires up the pager, its listeners
 * and the dots before starting ImagePlayer. finish_a carries the download outcome between threads,
 * and savePosition carries the slideshow position.
 */
package com.elnera.activity.lotto.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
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

public class AdImage_Pager extends Activity {
	/**
	 * Filled from the launching intent in onCreate; sent in the server query strings and passed on
	 * unchanged to the next screen.
	 */
	private String promotion_code = "", promotion_title="", promotion_type = "" ;
	private FrameLayout frame_layout;
	/**
	 * Outcome code written by image_JSON and read in AccumulateTask.onPostExecute: 0 shows the
	 * slides, 1 means the server answered with ElneRa.errorCode and a re-login is needed, 2 means
	 * a failed result code or unparseable JSON.
	 */
	private int finish_a = 0;

	private File file;
	/**
	 * Paths of the downloaded images, one per slide; its size is the page count used by the
	 * slideshow loop and the last-page check.
	 */
	private ArrayList<String> image_list;
	private ArrayList<Bitmap> bitmap_list;

	private Bitmap bitmap;
	private ImageView progress_dialog;
	private AnimationDrawable loadAnimation;
	private ImageView image_main;
	private String mode = "";
	/**
	 * Length of the server's "file" array; it sizes image_list, bitmap_list and the row of page
	 * marks.
	 */
	private int image_maxcount;
	
	/**
	 * Index of the dot currently highlighted, so the page listener can reset it when another page
	 * is selected.
	 */
	int mPrevPosition = 0;
	/**
	 * Cleared by a horizontal swipe on the pager; while false, each remaining slideshow iteration
	 * does nothing. Choosing replay in the dialog sets it back to true.
	 */
	boolean play_FLAG = true;
	/**
	 * Last page the slideshow reached; the loop restarts at the page after it, and handler and
	 * onConfigurationChanged move the pager back to it.
	 */
	private int savePosition =0;
	
	private String promotion_reward_type = "";
	
	LinearLayout mPageMark;
	ViewPager mPager;
	ImagePlayer player_thread;
	private boolean isAnimated;
	
	GestureDetector tapGestureDetector;
	int touchsavefirstXpos;
	int touchmoveLast;

	
	/**
	 * ImagePlayer runs off the main thread, so it posts here to move the pager; the message's what
	 * value is ignored and savePosition is read instead.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {	
			
			mPager.setCurrentItem(savePosition);
			
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mode later picks the next screen in the dialog's negative button; the other extras are
		// forwarded to that screen.
		Intent data = getIntent();
		promotion_reward_type = data.getStringExtra("promotion_reward_type");
		promotion_code = data.getStringExtra("promotion_seq");
		promotion_type = data.getStringExtra("promotion_type");
		promotion_title = data.getStringExtra("promotion_title");
		mode = data.getStringExtra("mode");

		setContentView(R.layout.ad_image);
		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
		
		// Loading animation laid over the frame layout, made visible only while AccumulateTask or
		// EndTask runs.
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);

		image_list = new ArrayList<String>();
		bitmap_list = new ArrayList<Bitmap>();
		
		mPageMark = (LinearLayout)findViewById(R.id.page_mark);
		mPager = (ViewPager)findViewById(R.id.pager);
		

		// The argument 100 is not read by doInBackground.
		AccumulateTask task = new AccumulateTask();
		task.execute(100);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mPager.setCurrentItem(savePosition);
		runAnimation();
	}
	/**
	 * Adds one dot per image, highlighting the first to match page 0, and resets mPrevPosition so
	 * the page listener starts from that dot.
	 */
	private void initPageMark(){
		for(int i=0; i<image_maxcount; i++){
			ImageView iv = new ImageView(getApplicationContext());
			Gallery.LayoutParams params = new Gallery.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(params);
			if(i == 0){
				iv.setBackgroundResource(R.drawable.page_select);
			}else{
				iv.setBackgroundResource(R.drawable.page_not);
			}
			mPageMark.addView(iv);
		}
		
		mPrevPosition = 0;
	}
	
	 /**
	  * Each call starts a new ImagePlayer task; with savePosition 0 it begins at page 1.
	  */
	 void runAnimation(){
	        
	        player_thread = new ImagePlayer();
	        player_thread.execute(0); 
	        
	    }
	/**
	 * Advances one page every 2 seconds from savePosition + 1 to the last image, recording each
	 * index in savePosition before posting to handler. If the user has moved the pager ahead, i
	 * jumps to the current item plus one and the loop's increment adds another. Example: with 6
	 * images, i = 1 and the pager on 3, i becomes 4 and the next page shown is 5.
	 */
	private class ImagePlayer extends AsyncTask<Integer,Integer,Integer>{
        @Override
        protected Integer doInBackground(Integer... params) {
            
        	
            for(int i=savePosition+1;i<image_list.size();i++){
                
                if (play_FLAG == true) {
                    bitmap = BitmapFactory.decodeFile(image_list.get(i));
                    SystemClock.sleep(2000);
                    savePosition = i;
                    handler.sendEmptyMessage(i);
                    
                    if(i < mPager.getCurrentItem()){
                    	 i = mPager.getCurrentItem() + 1;
                    }
                    
                }
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }
	
	/**
	 * Blocks for 3 seconds; used as EndTask's background work so the loading animation stays up
	 * for that time.
	 */
	void endAction(){
		try{
			Thread.sleep(3000);
		}catch(Exception e){}
	}
	
	/**
	 * Runs on the main thread from onPostExecute. On a successful login it clears finish_a and
	 * reruns the whole download. Otherwise it sets ElneRa.finish_activity, which also makes
	 * onResume finish, then shows a toast and closes.
	 */
	private void login_auto(){
		int result = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
		if(result == 1){
			finish_a = 0;
			AccumulateTask task = new AccumulateTask();
			task.execute(100);
		}else{
			
			ElneRa.finish_activity = true;
			Toast.makeText(this, this.getString(R.string.toast_08), Toast.LENGTH_LONG).show();
            finish();
		}
	}
	
	
	/**
	 * onPreExecute and onPostExecute run on the main thread around image_JSON, which runs in the
	 * background and reports through finish_a.
	 */
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
		protected void onPreExecute() {
			progress_dialog.setVisibility(View.VISIBLE);
			loadAnimation.start();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			image_JSON();
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
			
			if (finish_a == 1) {
				login_auto();
			} else if (finish_a ==2){
				Toast.makeText(AdImage_Pager.this,
						getString(R.string.toast_11), Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				// Rebuilds the same tmp paths image_JSON wrote, numbered from 1.
				// BitmapFactory.decodeFile returns null for an image whose download failed, so
				// bitmap_list can hold nulls.
				for (int i = 0; i < image_maxcount; i++) {

					int image_count = i + 1;

					String image_path = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/tmp/" + "slide_image_"
							+ Integer.toString(image_count) + ".png";

					image_list.add(image_path);

					bitmap = BitmapFactory.decodeFile(image_path);
					bitmap_list.add(bitmap);
				}
				
				// The files are removed once decoded; the slides live on only in bitmap_list and
				// the adapter, while image_list keeps the now-deleted paths for counting.
				for (int j = 0; j < image_maxcount; j++) {

					int image_count = j + 1;

					String image_path = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/tmp/" + "slide_image_"
							+ Integer.toString(image_count) + ".png";

					File file = new File(image_path);
					file.delete();
				}

				mPager.setAdapter(new ImagePagerAdapter(AdImage_Pager.this,
						bitmap_list));
				
				mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						// Moves the highlight from the previous dot to the selected one and
						// remembers the new position for the next change.
						mPageMark.getChildAt(mPrevPosition).setBackgroundResource(R.drawable.page_not);
	                    mPageMark.getChildAt(position).setBackgroundResource(R.drawable.page_select);
	                    mPrevPosition = position;
	                    
	                    
	                    // On the last page, waits 1.5 seconds and then runable makes han show the
	                    // replay dialog with dialog_text.
	                    if (position == image_list.size() - 1) {
							dialog_text = getResources().getString(R.string.promotion_imglast_index);
							try {
								handler.postDelayed(runable, 1500);
							} catch (Exception e) {

							}
							
						}
						
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
				
				// A horizontal swipe of more than 50 pixels stops the automatic slideshow.
				mPager.setOnTouchListener(new View.OnTouchListener() {
	               
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						
	        			    case MotionEvent.ACTION_DOWN:
	        			        touchsavefirstXpos = (int)event.getX();
	        			        break;
	        			    case MotionEvent.ACTION_UP:
	        			        touchmoveLast = (int)event.getX();
	        			        
	        			        if (((touchsavefirstXpos < touchmoveLast) && (touchmoveLast - touchsavefirstXpos) > 50)) {   
	        			            
	        			            play_FLAG = false;
	        			        }
	        			        else if (((touchsavefirstXpos > touchmoveLast) && (touchsavefirstXpos - touchmoveLast) > 50)) {   
	        			            
	        			            play_FLAG = false;
	        			        }  
	        			        break;
						}
						// Returning false leaves the event to the pager, so swipes still scroll
						// it.
						return false;
					}
				});
				
				
				// The dots must exist before the slideshow starts, because page changes look up
				// dots by index.
				initPageMark();
				isAnimated = true;
				 runAnimation();
			}

		}

		@Override
		protected void onCancelled() {
			loadAnimation.stop();

			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the loading animation while endAction sleeps for 3 seconds, then hides it.
	 */
	private class EndTask extends AsyncTask<Integer, Integer, Integer> {
		protected void onPreExecute() {
			progress_dialog.setVisibility(View.VISIBLE);
			loadAnimation.start();
		}

		@Override
		protected Integer doInBackground(Integer... arg0) {
			endAction();
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Integer result) {
			loadAnimation.stop();
			progress_dialog.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Runs on AccumulateTask's background thread. For each file entry it builds file_path +
	 * file_system_name + "." + file_ext and downloads it from ElneRa.imageServeraddress. Entry i
	 * is stored as slide_image_(i+1).png whatever its extension. Errors while downloading one
	 * image are ignored, so the loop goes on to the next.
	 */
	public void image_JSON() {
		try {
			JSONObject json;
			JSONHTTPConnection httpcon = new JSONHTTPConnection();

			String action = "/promotion/prCheckImage?";
			String values = "sessionID=" + ElneRa.session_id+"&promotion_seq="+promotion_code;
			
			
			json = httpcon.httpconnection(action, values);

			String resultCode = json.getString("resultCode");
			// A session error is only flagged here; the re-login happens on the main thread in
			// onPostExecute.
			if (resultCode.equals(ElneRa.errorCode)) {
				finish_a = 1;
			} else {
				String result_code = json.getString("result_code");
				if (result_code.equals("1")) {
					JSONArray array_file = json.getJSONArray("file");

					image_maxcount = array_file.length();

					for (int i = 0; i < array_file.length(); i++) {

						JSONObject object = array_file.getJSONObject(i);

						int image_count = i + 1;

						String image_path = object.getString("file_path");
						String image_name = object.getString("file_system_name");
						String image_type = object.getString("file_ext");

						image_path = image_path + image_name + "."
								+ image_type;
						
						try {
					      	file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp/");	
					      	if(!file.isDirectory())
								file.mkdir();

					    	URL m_url = new URL(ElneRa.imageServeraddress+image_path);
					          
					    	InputStream in = new BufferedInputStream(m_url.openStream(), 8192);
					      	OutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp/" +"slide_image_"+Integer.toString(image_count)+".png");
					    	// Copies in 1 KB chunks until read returns -1 at end of stream, then
					    	// flushes and closes both streams.
					    	byte[] buf = new byte[1024];
					    	int len;
					    	while ((len = in.read(buf)) != -1) {
					    		out.write(buf, 0, len);
					    	}
					    	out.flush();
					    	out.close();
					    	in.close();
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
	 * Same login call as login_auto, but it reacts only to failure by closing the screen and does
	 * not retry anything.
	 */
	private void auto_login() {
		int result = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
		if (result != 1) {
			ElneRa.finish_activity = true;
			Toast.makeText(getApplicationContext(),
					this.getString(R.string.toast_08), Toast.LENGTH_LONG)
					.show();
			finish();
		}
	}
	
	/**
	 * Tells the server the promotion was viewed, using the same session and promotion parameters
	 * as image_JSON. On a session error it logs in again and calls itself; a failed login or a
	 * result code other than "1" closes the screen.
	 */
	public void end_ad_JSON() {
		try {
			JSONObject objects;
			JSONHTTPConnection con = new JSONHTTPConnection();
			String op = "/promotion/prViewComplete?";
			String query = "sessionID=" + ElneRa.session_id+"&promotion_seq="+promotion_code;
			
			
			objects = con.httpconnection(op, query);

			String check = objects.getString("resultCode");

			if (check.equals(ElneRa.errorCode)) {
				int result = GetLogin.login(ElneRa.user_id,
						ElneRa.user_pw);
				if (result == 1) {
					end_ad_JSON();
				} else {
					ElneRa.finish_activity = true;
					Toast.makeText(this, this.getString(R.string.toast_08),
							Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				String result_code = objects.getString("result_code");
				if (!result_code.equals("1")) {
					 finish();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

			Toast.makeText(this, this.getString(R.string.toast_11),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * ElneRa.finish_activity is a global flag; once set, this screen closes as soon as it resumes.
	 */
	public void onResume() {
		super.onResume();
		if (ElneRa.finish_activity) {
			finish();
		}
	}

	/**
	 * Set by the page listener just before runable is posted, so han shows the last-page message.
	 */
	String dialog_text;

	/**
	 * The positive button replays from the first page. The negative button reports completion,
	 * then opens PromotionQuestion for mode "q" or PromotionApp for "a", "w" and "r", each with
	 * the same five extras. Any other mode leaves the screen open unless end_ad_JSON closed it.
	 */
	public void alertDialog(Context con, String text) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(con);
		dialog.setMessage(text);
		dialog.setPositiveButton(con.getResources().getString(R.string.pop_yes),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						// savePosition must be reset before runAnimation, because the new loop
						// starts at savePosition + 1.
						mPager.setCurrentItem(0);
						savePosition =0;					
						play_FLAG = true;
						
						runAnimation();
					}
				});

		dialog.setNegativeButton(con.getResources().getString(R.string.pop_no),				
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						end_ad_JSON();
						if (mode.equals("a")) {
							
							
							Intent intent = new Intent(AdImage_Pager.this,
									PromotionApp.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", mode);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type", promotion_reward_type);
							dialog.dismiss();
							startActivity(intent);
							finish();
						} else if (mode.equals("q")) {
							
							
							Intent intent = new Intent(AdImage_Pager.this,
									PromotionQuestion.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", mode);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type", promotion_reward_type);
							dialog.dismiss();
							startActivity(intent);
							finish();
						} else if (mode.equals("w")) {
							
							
							Intent intent = new Intent(AdImage_Pager.this,
									PromotionApp.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", mode);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type", promotion_reward_type);
							dialog.dismiss();
							startActivity(intent);
							finish();
						} else if (mode.equals("r")) {
							
							
							Intent intent = new Intent(AdImage_Pager.this,
									PromotionApp.class);
							intent.putExtra("promotion_seq", promotion_code);
							intent.putExtra("mode", mode);
							intent.putExtra("promotion_type", promotion_type);
							intent.putExtra("promotion_title", promotion_title);
							intent.putExtra("promotion_reward_type", promotion_reward_type);
							dialog.dismiss();
							startActivity(intent);
							finish();
						}
					}
				});

		// Any exception thrown while showing the dialog is ignored.
		try {
			dialog.show();
		} catch (Exception e) {

		}
	}
	
	boolean bool =false;
	
	

	/**
	 * Posted with a delay by the page listener; it calls han.handleMessage directly with a null
	 * message, which han's override does not read.
	 */
	Runnable runable = new Runnable() {
		public void run() {
			han.handleMessage(null);
		}
	};
	
	/**
	 * Sets bool to true whenever it handles a message.
	 */
	Handler delayhan = new Handler(){
		public void handleMessage(Message msg) {
		     super.handleMessage(msg);     
		     bool = true;
		     
		}
	};
	
	
	/**
	 * Shows the replay-or-continue dialog with whatever text dialog_text holds at that moment.
	 */
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			alertDialog(AdImage_Pager.this, dialog_text);

		}
	};

}
