/*
 * Sina Weibo follow and unfollow screen. The user types a numeric uid and a screen name, or fills
 * both by picking one of the authors of ten public-timeline statuses. doFollow and doUnFollow read
 * the two fields, record them in apiPar and apiNameCurr, and call FriendshipsAPI create or destroy
 * with hdl_resp. hdl_resp turns success, IO failures and SNS errors into tagged arrays for
 * gotoResponseAct. The pick path runs doGetPublicTimeline, whose Handler_PublicTimeLine fills uids
 * and screennames, closes the progress dialog and calls doPickUser; choosing an entry copies the
 * pair into theUid, theScreenname and the text fields.
 */
package com.elnera.sns;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnera.R;
import com.elnera.sns.handler.Util;
import com.elnera.sns.weibo.FriendshipsAPI;
import com.elnera.sns.weibo.StatusesAPI;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowAct extends CallingApiAct {

	private Button btn_follow, btn_unfollow, btn_getusers;
	private EditText edt_uid, edt_screenname;
	private Handler_PublicTimeLine hdl_publictimeline;
	private ProgressDialog processDialog;
	private AlertDialog dig_pickUser;
	/**
	 * Parallel arrays: index i of each comes from the author of the same status. Each successful
	 * fetch replaces both arrays whole.
	 */
	public String[] uids, screennames;
	protected String theUid, theScreenname;
	{ snsNameCurr = "Sina Weibo/新浪微博"; apiNameCurr = "Follow"; }

	/**
	 * IO failures are tagged "REPONSE_ERROR_SYSTEM" and Weibo errors are tagged
	 * "REPONSE_ERROR_SNS", so the response screen can tell them apart.
	 */
	protected RequestListener hdl_resp = new RequestListener() {

		@Override
		public void onIOException(IOException e) {
			e.printStackTrace();
			String msg = "";
			if (e != null) {
				msg = e.getMessage();
				// getMessage can be null for an exception built without a message; toString still
				// gives at least the class name.
				if (msg == null) {
					msg = e.toString();
				}
			}
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", msg }, null, null);
		}

		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
			String msg = "";
			if (e != null) {
				msg = e.getMessage();
				if (msg == null) {
					msg = e.toString();
				}
			}
			gotoResponseAct(new String[] { "REPONSE_ERROR_SNS", msg }, null, null);
		}

		@Override
		public void onComplete(String resp) {
			gotoResponseAct(new String[] { "REPONSE_OK", resp }, null, null);
		}
	};
	/**
	 * Built when the activity object is constructed, so it uses the access token held at that
	 * moment and not one set later.
	 */
	private FriendshipsAPI theApi = new FriendshipsAPI(ApiSinaWeiboAct.accessToken);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPrepared();
		initUI();
	}

	private void getPrepared() {
		hdl_publictimeline = new Handler_PublicTimeLine();
	}

	private void populateUI() {
		edt_uid.setText(theUid);
		edt_screenname.setText(theScreenname);
	}

	private void initUI() {
		setContentView(R.layout.act_follow);
		btn_getusers = (Button) findViewById(R.id.btn_getusers);
		btn_follow = (Button) findViewById(R.id.btn_follow);
		btn_unfollow = (Button) findViewById(R.id.btn_unfollow);
		edt_uid = (EditText) findViewById(R.id.edt_uid);
		edt_screenname = (EditText) findViewById(R.id.edt_screenname);

		btn_follow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doFollow();
			}
		});

		btn_unfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doUnFollow();
			}
		});

		btn_getusers.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doGetTheUser();
			}
		});
	}

	protected void doGetTheUser() {
		//Get some user from public timeline
		doGetPublicTimeline();
	}

	protected void doUnFollow() {
		theUid = edt_uid.getText().toString();
		theScreenname = edt_screenname.getText().toString();
		// Index 0 is the uid and index 1 is the screen name; doFollow uses the same order.
		apiPar = new String[] { theUid, theScreenname };
		apiNameCurr = "api.weibo.com/2/friendships/destroy";
		try {
			// An empty or non-numeric uid such as "" or "abc" makes parseLong throw. That is
			// reported as a system error, and no API call is made. The screen name is sent exactly
			// as typed, even when empty.
			theApi.destroy(Long.parseLong(apiPar[0]), apiPar[1], hdl_resp);
		} catch (NumberFormatException e) {
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}

	}

	protected void doFollow() {
		theUid = edt_uid.getText().toString();
		theScreenname = edt_screenname.getText().toString();
		apiPar = new String[] { theUid, theScreenname };
		apiNameCurr = "api.weibo.com/2/friendships/create";
		try {
			theApi.create(Long.parseLong(apiPar[0]), apiPar[1], hdl_resp);
		} catch (NumberFormatException e) {
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
		}
	}

	/**
	 * Fetches 10 public timeline statuses to collect users to pick from.
	 */
	private void doGetPublicTimeline() {
		StatusesAPI api_status = new StatusesAPI(ApiSinaWeiboAct.accessToken);
		processDialog = new ProgressDialog(this);
		processDialog.setMessage("Fetching some users to pick form...");
		// The dialog is shown before the asynchronous call; every Handler_PublicTimeLine callback
		// dismisses it.
		processDialog.show();
		api_status.publicTimeline(10, 1, false, hdl_publictimeline);
	}

	public void doPickUser() {
		Util.runUIMethod(this, new Util.UIMethodAgent() {

			@Override
			public void doChangeUI(Context conx) {
				// Built inside the doChangeUI callback that Util.runUIMethod invokes, using the
				// Context it supplies.
				dig_pickUser = new AlertDialog.Builder(conx).setTitle("Which user to follow/unfollow")
						.setItems(screennames, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which indexes both arrays at the same position, so the uid
								// always matches the chosen screen name.
								theUid = uids[which];
								theScreenname = screennames[which];
								populateUI();
							}
						}).create();
				dig_pickUser.show();

			}
		});
	}

	class Handler_PublicTimeLine implements RequestListener {

		@Override
		public void onComplete(String respStr) {
			try {
				// Expects an object with a "statuses" array whose elements each have a "user" with
				// "id" and "screen_name". A missing key throws JSONException, which is handled
				// below. Ten statuses give len 10, and the same author can appear more than once
				// because nothing removes duplicates.
				JSONArray statuses = new JSONObject(respStr).getJSONArray("statuses");
				int len = statuses.length();
				uids = new String[len];
				screennames = new String[len];
				for (int i = 0; i < len; i++) {
					JSONObject user = statuses.getJSONObject(i).getJSONObject("user");
					// The long id is stored as text so doFollow and doUnFollow can parse it back
					// with Long.parseLong.
					uids[i] = "" + user.getLong("id");
					screennames[i] = user.getString("screen_name");
				}
				if (processDialog != null) {
					processDialog.dismiss();
				}
				doPickUser();
			} catch (JSONException e) {
				// By this point uids and screennames may already be new arrays that are only
				// partly filled, with null entries after the failing index.
				if (processDialog != null) {
					processDialog.dismiss();
				}
				e.printStackTrace();
				gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() }, null, null);
			}

		}

		@Override
		public void onIOException(IOException e) {
			if (processDialog != null) {
				processDialog.dismiss();
			}
			e.printStackTrace();
			String msg = "";
			if (e != null) {
				msg = e.getMessage();
				if (msg == null) {
					msg = e.toString();
				}
			}
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", msg }, null, null);
		}

		@Override
		public void onError(WeiboException e) {
			if (processDialog != null) {
				processDialog.dismiss();
			}
			e.printStackTrace();
			String msg = "";
			if (e != null) {
				msg = e.getMessage();
				if (msg == null) {
					msg = e.toString();
				}
			}
			gotoResponseAct(new String[] { "REPONSE_ERROR_SNS", msg }, null, null);
		}

	};

}
