/*
 * Menu screen listing three Renren publish actions. initUI adds one Button per entry of btnIds and
 * btnTexts to lyt_list, using the index constant as the view id, and the shared click handler maps
 * that id back to the matching send activity. The Renren object from this activity's extras is
 * forwarded under the same "Renren" key the send screens read.
 */
package com.elnera.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnera.R;
import com.renren.api.connect.android.Renren;

public class SendListAct_Renren extends CallingApiAct {
	public static final int IDX_STATUS = 0, IDX_FEED=1, IDX_PHOTO=2;
	
	/**
	 * btnIds and btnTexts are parallel arrays: index i of each describes the same button, so both
	 * must keep the same length and order.
	 */
	static int[] btnIds = new int[]{IDX_STATUS,IDX_FEED,IDX_PHOTO};
	static String[] btnTexts = new String[]{"Publish a \"status\" (状态)", "Publish a \"feed\" (新鲜事)", "Publish a photo"};

	private LinearLayout lyt_list;

	protected LinearLayout lyt_info;

	protected String token;

	protected long uid;
	
	private ViewGroup lyt_root;

	private Renren renren;

	private Bundle extra;

	private void receiveExtras() {
		extra=getIntent().getExtras();
		renren=extra.getParcelable("Renren");
		if (renren!=null) {
			renren.init(this);
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiveExtras();
        initUI();
    }

    private void initUI() {
		setContentView(R.layout.act_apilist);

		lyt_list = (LinearLayout) findViewById(R.id.lyt_list);
		lyt_root = getTheRootViewGroup();
		
		for (int i=0; i<btnIds.length; i++)
		{
			Button btn = new Button(SendListAct_Renren.this);
			// Ids 0, 1 and 2 are set by hand; the switch in hdl_btn relies on them matching the
			// IDX constants.
			btn.setId(btnIds[i]);
			btn.setText(btnTexts[i]);
			btn.setOnClickListener(hdl_btn);
			lyt_list.addView(btn);
		}
		
	}

	
	/**
	 * Returns the first child of the content frame, which is the root view inflated from
	 * act_apilist.
	 */
	private ViewGroup getTheRootViewGroup() {
		return (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}
	
	private View.OnClickListener hdl_btn = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int vid=v.getId();
			Class<? extends Activity> clazz=null;
			switch (vid) {
				case IDX_STATUS : clazz = SendAct_RenrenStatus.class; break;
				case IDX_FEED : clazz=SendAct_RenrenFeed.class; break;
				case IDX_PHOTO : clazz=SendAct_RenrenPhoto.class; break;
			}
			Intent itt=new Intent(SendListAct_Renren.this, clazz);
			itt.putExtra("Renren", renren);
			startActivity(itt);
			
		}
	};
}
