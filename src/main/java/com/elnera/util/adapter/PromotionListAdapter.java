/*
 * Renders promotion rows from PromotionListDAO entries. Each row has a title, a "+<amount>P"
 * points label, a downloaded icon and three status images, on a background chosen by the
 * promotion's option status. getView reuses a recycled row, binds its child views into adapter
 * fields and sets the texts, then calls filter, which reads those same fields. filter must
 * therefore run right after the fields are bound for the same row. Icons are fetched through one
 * MainImageDownloader from ElneRa.imageServeraddress plus the entry's icon path.
 */
package com.elnera.util.adapter;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnera.R;
import com.elnera.dao.PromotionListDAO;
import com.elnera.util.ElneRa;
import com.elnera.util.MainImageDownloader;
import com.elnera.util.TextStyle_util;

import java.util.ArrayList;

public class PromotionListAdapter extends BaseAdapter {
	MainImageDownloader dowonloader = new MainImageDownloader();
	Context con;
	ArrayList<PromotionListDAO> list;
	TextStyle_util textutil;
	LinearLayout baselayout;
	/**
	 * These view fields are rebound on each getView call and then read by filter, so they refer
	 * only to the row currently being built.
	 */
	ImageView icon,image_ad,subtype,reward_type, button;
	TextView title,point_text;
	LinearLayout linear;
	LayoutInflater inflater;
	
	
	
	public PromotionListAdapter(Context con,	ArrayList<PromotionListDAO> list) {

		this.con = con;
		this.list = list;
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
		

		if (convertView == null) {

			inflater = (LayoutInflater) con.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.promotion_list_item, null);
		}
		
		linear = (LinearLayout) convertView.findViewById(R.id.pl_back_linear);
		title=(TextView) convertView.findViewById(R.id.text_lotto_title);
		icon=(ImageView) convertView.findViewById(R.id.icon);
		image_ad = (ImageView) convertView.findViewById(R.id.image_ad);
		subtype = (ImageView) convertView.findViewById(R.id.image_promotion);
		reward_type= (ImageView) convertView.findViewById(R.id.image_give_lotto);
		point_text=(TextView)convertView.findViewById(R.id.text_point);
		
		
		
		textutil.setTextStyleHVCN(title);
		textutil.setTextStyleHVCN(point_text);
		
		if (list.size() != 0) {

			title.setText(list.get(position).getPromotion_title());
			
			// A saved amount of 100 produces the label "+100P".
			point_text.setText("+"+list.get(position).getWin_save_amount()+"P");
			
			filter(position);

		}

		return convertView;
	}

	void filter(int i) {
		
		// All four images, and the icon's tag, are cleared first, so a recycled row keeps none of
		// the icon or badges of the entry it showed before.
		icon.setTag(null);
		icon.setImageDrawable(null);
		image_ad.setImageDrawable(null);
		subtype.setImageDrawable(null);
		reward_type.setImageDrawable(null);
		// The icon is downloaded only when the path is non-null and is neither the text "null" nor
		// "NULL". Otherwise the icon stays empty.
		if (list.get(i).getPromotion_icon()!=null&&!list.get(i).getPromotion_icon().equals("null")&&!list.get(i).getPromotion_icon().equals("NULL")) {
			dowonloader.download(ElneRa.imageServeraddress+list.get(i).getPromotion_icon(), icon);
		}
		
		// Ad flag "y" shows the ad_off image and "n" shows the ad_on image. Any other value leaves
		// the image empty, and a null flag throws NullPointerException.
		if (list.get(i).getPromotion_ad_yn().equals("y")) {
			image_ad.setImageResource(R.drawable.btn_plist_ad_off);
		} else if(list.get(i).getPromotion_ad_yn().equals("n")) {
			image_ad.setImageResource(R.drawable.btn_plist_ad_on);
		} 
		
		// When promotion_yn is "y", sub type "w", "q" or "a" picks the follow, survey or app image
		// in its off state. Otherwise the same sub types pick the on state. An unknown sub type
		// leaves the image empty.
		if (list.get(i).getPromotion_yn().equals("y")) {
			if(list.get(i).getPromotion_sub_type().equals("w")){
				subtype.setImageResource(R.drawable.btn_plist_follow_off);	
			}else if(list.get(i).getPromotion_sub_type().equals("q")){
				subtype.setImageResource(R.drawable.btn_survey_off);
			}else if(list.get(i).getPromotion_sub_type().equals("a")){
				subtype.setImageResource(R.drawable.btn_plist_app_off);			
			} 
		} else if (list.get(i).getPromotion_sub_type().equals("w")){
			subtype.setImageResource(R.drawable.btn_plist_follow_on);
		}else if (list.get(i).getPromotion_sub_type().equals("q")){
			subtype.setImageResource(R.drawable.btn_survey_on);
		}else if (list.get(i).getPromotion_sub_type().equals("a")){
			subtype.setImageResource(R.drawable.btn_plist_app_on);
		}
		
		
		// One reward-type code selects the point image and the other selects the present image.
		// Any other code leaves the image empty.
		if(list.get(i).getPromotion_reward_type().equals("0552")){
			reward_type.setImageResource(R.drawable.point);
		}else if(list.get(i).getPromotion_reward_type().equals("0553")){
			reward_type.setImageResource(R.drawable.present);
		}
		
		/**###############参加可能性  o -  x ##########################*/
		
		if(list.get(i).getPromotion_option_status().equals("y")){
			// Option status "y" selects the normal background. Any other non-null value selects
			// the closing background.
			linear.setBackgroundResource(R.drawable.promotion_list_background);
		}else{
			linear.setBackgroundResource(R.drawable.promotion_list_background_closing);
		}
		

	}

	

	
}
