/*
 * Lists winner comments, with each WhowinCommentDao supplying the member name, content and
 * registration date for three text views. getView inflates whowin_comment_item only when no
 * recycled row is given. It then rebinds and restyles all three views, so a reused row shows just
 * the current entry.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.WhowinCommentDao;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class WhowinCommentAdapter extends BaseAdapter {

	/**
	 * These fields hold the views of the row bound by the latest getView call only, and each call
	 * overwrites them.
	 */
	TextView whowin_cmt_name,whowin_cmt_date,whowin_cmt_txt;
	ArrayList<WhowinCommentDao> list;
	TextStyle_util textutil;
	Context con;
	
	public WhowinCommentAdapter(Context con, ArrayList<WhowinCommentDao> list) {
		this.list =list;
		this.con = con;
		textutil = TextStyle_util.getUtil(con);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView==null){
			
			LayoutInflater inflater = (LayoutInflater)con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.whowin_comment_item, null);
			
		}
		
		whowin_cmt_name = (TextView)convertView.findViewById(R.id.whowin_cmt_name);
		whowin_cmt_txt = (TextView)convertView.findViewById(R.id.whowin_cmt_txt);
		whowin_cmt_date = (TextView)convertView.findViewById(R.id.whowin_cmt_date);
		
		whowin_cmt_name.setText(list.get(position).getComment_member_name());
		whowin_cmt_txt.setText(list.get(position).getComment_content());
		whowin_cmt_date.setText(list.get(position).getComment_reg_date());
		
		// Styling is reapplied on every bind, so recycled rows and new rows go through the same
		// steps.
		textutil.setTextStyleNomal(whowin_cmt_name);
		textutil.setTextStyleNomal(whowin_cmt_txt);
		textutil.setTextStyleNomal(whowin_cmt_date);
		
		return convertView;
	}



}
