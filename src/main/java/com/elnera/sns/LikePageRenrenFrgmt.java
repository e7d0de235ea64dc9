/*
 * Shows a list of pages, one tappable text row per name with its id appended, plus a radio group
 * that picks like or unlike. newInstance packs the name and id arrays into the fragment arguments,
 * onCreate reads them back, and onCreateView builds the rows. A tap reads the page id stored as
 * the row's tag and passes it with the current toLike flag to doLikeUnlike.
 */
package com.elnera.sns;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnera.R;
import com.renren.api.connect.android.Renren;

public class LikePageRenrenFrgmt extends Fragment{

	private FragmentActivity conx;
	private Bundle extra;
	private Renren renren;
	private String[] pageIds, pageNames;
	private LinearLayout lst;
	private ProgressDialog progressDialog;
	private RadioGroup rd_group;
	/**
	 * Stays false until the radio group reports a change, so taps made before any choice pass
	 * false.
	 */
	protected boolean toLike;

	public LikePageRenrenFrgmt() {
	}	
	/**
	 * The arrays go into the arguments bundle, which the framework keeps when it recreates the
	 * fragment; pageIds needs at least as many entries as pageNames.
	 */
	public static LikePageRenrenFrgmt newInstance(String[] pageNames, String[] pageIds) {
		LikePageRenrenFrgmt frgmt = new LikePageRenrenFrgmt();
		Bundle args = new Bundle();
		args.putStringArray("pageNames", pageNames);
		args.putStringArray("pageIds", pageIds);
		frgmt.setArguments(args);
		return frgmt;	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conx = getActivity();
		extra = this.getArguments();
		renren = extra.getParcelable("Renren");
		pageNames = extra.getStringArray("pageNames");
		pageIds = extra.getStringArray("pageIds");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frgmt_likepage, container, false);
		lst = (LinearLayout) v.findViewById(R.id.lst);
		// Row i pairs pageNames[i] with pageIds[i], so name "A" and id "7" show as "A(id:7)"; a
		// shorter pageIds array throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < pageNames.length; i++){
			TextView btn = new TextView(getActivity());
			btn.setText(pageNames[i]+"(id:"+pageIds[i]+")");
			// The id travels on the view itself so the one shared click listener can tell the rows
			// apart.
			btn.setTag(pageIds[i]);
			btn.setOnClickListener(hdl_click);	
			lst.addView(btn);
		}
		rd_group =  (RadioGroup) v.findViewById(R.id.rd_group);
		rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Any checked id other than rd_like, including -1 when the group is cleared,
					// sets false.
					toLike = checkedId==R.id.rd_like?true:false;
				
			}
			
		});
		return v;
	}
		private void showProgress() {
			progressDialog = ProgressDialog.show(getActivity(), "Calling API", "Wait while calling ...");
		}
		private void dismissProgress() {
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception ignore) {}
			}	
		}
		
		private View.OnClickListener hdl_click = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				String pid = (String) v.getTag();
				doLikeUnlike(pid,toLike);
			}
	   	
		};
		
		protected void doLikeUnlike(String pid, boolean tolike) {
		}
}
