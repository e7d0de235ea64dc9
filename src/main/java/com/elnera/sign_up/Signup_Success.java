/*
 * Shows a sign-up completion screen with a styled message and closes itself when the close image
 * is tapped.
 */
package com.elnera.sign_up;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.util.TextStyle_util;

public class Signup_Success extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.overridePendingTransition(0,0); // activity 간 animation 제거를 위한 설정
	requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀 바 제거
	setContentView(R.layout.signup_success);

	ImageView bt = (ImageView)findViewById(R.id.login_success_closebt);
	TextView tv = (TextView)findViewById(R.id.login_success_tv1);
	
	TextStyle_util textstyle = TextStyle_util.getUtil(this);
	textstyle.setTextStyleHVCN(tv);
	
	// Finishing is the only action taken here, and no result is set, so control returns to
	// whatever activity lies beneath.
	bt.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	
    }
    
}
