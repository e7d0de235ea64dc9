/*
 * Shows a slide-in settings menu. Tapping outside the panel, or pressing back or the menu key,
 * plays the exit animation, hides the panel and finishes after a short delay through
 * delayFunction. The first item logs the user out by clearing the ElneRa session fields and the
 * saved credentials, then opens PromotionList; the third item opens Setting.
 */
package com.elnera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnera.activity.lotto.PromotionList;
import com.elnera.activity.setting.Setting;
import com.elnera.util.ElneRa;

/**
 * 설정 메뉴 탭
 */
public class MainMenu extends Activity {

	private Animation aniShow, aniend;
	private RelativeLayout parent_layout;
	private LinearLayout layout_menu;
	private TextView text_01, text_02, text_03, text_04, text_05;
	private Handler handler;
	/**
	 * Taken from the "resume" extra; when true, closing the menu sets ElneRa.menu_back before
	 * finishing.
	 */
	private boolean menu_back=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_menu);
		handler = new Handler();
		Intent i = getIntent();
		menu_back = i.getBooleanExtra("resume", false);
		
		aniShow = AnimationUtils.loadAnimation(this, R.anim.test_anim);
		aniend  = AnimationUtils.loadAnimation(this, R.anim.test_ani_end);
		
		parent_layout = (RelativeLayout) findViewById(R.id.parent_layout);
		layout_menu   = (LinearLayout) findViewById(R.id.layout_menu);
		text_01       = (TextView) findViewById(R.id.text_01);
		text_03       = (TextView) findViewById(R.id.text_03);
		text_04       = (TextView) findViewById(R.id.text_04);
		text_05       = (TextView) findViewById(R.id.text_05);
		layout_menu.setVisibility(View.VISIBLE);
		layout_menu.startAnimation(aniShow);
		
		parent_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_menu.startAnimation(aniend);
				layout_menu.setVisibility(View.INVISIBLE);
				// The delay lets the exit animation start before finish() removes the activity.
				handler.postDelayed(delayFunction, 100);
			}
		});
		
		text_01.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears both the in-memory and the saved credentials and turns off auto_login, so
				// MainActivity will not log in automatically on the next launch.
				ElneRa.login_yn = false;
		    	ElneRa.user_id = "";
		    	ElneRa.user_pw = "";
		    	ElneRa.session_id = "";
		    	SharedPreferences uiState = MainMenu.this.getSharedPreferences("login", 0);
		    	SharedPreferences.Editor uiStateEdit = uiState.edit();
		    	uiStateEdit.putBoolean("auto_login", false);
		    	uiStateEdit.putString("user_id", "");
		    	uiStateEdit.putString("user_pw", "");
		    	uiStateEdit.commit();
		    	Intent in = new Intent(MainMenu.this, PromotionList.class);
		    	MainMenu.this.startActivity(in);
		    	MainMenu.this.finish();
			}
		});
		
		text_03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(MainMenu.this, Setting.class);
				startActivity(in);
				MainMenu.this.finish();
			}
		});
		
		text_04.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		}
		});
		
		text_05.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
	}
	
	
	@Override
	public void onBackPressed() {
		layout_menu.startAnimation(aniend);
		layout_menu.setVisibility(View.INVISIBLE);
	 
	 	// Back waits 200 ms instead of the 100 ms used by the other paths. The default back
	 	// handling is not called, so only delayFunction finishes the activity.
	 	handler.postDelayed(delayFunction, 200);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 if(KeyEvent.KEYCODE_MENU == keyCode)
	 {
	 	layout_menu.startAnimation(aniend);
	 	layout_menu.setVisibility(View.INVISIBLE);

	 	handler.postDelayed(delayFunction, 100);
	 }  

	 // The menu key is still passed to the default handler after the close is scheduled.
	 return super.onKeyDown(keyCode, event);
	}

	/**
	 * Several close paths can queue this runnable: a tap outside, then back, queues it at 100 ms
	 * and at 200 ms. The first run removes the other pending copy, so menu_back and finish() run
	 * only once.
	 */
	private Runnable delayFunction = new Runnable() { 
		@Override
		public void run() {
			 // 핸들러의 콜백 메소드를 삭제한다.
			handler.removeCallbacks(delayFunction);
		    if(menu_back)
		    {
		    	ElneRa.menu_back = true;
		    }
		    finish();
		} 
	};
}
