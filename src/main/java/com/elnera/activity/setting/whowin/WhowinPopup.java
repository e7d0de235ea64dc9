/*
 * Presents a three-button choice screen meant to be launched for a result. Each button returns
 * RESULT_OK with an int extra "choice" of 101, 102 or 103, then closes. If the global
 * ElneRa.finish_activity flag is set, onResume closes the screen without setting a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.elnera.activity.setting.whowin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elnera.R;
import com.elnera.util.ElneRa;

public class WhowinPopup extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.whowin_picture_dialog);
		showPictureDialog();
    }

    /**
     * Each listener builds a fresh result Intent and calls setResult before finish, so the chosen
     * code is delivered when the screen closes. Buttons one to three map in order to 101, 102 and
     * 103.
     */
    public void showPictureDialog()
    { 
    	
    	Button text_bt1 = (Button)findViewById(R.id.whowin_bt1);
    	Button text_bt2 = (Button)findViewById(R.id.whowin_bt2);
    	Button text_bt3 = (Button)findViewById(R.id.whowin_bt3);
    	text_bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("choice", 101);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
    	
    	text_bt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("choice", 102);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
    	
    	text_bt3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("choice", 103);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
        
}




	@Override
	protected void onResume() {
		super.onResume();
		if(ElneRa.finish_activity==true){
			finish();
		}
		
	}
}
