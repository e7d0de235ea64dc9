/*
 * Shows one button per QQ send API and opens SendAct_QQ for whichever is clicked. onCreate first
 * takes a Tencent instance from ApiQQAct, keeping it in a static field so later instances reuse
 * it, and sets QQ as the current SNS. It then inflates act_apilist and adds the buttons. A click
 * maps the button's id to an API path, stores it in apiNameCurr and url, and starts SendAct_QQ
 * with that path under the "URL" extra.
 */
package com.elnera.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.sns.handler.Constants;
import com.elnera.sns.handler.SampleParser;
import com.tencent.tauth.Tencent;

public class SendListQQAct extends CallingQQApiAct {
	protected static final String TAG = "SNS_DEMO";

	/**
	 * API paths handed to the send screen, one per button.
	 */
	public static final String API_URL_SEND_SHUOSHUO = "shuoshuo/add_topic";// 说说
	public static final String API_URL_SEND_TENCENTWEIBO = "t/add_pic_t";// 腾讯微博

	private LinearLayout lyt_list;
	private ViewGroup lyt_root;// 存储，显示接口返回信息时，公共的根容器
	protected LinearLayout lyt_info;
	protected String url;


	/**
	 * These values serve both as button view ids and as the keys hdl_btn matches on, so each must
	 * stay distinct.
	 */
	public static final int SEND_SHUOSHUO = 0;
	public static final int SEND_TENCENTWEIBO = 1;
	public static final int FRIENDS_IDOLS = 2;

	/**
	 * Static, so the instance fetched once by getPrepared is shared by every later instance of
	 * this activity.
	 */
	private static Tencent mTencent;

	/**
	 * btnIds and btnTexts are parallel: index i gives the id and label of the i-th button. initUI
	 * loops over btnIds but indexes btnTexts, so btnTexts must be at least as long.
	 */
	static int[] btnIds = { SEND_SHUOSHUO, SEND_TENCENTWEIBO };
	static String[] btnTexts = { "Send msg to \"shuoshuo\" (QZone)",
			"Send msg to Tencent Weibo" };

	private Class<? extends SampleParser> parseCls;

	private View.OnClickListener hdl_btn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// the button id selects which API the send screen will call
			if (vid == SEND_SHUOSHUO) {
				apiNameCurr = API_URL_SEND_SHUOSHUO;//设置需要使用到的方法名
			} else if (vid == SEND_TENCENTWEIBO) {
				apiNameCurr = API_URL_SEND_TENCENTWEIBO;
			}
			// If the id matches neither constant, apiNameCurr keeps whatever value it held before,
			// and that value is sent.
			url = apiNameCurr;
			sendMsg(url);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPrepared();
		initUI();
	}

	// called by onCreate
	private void getPrepared() {
		if (mTencent == null)
			mTencent = ApiQQAct.getTencentInstance();
		snsNameCurr = Constants.SNS_NAME_QQ;
	}

	private void initUI() {
		setContentView(R.layout.act_apilist);
		lyt_list = (LinearLayout) findViewById(R.id.lyt_list);
		lyt_root = getTheRootViewGroup();

		// "add" btns
		for (int i = 0; i < btnIds.length; i++) {
			Button btn = new Button(this);
			btn.setId(btnIds[i]);
			btn.setText(btnTexts[i]);
			btn.setOnClickListener(hdl_btn);
			lyt_list.addView(btn);
		}
	}

	/**
	 * android.R.id.content is the frame that holds the setContentView layout, and its child 0 is
	 * that layout's root, so this must run after setContentView.
	 */
	private ViewGroup getTheRootViewGroup() {
		return (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	/**
	 * True only when the session is valid and an openId is known; otherwise it shows a toast and
	 * returns false.
	 */
	private boolean ready() {
		boolean valid = mTencent.isSessionValid()
				&& mTencent.getOpenId() != null;
		if (!valid) {
			Toast.makeText(this, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		}
		return valid;
	}

	protected void sendMsg(String url) {
		doSend(url);
	}

	private void doSend(String url) {
		Intent itt = new Intent(SendListQQAct.this, SendAct_QQ.class);
		itt.putExtra("URL", url);
		startActivity(itt);
	}
}
