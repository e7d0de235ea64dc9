/*
 * Shows one point-use record in a popup screen. It binds the text views of the point history
 * layout and fills them from intent extras when the history flag is set; otherwise it fills them
 * with fixed sample values. The close button simply finishes the activity.
 */
package com.elnera.activity.point.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;

public class PopPointUse extends Activity 
{
	private ImageButton btn_ok;
	
	private ImageView image_ad;

	private TextView text_store_name;
	private TextView text_point_price;
	
	private TextView text_date;
	
	private TextView text_prev;
	private TextView text_use;
	private TextView text_after;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_history);
        btn_ok = (ImageButton)findViewById(R.id.history_pop_closebt);
        text_store_name = (TextView)findViewById(R.id.text_store_name);
        text_point_price = (TextView)findViewById(R.id.text_point);
        text_date = (TextView)findViewById(R.id.text_date);
        text_prev = (TextView)findViewById(R.id.text_total_save);
        text_use = (TextView)findViewById(R.id.text_total_use);
        text_after = (TextView)findViewById(R.id.text_have_point);
        
        btn_ok.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
        
        Intent data = getIntent();
        
        // Defaults to false, so a caller that sends no history flag gets the sample values below.
        boolean history = data.getBooleanExtra("history", false);
        
        if(history==true)
        {
        	String store_name 		= data.getStringExtra("store_name");
        	String date 			= data.getStringExtra("date");
        	String use_point 		= data.getStringExtra("use_point");
        	// use_point arrives as a string and have_point as an int; a missing have_point reads
        	// as 0.
        	int have_point 			= data.getIntExtra("have_point", 0);
        	
        	text_store_name.setText(store_name);
        	text_point_price.setText("(-) "+use_point+"pts");
        	
        	text_date.setText(date);
        	
        	// The balance before use is rebuilt by adding the used points back, e.g. have_point
        	// 750 and use_point "450" show 1200pts. Integer.parseInt throws NumberFormatException
        	// if use_point is null or not a plain integer, which aborts onCreate.
        	text_prev.setText((have_point+Integer.parseInt(use_point))+"pts");
        	text_use.setText(use_point+"pts");
        	text_after.setText(have_point+"pts");
        }
        else
        {
        	final String test_store_name = "\ufffd\ufffd\ufffd\u033f\ufffd";
        
	        text_store_name.setText(test_store_name);
	    	text_point_price.setText("(-) "+"450"+"pts");
	    
	    	text_date.setText("2012/12/12 12:12");
	    	
	    	text_prev.setText("1200pts");
	    	text_use.setText("450pts");
	    	text_after.setText("1650pts");
        }
	}
}
