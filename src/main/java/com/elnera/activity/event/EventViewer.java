/*
 * Shows one event passed in by EventList as intent extras and lets the event button open its
 * target. dataInit copies the extras into fields and fills the title, image, date and text views.
 * The button listener then dispatches on event_type and promotion_type. The screen closes itself
 * when the session ID is empty on start or when the shared finish_activity flag is set on resume.
 */
package com.elnera.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.util.ImageDownloader;

public class EventViewer extends Activity {
	/**
	 * Loads representative_images into img during dataInit.
	 */
	ImageDownloader dowonloader = new ImageDownloader();
	ImageView img,eventbt,closebt;
	TextView title,date,text;
	String event_seq,event_title,event_start_date,event_end_date,
			event_content,representative_images,event_type,event_link;
	String promotion_type;
	@Override
	protected void onStart() {
		super.onStart();
		// A session ID equal to the empty string closes the screen before it is shown.
		if ("".equals(com.elnera.util.ElneRa.session_id)) {
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_view);
		// viewInit must run first so the views that dataInit writes to are already looked up.
		viewInit();
		dataInit();
	}

	void viewInit() {
		img = (ImageView)findViewById(R.id.event_img);
		eventbt = (ImageView)findViewById(R.id.event_button);
		closebt = (ImageView)findViewById(R.id.event_view_closebt);
		title = (TextView)findViewById(R.id.event_title);
		date = (TextView)findViewById(R.id.event_date);
		text = (TextView)findViewById(R.id.event_txt);
		closebt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		eventbt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For "app" events, event_link is sent as promotion_seq to a video, image or
				// image-pager ad screen chosen by promotion_type "v", "i" or "s". For "url" events
				// it is opened by whatever app handles ACTION_VIEW for that URI. Any other type or
				// promotion type just closes the viewer, because the finish at the end runs in
				// every case.
				if ("app".equals(event_type)) {
					if ("v".equals(promotion_type)) {
						Intent intent = new Intent( EventViewer.this,com.elnera.activity.lotto.ad.AdVideo.class);
						intent.putExtra("promotion_seq", event_link);
						intent.putExtra("mode", event_type);
						startActivityForResult(intent, 0);
						finish();
					} else if ("i".equals(promotion_type)) {
						Intent intent = new Intent(EventViewer.this,com.elnera.activity.lotto.ad.AdImage.class);
						intent.putExtra("promotion_seq", event_link);
						intent.putExtra("mode", event_type);
						startActivityForResult(intent, 0);
						finish();
					} else if ("s".equals(promotion_type)) {
						Intent intent = new Intent(EventViewer.this,com.elnera.activity.lotto.ad.AdImage_Pager.class);
						intent.putExtra("promotion_seq", event_link);
						intent.putExtra("mode", event_type);
						startActivityForResult(intent, 0);
						finish();
					}
				}else if("url".equals(event_type)){
					Uri uri = Uri.parse(event_link);  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(intent);  
					finish();
				}
				finish();
			}
		});
	}
	void dataInit() {
		Intent intent = getIntent();
		event_seq = intent.getStringExtra("event_seq");
		event_title = intent.getStringExtra("event_title");
		event_start_date = intent.getStringExtra("event_start_date");
		event_end_date = intent.getStringExtra("event_end_date");
		event_content = intent.getStringExtra("event_content");
		representative_images =intent.getStringExtra("representative_images");
		event_type = intent.getStringExtra("event_type");
		event_link = intent.getStringExtra("event_link");
		promotion_type = intent.getStringExtra("promotion_type");
		
		title.setText(event_title);
		dowonloader.download(representative_images, img);
		// Start and end dates are joined with no separator between them.
		date.setText(event_start_date + event_end_date);
		text.setText(event_content);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Same shared flag check as EventList: a logout or failed re-login elsewhere closes this
		// screen when it resumes.
		if (com.elnera.util.ElneRa.finish_activity) {
			finish();
		}

	}

}
