/*
 * Shows a list of friends to share with, each with a check image that toggles when tapped; the
 * check state lives in each ShareFriendsDao as "y" or "n". getView inflates share_friend_item only
 * for a new row and stores a ViewHolder in its tag, so recycled rows skip the findViewById
 * lookups. Each bind redraws the check from the entry's status and installs a fresh click listener
 * tied to that position. A recycled row therefore never toggles the entry it showed before.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.ShareFriendsDao;

import java.util.ArrayList;

public class ShareFriendsAdapter extends BaseAdapter {

	/**
	 * Caches the three child views of one row. It is stored as the row's tag and read back on
	 * every bind.
	 */
	class ViewHolder {
	    TextView share_txt1;
	    TextView share_txt2;
	    ImageView share_checkbox;
	}
	
	TextView share_txt1;
	TextView share_txt2;
	ImageView share_checkbox;
	
	Context con;
	ArrayList<ShareFriendsDao> list;
	LayoutInflater layout;
	
	public ShareFriendsAdapter(Context con,	ArrayList<ShareFriendsDao> list) {
		this.con = con;
		this.list = list;
		layout = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
		
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if(convertView==null){
			
			convertView = layout.inflate(R.layout.share_friend_item, null);
			
			ViewHolder holder = new ViewHolder();
			holder.share_txt1 = (TextView)convertView.findViewById(R.id.share_txt1);
			holder.share_txt2 = (TextView)convertView.findViewById(R.id.share_txt2);
			holder.share_checkbox = (ImageView)convertView.findViewById(R.id.share_checkbox);
			convertView.setTag(holder);
			
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		share_txt1 = holder.share_txt1;
		share_txt2 = holder.share_txt2;
		share_checkbox = holder.share_checkbox;
		
		// Only an exact "y" shows the check; null or any other value clears the image.
		if("y".equals(list.get(position).getCheckstatus()))
			share_checkbox.setImageResource(R.drawable.check_1);
		else
			share_checkbox.setImageBitmap(null);
		
		share_txt1.setText(list.get(position).getName());
		
		share_txt2.setText(list.get(position).getName());
		
		// For position 2 the view's id becomes 102. Later binds still reach this view through the
		// holder's direct reference, even though its id no longer matches R.id.share_txt1.
		share_txt1.setId(position+100);
		
		share_checkbox.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				// Only "n" switches to checked. "y", null or any other status becomes "n" with the
				// image cleared, so the first tap on a null status changes nothing visible.
				if("n".equals(list.get(position).getCheckstatus())){
					
					list.get(position).setCheckstatus("y");
					
					((ImageView) v).setImageResource(R.drawable.check_1);
					
					Log.d("tag", "y > "+list.get(position).getCheckstatus());
					
				}else{
					
					list.get(position).setCheckstatus("n");
					
					((ImageView) v).setImageBitmap(null);
					
					Log.d("tag", "y > "+ list.get(position).getCheckstatus());
				}

			}
		});
		
		return convertView;
	}

	
}
