/*
 * QQ friend-list screen that adds one button per list type. A click picks the matching Tencent API
 * path, stores it as apiNameCurr and url, and requests it. The request is sent only when the
 * shared Tencent instance has a valid session and an open id; otherwise a toast asks the user to
 * log in. Results come back through the inherited mBaseApiListener.
 */
package com.elnera.sns;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.sns.handler.SampleParser;
import com.tencent.tauth.Tencent;

public class FriendsListQQAct extends CallingQQApiAct {
	protected static final String TAG = "SNS_DEMO";
	public static final String API_URL_FRIENDS_APPINSTALLED = "user/get_app_friends";
	public static final String API_URL_FRIENDS_FANS = "relation/get_fanslist";
	public static final String API_URL_FRIENDS_IDOLS = "relation/get_idollist";
	public static final int FRIENDS_HAVE_APP = 0;
	public static final int FRIENDS_FANS = 1;
	public static final int FRIENDS_IDOLS = 2;
	/**
	 * Static, so it is fetched from ApiQQAct once and shared by every instance of this activity.
	 */
	private static Tencent mTencent;
	protected LinearLayout lyt_info;
	private LinearLayout lyt_list;
	/**
	 * Works because initUI gives the buttons the ids 0, 1 and 2. An id that matches none of them
	 * leaves apiNameCurr as it was.
	 */
	private View.OnClickListener hdl_btn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			if (vid == FRIENDS_HAVE_APP) {
				apiNameCurr = API_URL_FRIENDS_APPINSTALLED;
			} else if (vid == FRIENDS_FANS) {
				apiNameCurr = API_URL_FRIENDS_FANS;
			} else if (vid == FRIENDS_IDOLS) {
				apiNameCurr = API_URL_FRIENDS_IDOLS;
			}
			url = apiNameCurr;
			getFriendList(url);
		}
	};
	private ViewGroup lyt_root;
	private Class<? extends SampleParser> parseCls;
	protected String url;
	/**
	 * Hides the inherited jsonResult; the inherited listener writes the parent's field, not this
	 * one.
	 */
	public String jsonResult;

	/**
	 * btnIds and btnTexts are paired by index and must stay the same length.
	 */
	static int[] btnIds = { FRIENDS_HAVE_APP, FRIENDS_FANS, FRIENDS_IDOLS };
	static String[] btnTexts = { "Friend list who has this APP installed (APP need be audited by Tencent)", "Friend list (fans)", "Friend list (idols)" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPrepared();
		initUI();
	}

	private void getPrepared() {
		if (mTencent == null) {
			mTencent = ApiQQAct.getTencentInstance();
		}
		snsNameCurr = "QQ";
	}

	private void initUI() {
		setContentView(R.layout.act_apilist);
		lyt_list = (LinearLayout) findViewById(R.id.lyt_list);
		lyt_root = getTheRootViewGroup();
		Button btn;
		for (int i = 0; i < btnIds.length; i++) {
			btn = new Button(this);
			// These small ids are what hdl_btn compares against in order to choose the API path.
			btn.setId(btnIds[i]);
			btn.setText(btnTexts[i]);
			btn.setOnClickListener(hdl_btn);
			lyt_list.addView(btn);
		}
	}

	private ViewGroup getTheRootViewGroup() {
		return (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
	}

	private boolean ready() {
		boolean ready = mTencent.isSessionValid() && mTencent.getOpenId() != null;
		if (!ready) {
			Toast.makeText(this, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
		}
		return ready;
	}

	protected void getFriendList(String url) {
		doGetFriendList(url);
	}

	private void doGetFriendList(String url) {
		if (ready()) {
			Bundle parmas = null;
			// Only the fans and idols paths carry the reqnum and startindex parameters; the
			// app-installed path sends a null Bundle.
			if (!url.equals(API_URL_FRIENDS_APPINSTALLED)) {
				parmas = new Bundle();
				parmas.putString("reqnum", "10");
				parmas.putString("startindex", "0");
			}
			mTencent.requestAsync(url, parmas, "GET", mBaseApiListener, null);
			// Called after the request is issued; the dialog title shows the path chosen in
			// hdl_btn.
			showProgress();
		}
	}

}
