/*
 * Fragment that lists Kaixin records as buttons, one per resource and owner pair given to
 * newInstance, with a radio group choosing between like and cancel. A click reads the pair from
 * the button's tags and runs a BkgrdTask. Its ExecutorLikeUnlike sends a GET to /like/create.json
 * or /like/cancel.json with objtype "records". doAfterBgTask sorts the outcome into a system
 * error, an SNS error parsed from the JSON, or success. It passes the result to the host
 * activity's gotoResponseAct, so the host must be a ResponseAct.
 */
package com.elnera.sns;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.elnera.R;
import com.elnera.sns.handler.BkgrdTask;
import com.elnera.sns.handler.IExecInBkgrd;
import com.elnera.sns.kaixin.UtilKaixin;
import com.kaixin.connect.Kaixin;
import com.kaixin.connect.exception.KaixinError;

public class LikePageKaixinFrgmt extends Fragment {

	private LinearLayout lst;
	/**
	 * Paired by index; ownerIds must be at least as long as resourceIds, or onCreateView goes out
	 * of bounds.
	 */
	private String[] resourceIds, ownerIds;
	private Kaixin kaixin;
	public String jsonResult;
	private FragmentActivity conx;
	private ProgressDialog progressDialog;
	/**
	 * Stays false until a radio button is checked, so clicks made before any choice send the
	 * cancel request.
	 */
	protected boolean toLike;
	private RadioGroup rd_group;
	
	private Bundle extra;
	
	public LikePageKaixinFrgmt() {
	}
	
	/**
	 * The arrays go into the arguments Bundle so that they come back when Android recreates the
	 * fragment.
	 */
	public static LikePageKaixinFrgmt newInstance(String[] res, String[] owner) {
		LikePageKaixinFrgmt frg = new LikePageKaixinFrgmt();
		Bundle args = new Bundle();
		args.putStringArray("res", res);
		args.putStringArray("owner", owner);
		frg.setArguments(args);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conx = getActivity();
		// This is null when the fragment is built with the empty constructor and no setArguments
		// call, and the next line would then throw.
		extra = getArguments(); 
		resourceIds = extra.getStringArray("res");
		ownerIds = extra.getStringArray("owner");
		kaixin = ApiKaixinAct.getKaixinInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frgmt_likepage, container, false);
		lst = (LinearLayout) v.findViewById(R.id.lst);
		Button btn;
		for (int i = 0; i < resourceIds.length; i++) {
			btn = new Button(conx);
			btn.setText(String.format("Resource:%s Owner:%s", resourceIds[i], ownerIds[i]));
			// The tags carry each button's pair to hdl_click, so the handler needs no index.
			btn.setTag(R.id.tag_owner, ownerIds[i]);
			btn.setTag(R.id.tag_resource, resourceIds[i]);
			btn.setOnClickListener(hdl_click);
			lst.addView(btn);
		}
		
		rd_group = (RadioGroup) v.findViewById(R.id.rd_group);
		rd_group.setVisibility(View.VISIBLE);
		rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than rd_like sets the flag to false.
				toLike = checkedId == R.id.rd_like;
			} 
		});
		return v;
	}
	
	private void showProgress() {
		progressDialog = ProgressDialog.show(conx, "Calling API", "Wait while calling ...");
	}

	private void dismissProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
	
	private View.OnClickListener hdl_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String resid = (String) v.getTag(R.id.tag_resource);
			String ownerid = (String) v.getTag(R.id.tag_owner);
			doLikeUnlike(resid, ownerid, toLike);
		}
	};
	
	
	protected void doLikeUnlike(String objid, String ouid, boolean toLike) {
		beginTask_likeUnlike(objid, ouid, toLike);
	}
	
	private void beginTask_likeUnlike(String objid, String ouid, boolean toLike) {
		BkgrdTask bkTask = new BkgrdTask(new ExecutorLikeUnlike(), conx, "Calling API like/unlike", true);
		// The three arguments reach doAsBgTask as param[0], param[1] and param[2].
		bkTask.execute(objid, ouid, toLike);
	}

	class ExecutorLikeUnlike implements IExecInBkgrd {

		@Override
		public void doBeforeBgTask() {
		}

		@Override
		public Object doAsBgTask(Object... param) {
			String[] ss;
			Bundle bundle = new Bundle();
			bundle.putString("objtype", "records");
			bundle.putString("objid", param[0].toString());
			bundle.putString("ouid", param[1].toString());
			String apiUrl;
			// param[2] is the boxed toLike value passed to execute.
			if ((Boolean) param[2]) {
				apiUrl =  "/like/create.json";
			} else {
				apiUrl = "/like/cancel.json";
			}
			try {
				jsonResult = kaixin.request(conx, apiUrl, bundle, "GET");
				// An empty tag marks that no exception occurred; doAfterBgTask then checks the
				// body itself.
				ss = new String[] { "", jsonResult };
			} catch (Exception e) {
				// getMessage may be null here, and that null is what gets forwarded.
				ss = new String[] { "REPONSE_ERROR_SYSTEM", e.getMessage() };
			}
			return ss;
		}

		@Override
		public void doAfterBgTask(Object result) {
			String[] res = (String[]) result;
			if (res[0].equals("REPONSE_ERROR_SYSTEM")) {
				((ResponseAct) conx).gotoResponseAct(res, null, null);
			} else {
				// Reads the shared jsonResult field rather than res[1]. A null body from
				// kaixin.request is reported as a network error.
				if (jsonResult == null) {
					((ResponseAct) conx).gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", "NETWORK ERR" }, null, null);
				} else {
					// A non-null KaixinError turns a delivered body into an SNS error that carries
					// its message.
					KaixinError kaixinError = UtilKaixin.parseRequestError(jsonResult);
					if (kaixinError != null) {
						((ResponseAct) conx).gotoResponseAct(new String[] { "REPONSE_ERROR_SNS", kaixinError.getMessage() }, null, null);
					} else {
						((ResponseAct) conx).gotoResponseAct(new String[] { "REPONSE_OK", jsonResult }, null, null);
					}
				}
			}
		}
	}
}
