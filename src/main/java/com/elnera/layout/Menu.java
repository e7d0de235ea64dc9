/*
 * Drives a bottom tab bar that several screens share through static fields. setupMenuBar wires
 * five buttons by page index: the current page's button gets a highlighted background instead of a
 * click listener, and each other button opens its screen. allTab_AnimationVisible and
 * allTabAnimationscreenGone scale the bar in or out over 125 ms, then post a delayed message so a
 * Handler can fade the buttons in or hide the bar. Every public method first re-reads the views
 * from the given activity, so the handlers always act on the views stored by the most recent call.
 */
package com.elnera.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.activity.lotto.my.MyFortune;
import com.elnera.activity.point.PointInfo;
import com.elnera.activity.scan.Scanner;
import com.elnera.activity.setting.SettingMenu;
import com.elnera.util.ElneRa;

public class Menu {
	
	
	private static boolean login_yn;
	/**
	 * Base animation length in milliseconds; also the delay before each follow-up Handler message.
	 */
	static final int time = 125;
	/**
	 * Static view references overwritten by each public method, so they point into the most
	 * recently passed activity.
	 */
	static ImageButton bt1, bt2, bt3, bt4, bt5;
	static LinearLayout linear;
	static LinearLayout linear_full	;
	
				
	/**
	 * Only its run() body is used, and it is called directly, so it runs on the caller's thread
	 * and just posts to han; the thread itself is never started.
	 */
	static Thread th = new Thread(){
		public void run(){
			super.run();
			han.sendEmptyMessageDelayed(0, time);
		}
	};	
	static Handler han2 = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(linear_full.isAnimationCacheEnabled()){		
				linear_full.setVisibility(LinearLayout.INVISIBLE);			
			}
			
		}
	};
	
	/**
	 * Built when Menu is first loaded, so it binds to that thread's Looper; shows all five buttons
	 * and gives each a longer fade-in.
	 */
	static Handler han = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			bt1.setVisibility(ImageButton.VISIBLE);
			bt2.setVisibility(ImageButton.VISIBLE);
			bt3.setVisibility(ImageButton.VISIBLE);
			bt4.setVisibility(ImageButton.VISIBLE);
			bt5.setVisibility(ImageButton.VISIBLE);
			
			Animation alpha = new AlphaAnimation(0,1);
			alpha.setDuration(time);
			bt1.setAnimation(alpha);
			
			Animation alpha2 = new AlphaAnimation(0,1);
			// Durations grow in steps, so the buttons finish fading one after another: bt1 (lotto)
			// 125 ms, bt2 375, bt3 500, bt4 625, bt5 (setting) 750.
			alpha2.setDuration(time+250);
			bt2.setAnimation(alpha2);
			
			Animation alpha3 = new AlphaAnimation(0,1);
			alpha3.setDuration(time+375);
			bt3.setAnimation(alpha3);
			
			Animation alpha4 = new AlphaAnimation(0,1);
			alpha4.setDuration(time+500);
			bt4.setAnimation(alpha4);
			
			Animation alpha5 = new AlphaAnimation(0,1);
			alpha5.setDuration(time+625);
			bt5.setAnimation(alpha5);
		}
	};	
	
	static Thread th2 = new Thread(){
		public void run(){
			super.run();		
		}
	};
	

	/**
	 * Page indices: 0 place (MyFortune), 1 scan, 2 point, 3 lotto (PromotionList), 4 setting; any
	 * other value wires every button.
	 */
	public static void setupMenuBar(final Activity activity, int page){
		login_yn = ElneRa.login_yn;

	// 1. 풍선 보기.
	final ImageButton btn = (ImageButton) activity.findViewById(R.id.tap_btn_place);
	
	// On its own page the button gets only the highlighted background and no listener, so tapping
	// it does nothing.
	if(page != 0){
		//버튼을 선언하고 버튼에 대한 화면 전환, 액션 처리
		 btn.setOnClickListener(new View.OnClickListener() { 
			
		public void onClick(View arg0) {

				Intent intent = new Intent(activity, MyFortune.class);
				// The current screen is finished before the next one starts, so it does not remain
				// underneath the new screen.
				activity.finish();
				activity.startActivity(intent);

			}
		});			
	}else{
		btn.setBackgroundResource(R.drawable.menu_balloons);
	}

// 2. 카메라 클릭 시.
	final ImageButton btn2 = (ImageButton) activity.findViewById(R.id.tap_btn_scan);
	
	if(page != 1){
	//버튼을 선언하고 버튼에 대한 화면 전환, 액션 처리
	btn2.setOnClickListener(new View.OnClickListener() {
	
		public void onClick(View arg0) {
				
		Intent intent = new Intent(activity, Scanner.class);
		
	    // Extra read by the target screen; scan, point and lotto use request codes 2, 3 and 4.
	    intent.putExtra("menu_visible_flag", true);
		activity.finish();	    
	    activity.startActivityForResult(intent, 2);
		}
	});
	}else{
		btn2.setBackgroundResource(R.drawable.menu_camera);
	}

// 3. 포인트 돼지
	final ImageButton btn3 = (ImageButton) activity.findViewById(R.id.tap_btn_point);
	
	if(page != 2){
		btn3.setOnClickListener(new View.OnClickListener() {
		
		public void onClick(View arg0) {
		
		Intent intent = new Intent(activity, PointInfo.class);
		
		intent.putExtra("menu_visible_flag", true);
		activity.finish();		
		activity.startActivityForResult(intent, 3);
		}
	});
	}else{
		btn3.setBackgroundResource(R.drawable.menu_piggybank);
	}

// 4. 로또
	
	final ImageButton btn4 = (ImageButton) activity.findViewById(R.id.tap_btn_lotto);	
	if(page != 3){				
		
		//버튼을 선언하고 버튼에 대한 화면 전환, 액션 처리
			btn4.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View arg0) {
					Intent intent = new Intent(activity, PromotionList.class);	
					
				    intent.putExtra("menu_visible_flag", true);				    
					activity.finish();	
					activity.startActivityForResult(intent, 4);
					
				}
			});		
			}else{
				btn4.setBackgroundResource(R.drawable.menu_record);
			}

		// The settings button always gets a listener, even on page 4, and unlike the others it
		// does not finish the current screen.
		final ImageButton btn5 = (ImageButton) activity.findViewById(R.id.tap_btn_setting);
		
		//버튼을 선언하고 버튼에 대한 화면 전환, 액션 처리
		btn5.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View arg0) {
				
				Intent intent = new Intent(activity, SettingMenu.class);
			
				// Only the lotto page (3) marks the settings screen with the "resume" extra.
				if(page == 3){
					intent.putExtra("resume", true);
				}						
				
				activity.startActivity(intent);
			
			}
		});	
			
		if(page == 4){
			btn5.setBackgroundResource(R.drawable.menu_list);
		}
	}	
	
	// 전체 메뉴 활성화 함수
	public static void allTab_AnimationVisible(final Activity activity){
		
		linear			= (LinearLayout)activity. findViewById(R.id.tapbar_linearlayout);
	
		bt1 = (ImageButton)linear.findViewById(R.id.tap_btn_lotto);
		bt2 = (ImageButton)linear.findViewById(R.id.tap_btn_point);
		bt3 = (ImageButton)linear.findViewById(R.id.tap_btn_scan);
		bt4 = (ImageButton)linear.findViewById(R.id.tap_btn_place);
		bt5 = (ImageButton)linear.findViewById(R.id.tap_btn_setting);
		
		// View.findViewById also matches the view itself, so this is the bar itself when it
		// carries this id, and tapping the bar runs the hide animation.
		final LinearLayout linear_1 = (LinearLayout) linear.findViewById(R.id.tapbar_linearlayout);
					
			linear_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					allTabAnimationscreenGone(activity);
			}
		});
				
		// The bar must be visible for its scale animation to show; the buttons stay hidden until
		// han shows them 125 ms later.
		linear.setVisibility(LinearLayout.VISIBLE);
		
		bt1.setVisibility(ImageButton.INVISIBLE);
		bt2.setVisibility(ImageButton.INVISIBLE);
		bt3.setVisibility(ImageButton.INVISIBLE);
		bt4.setVisibility(ImageButton.INVISIBLE);
		bt5.setVisibility(ImageButton.INVISIBLE);
		
		// Grows from zero to full size about the bar's centre.
		Animation scale = new ScaleAnimation(0,1f,0,1f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		scale.setDuration(time);
		linear.startAnimation(scale);
		th.run();
	}	
	
	public static void allTabAnimationscreenGone(Activity activity){
		
		linear			= (LinearLayout)activity.findViewById(R.id.tapbar_linearlayout);
	
		bt1 = (ImageButton)linear.findViewById(R.id.tap_btn_lotto);
		bt2 = (ImageButton)linear.findViewById(R.id.tap_btn_point);
		bt3 = (ImageButton)linear.findViewById(R.id.tap_btn_scan);
		bt4 = (ImageButton)linear.findViewById(R.id.tap_btn_place);
		bt5 = (ImageButton)linear.findViewById(R.id.tap_btn_setting);
		
		linear.setVisibility(LinearLayout.VISIBLE);
		bt1.setVisibility(ImageButton.INVISIBLE);
		bt2.setVisibility(ImageButton.INVISIBLE);
		bt3.setVisibility(ImageButton.INVISIBLE);
		bt4.setVisibility(ImageButton.INVISIBLE);
		bt5.setVisibility(ImageButton.INVISIBLE);
		
		// Mirror of the show animation: shrinks about the centre to zero, after which
		// han_shoutdown hides the bar.
		Animation scale = new ScaleAnimation(1,0,1,0,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		scale.setDuration(time);
		linear.startAnimation(scale);
		th_shout_down.run();
	}		
	
	/**
	 * Hides the bar and buttons at once with no animation.
	 */
	public static void allTabScreenGone(Activity activity){		
		linear = (LinearLayout)activity.findViewById(R.id.tapbar_linearlayout);
		linear.setVisibility(LinearLayout.INVISIBLE);
		bt1 = (ImageButton)linear.findViewById(R.id.tap_btn_lotto);
		bt2 = (ImageButton)linear.findViewById(R.id.tap_btn_point);
		bt3 = (ImageButton)linear.findViewById(R.id.tap_btn_scan);
		bt4 = (ImageButton)linear.findViewById(R.id.tap_btn_place);
		bt5 = (ImageButton)linear.findViewById(R.id.tap_btn_setting);
		bt1.setVisibility(ImageButton.INVISIBLE);
		bt2.setVisibility(ImageButton.INVISIBLE);
		bt3.setVisibility(ImageButton.INVISIBLE);
		bt4.setVisibility(ImageButton.INVISIBLE);
		bt5.setVisibility(ImageButton.INVISIBLE);
	}
	
	/**
	 * Shows the bar and buttons at once with no animation; this undoes allTabScreenGone.
	 */
	public static void allTabScreenVisble(Activity activity){
		linear		= (LinearLayout)activity.findViewById(R.id.tapbar_linearlayout);
		linear.setVisibility(LinearLayout.VISIBLE);
		bt1 = (ImageButton)linear.findViewById(R.id.tap_btn_lotto);
		bt2 = (ImageButton)linear.findViewById(R.id.tap_btn_point);
		bt3 = (ImageButton)linear.findViewById(R.id.tap_btn_scan);
		bt4 = (ImageButton)linear.findViewById(R.id.tap_btn_place);
		bt5 = (ImageButton)linear.findViewById(R.id.tap_btn_setting);
										
		bt1.setVisibility(ImageButton.VISIBLE);
		bt2.setVisibility(ImageButton.VISIBLE);
		bt3.setVisibility(ImageButton.VISIBLE);
		bt4.setVisibility(ImageButton.VISIBLE);
		bt5.setVisibility(ImageButton.VISIBLE);
	}	
	
	/**
	 * Called through run() on the caller's thread, like th; it only posts the delayed hide
	 * message.
	 */
	static Thread th_shout_down = new Thread(){
		public void run(){
			super.run();
			han_shoutdown.sendEmptyMessageDelayed(0, time);
		}		
	};
	
	static Handler han_shoutdown = new Handler(){

	@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
		// Runs 125 ms after the shrink starts, when the scale has reached zero, so the bar
		// disappears without a visible jump.
		linear.setVisibility(LinearLayout.INVISIBLE);
		
		}
	};

}
