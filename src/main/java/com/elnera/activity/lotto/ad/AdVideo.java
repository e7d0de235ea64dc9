/*
 * Shows a promotion video: it asks the server for the video's location, downloads it to a fixed
 * file on external storage while a progress bar fills, plays it, reports the view as complete,
 * deletes the file and opens the next promotion screen. Control runs onCreate → AccumulateTask
 * (video_JSON in the background) → DownloadTask (download) → onPostExecute, which picks login_pro
 * or after_json → play_video → completion listener. The background work writes video_path,
 * dial_mode and finish_a, and the main thread reads them after each task ends.
 */
package com.elnera.activity.lotto.ad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.elnera.R;
import com.elnera.activity.lotto.promotion.PromotionApp;
import com.elnera.activity.lotto.promotion.PromotionQuestion;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class AdVideo extends Activity {
	private String promotion_code = "";
	private Context mContext;
	private String video_path;
	/**
	 * 1 once the server has supplied a video path; download failure sets it back to 0, and 0 makes
	 * after_json show a toast and finish instead of playing.
	 */
	private int dial_mode = 0;
	/**
	 * 0 normally, 1 when the server answered with ElneRa.errorCode (a re-login is tried), 2 when
	 * its response could not be read as the expected JSON.
	 */
	private int finish_a = 0;
	/**
	 * Selects the screen opened after playback; see the completion listener.
	 */
	private String mode = "";
	private String intent_orient = "";
	private String promotion_type = "";
	private String promotion_title = "";
	private String promotion_reward_type = "";
	/**
	 * Holds the tmp directory on external storage, not the video file itself.
	 */
	private File file;
	private ProgressDialog mProgress;
	private VideoView videoP;
	private AnimationDrawable loadAnimation;
	private FrameLayout frame_layout;
	/**
	 * Animated loading image laid over the frame layout; it stays hidden until a task starts.
	 */
	private ImageView progress_dialog;
	ProgressBar progressbar;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		Intent data = getIntent();		
		promotion_code = data.getStringExtra("promotion_seq");
		intent_orient = data.getStringExtra("orient");
		promotion_type = data.getStringExtra("promotion_type");
		promotion_title = data.getStringExtra("promotion_title");
		promotion_reward_type = data.getStringExtra("promotion_reward_type");
		mode=data.getStringExtra("mode");

		setContentView(R.layout.ad_video);
		mContext=this;
		progressbar=(ProgressBar)findViewById(R.id.progressbar);

		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		// The drawable set from R.xml.loading is cast to AnimationDrawable so each task can start
		// and stop it.
		loadAnimation = (AnimationDrawable)progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
		videoP=(VideoView)findViewById(R.id.video_view);

		// The argument 100 is not read by doInBackground.
		new AccumulateTask().execute(100);

	}

	/**
	 * Fetches the video info off the main thread; onPostExecute always starts the download, and
	 * the outcome is judged only after that finishes.
	 */
	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Writes video_path, dial_mode and finish_a, which DownloadTask reads once this task
			// completes.
			video_JSON();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {

		}

		@Override
		protected void onPostExecute(Integer result) {
			new DownloadTask().execute(0);

		}

		@Override
		protected void onCancelled() {
			// 다이어로그 취소
			mProgress.dismiss();
		}
	}

	private class DownloadTask extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Running total of downloaded bytes; the bar's max comes from getMovieSize, so it fills
		 * when the total reaches that size.
		 */
		int progress_stack=0;
		@Override
		protected void onPreExecute() {
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);

			int maxfilesize=ElneRa.getMovieSize(video_path);
			progressbar.setMax(maxfilesize);
			progressbar.setVisibility(View.VISIBLE);


		}

		@Override
		protected Integer doInBackground(Integer... params) {
			download();
			return null;
		}


		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Adds each chunk's byte count to the total, e.g. chunks of 1024, 1024 and 512 give
			// 2560.
			progress_stack+=progress[0];
			progressbar.setProgress(progress_stack);
		}

		private void download(){
			try {
				// mkdir creates only this last level, directly under the external storage root.
				file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ "tmp" + "/");

				if (!file.isDirectory())
				{
					file.mkdir();
				}

				URL url = new URL(video_path);
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				// The name is fixed, so each run overwrites sample.mp4; play_video and the
				// completion listener use the same path.
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ "tmp" + "/" +"sample.mp4");

				// read returns up to 1024 bytes per call and -1 at end of stream.
				byte data[] = new byte[1024];
				int count;

				while ((count = input.read(data)) != -1) {
					output.write(data, 0, count);
					onProgressUpdate(count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				// Any failure (bad URL, network or file error) clears dial_mode so after_json
				// gives up instead of playing.
				dial_mode=0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A status from video_JSON takes precedence over the download result.
			if(finish_a==1 || finish_a==2){
				loadAnimation.stop();
				progress_dialog.setVisibility(View.INVISIBLE);
				login_pro();
			}
			else{
				progressbar.setVisibility(View.GONE);
				loadAnimation.stop();
				progress_dialog.setVisibility(View.INVISIBLE);
				after_json();
			}
		}

		@Override
		protected void onCancelled() {
			// 다이어로그 취소
			mProgress.dismiss();
		}
	}


	/**
	 * dial_mode 1 plays the downloaded file; 0 (no video offered or download failed) shows
	 * toast_11 and closes.
	 */
	private void after_json(){
		if(dial_mode==0){
			Toast.makeText(AdVideo.this,getString(R.string.toast_11),Toast.LENGTH_LONG).show();
			finish();
		}
		else{
			play_video();
		}
	}

	/**
	 * For finish_a 1 it logs in again with the stored credentials; on success it resets finish_a
	 * and reruns the whole chain from AccumulateTask, otherwise it sets ElneRa.finish_activity and
	 * closes. finish_a 2 just shows toast_11 and closes.
	 */
	private void login_pro(){
		if(finish_a==1){
			int login=GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
			if(login==1){
				finish_a=0;
				new AccumulateTask().execute(100);
			}
			else{
				ElneRa.finish_activity = true;
				Toast.makeText(AdVideo.this,getString(R.string.toast_08),Toast.LENGTH_LONG).show();
				finish();
			}
		}
		else{
			Toast.makeText(AdVideo.this,getString(R.string.toast_11),Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Reports the completed view; if the server answers with errorCode, a successful re-login
	 * calls this method again, so each further errorCode triggers another login and request.
	 */
	public void end_ad_JSON(){

		try{
			JSONObject result = new JSONObject();

			JSONHTTPConnection jhttp = new JSONHTTPConnection();
			String url = "/promotion/prViewComplete?";
			String params = "sessionID=" + ElneRa.session_id + "&promotion_seq=" + promotion_code;
			result = jhttp.httpconnection(url, params);

			if(result.getString("resultCode").equals(ElneRa.errorCode)){
				int login=GetLogin.login(ElneRa.user_id, ElneRa.user_pw);

				if(login==1){
					end_ad_JSON();
				}
				else{
					ElneRa.finish_activity = true;
					Toast.makeText(AdVideo.this,getString(R.string.toast_08),Toast.LENGTH_LONG).show();
					finish();
				}
			}

			else{
				// A result_code of "1" is accepted with no further action.
				if(result.getString("result_code").equals("1")){
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			Toast.makeText(AdVideo.this,getString(R.string.toast_11),Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * resultCode is compared with ElneRa.errorCode first; otherwise a result_code of "1" supplies
	 * video_path2 and sets dial_mode 1, and any other code leaves dial_mode at 0.
	 */
	public void video_JSON(){
		try{
			JSONObject result = new JSONObject();

			JSONHTTPConnection jhttp = new JSONHTTPConnection();

			String url = "/promotion/prCheckVideo?";
			String params = "sessionID=" + ElneRa.session_id + "&promotion_seq=" + promotion_code;
			result = jhttp.httpconnection(url, params);

			if(result.getString("resultCode").equals(ElneRa.errorCode)){
				finish_a=1;
			}
			else{
				if(result.getString("result_code").equals("1")){
					video_path=result.getString("video_path2");
					dial_mode=1;
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
			finish_a=2;
		}
	}

	private void play_video(){

		// Plays the same file the download step wrote.
		Uri videoUri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ "tmp" + "/" +"sample.mp4");
		videoP.setVideoURI(videoUri);
		videoP.requestFocus();
		videoP.start();
		// The listener fires once playback reaches the end.
		videoP.setOnCompletionListener(new OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(getClass().getName() , "onCompletion()");

				// Completion is reported before the file is deleted and the next screen opens.
				end_ad_JSON();

				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+ "tmp" + "/" +"sample.mp4");
				file.delete();

				// Modes "a", "w" and "r" open PromotionApp and "q" opens PromotionQuestion, each
				// with the same five extras; any other mode leaves this screen open.
				if(mode.equals("a")){
					Intent intent = new Intent(AdVideo.this,PromotionApp.class);
					intent.putExtra("promotion_seq", promotion_code);
					intent.putExtra("mode", mode);
					intent.putExtra("promotion_type", promotion_type);
					intent.putExtra("promotion_title", promotion_title);
					intent.putExtra("promotion_reward_type", promotion_reward_type);
					startActivity(intent);
					finish();
				}
				else if(mode.equals("q")){
					Intent intent = new Intent(AdVideo.this,PromotionQuestion.class);
					intent.putExtra("promotion_seq", promotion_code);
					intent.putExtra("mode", mode);
					intent.putExtra("promotion_type", promotion_type);
					intent.putExtra("promotion_title", promotion_title);
					intent.putExtra("promotion_reward_type", promotion_reward_type);
					startActivity(intent);
					finish();
				}
				else if(mode.equals("w")){
					Intent intent = new Intent(AdVideo.this,PromotionApp.class);
					intent.putExtra("promotion_seq", promotion_code);
					intent.putExtra("mode", mode);
					intent.putExtra("promotion_type", promotion_type);
					intent.putExtra("promotion_title", promotion_title);
					intent.putExtra("promotion_reward_type", promotion_reward_type);
					startActivity(intent);
					finish();
				}
				else if(mode.equals("r")){
					Intent intent = new Intent(AdVideo.this,PromotionApp.class);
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
	}

	@Override
	public void onBackPressed(){
		finish();
	}


}
