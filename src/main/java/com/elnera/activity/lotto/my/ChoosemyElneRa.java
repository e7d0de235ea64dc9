/*
 * Shows a grid of number cells and lets the user select exactly four, by tapping cells, pressing
 * an auto-pick button or shaking the device. While the layout is built, it asks the server how
 * many tickets remain and shows that count. Completing a valid choice spends a ticket by sending
 * the four numbers, then closes with a result. The handlers share item_list (one entry per cell,
 * indexed by number), count, rand, MODE and isZeroticket. The accelerometer listener is active
 * only between onResume and onPause.
 */
package com.elnera.activity.lotto.my;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.dao.ChooseMyElneRaDAO;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;
import com.elnera.util.GetElneRaImg;
import com.elnera.util.adapter.ChooseMyElnera_Adapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosemyElneRa extends Activity {

	ArrayList<ChooseMyElneRaDAO> item_list;
	/**
	 * Zero-based indices of the four chosen cells; useTicket sends each plus one.
	 */
	int[] rand;
	Vibrator vibe; 
	/**
	 * Number of cells currently selected; the tap handler refuses a fifth, and auto pick sets it
	 * to exactly four.
	 */
	int count;
	GridView gv;
	ImageView ch_myfb_close,elnera_autoselect,elnera_clear,elnera_complete;
	TextView choose_my_fb_txt2;
	/**
	 * Stays true until the server reports a positive ticket count; both completion paths refuse to
	 * submit while it is true.
	 */
	boolean isZeroticket = true;

	GetElneRaImg fbimg;
	SensorManager sensor;
	/**
	 * Decides which completion path runs; while it is still empty, the complete button does
	 * nothing.
	 */
	String ticketnum, MODE = "";
	final String MODE_CLICK = "CLICK", MODE_AUTO = "AUTO";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_my_fortune);
		initView();
		setSensor();
	}
	void setSensor(){
		sensor = (SensorManager)getSystemService(SENSOR_SERVICE);
		
	}
	void initView(){
		gv = (GridView)findViewById(R.id.elnera_gridview);
		item_list = new ArrayList<ChooseMyElneRaDAO>();
		
		
		ch_myfb_close = (ImageView)findViewById(R.id.ch_myfb_close);
		elnera_autoselect = (ImageView)findViewById(R.id.elnera_autoselect);
		elnera_clear = (ImageView)findViewById(R.id.elnera_clear);
		elnera_complete = (ImageView)findViewById(R.id.elnera_complete);

		choose_my_fb_txt2 = (TextView)findViewById(R.id.choose_my_fb_txt2);
		
		getIntent();
		// Runs after choose_my_fb_txt2 is looked up, because the ticket request in datainit writes
		// its result into that label.
		datainit();
		ChooseMyElnera_Adapter adapter = new ChooseMyElnera_Adapter(ChoosemyElneRa.this,item_list, count);
		gv.setAdapter(adapter);
		
		ch_myfb_close.setOnClickListener(click);
		elnera_autoselect.setOnClickListener(click);
		elnera_clear.setOnClickListener(click);
		elnera_complete.setOnClickListener(click);
		vibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		fbimg = new GetElneRaImg();

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int arg2,
					long arg3) {
				LinearLayout view = (LinearLayout)v;
				ImageView imgview = (ImageView)view.getChildAt(0);
				MODE = MODE_CLICK;
				// The clicked view's id is used as the cell index into item_list and into the on
				// and off image arrays.
				if(item_list.get(v.getId()).getStatus()!=true){
					// Four cells are already selected: with count 4 the toast appears, while with
					// count 3 the tap selects the cell and count becomes 4.
					if(count>3){
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.text_lotto_register_02), Toast.LENGTH_SHORT).show();
					}
					else{
						count++;
						
						ChooseMyElneRaDAO cmfbdao = new ChooseMyElneRaDAO();
						
						// Removing and re-adding at the same index replaces the entry, so each
						// list position keeps matching its cell number.
						item_list.remove(v.getId());
						
						int[] arr = fbimg.getOnImg();
						cmfbdao.setImg(arr[v.getId()]);
						cmfbdao.setStatus(true);
						cmfbdao.setNumber(v.getId());
						// Only the tapped cell's image changes here; the adapter is not rebuilt.
						imgview.setImageResource(cmfbdao.getImg());
						
						
						item_list.add(v.getId(), cmfbdao);
						vibe.vibrate(50);
					}
				}else{
					count--;
					
					ChooseMyElneRaDAO cmfbdao = new ChooseMyElneRaDAO();
					
					item_list.remove(v.getId());
					
					int[] arr = fbimg.getOffImg();
					cmfbdao.setImg(arr[v.getId()]);
					cmfbdao.setStatus(false);
					cmfbdao.setNumber(v.getId());
					imgview.setImageResource(cmfbdao.getImg());
					
					
					item_list.add(v.getId(), cmfbdao);
					vibe.vibrate(50);
				}

			}
		});

	}
	
	void datainit(){
		int[] iconarroff = new GetElneRaImg().getOffImg();
		for(int i=0; i<iconarroff.length; i++){
			ChooseMyElneRaDAO item = new ChooseMyElneRaDAO();
			item.setImg(iconarroff[i]);
			item.setStatus(false);
			item.setNumber(i);
			item_list.add(item);
		}
		get_Ticket();
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ch_myfb_close:
				finish();
				break;
			case R.id.elnera_autoselect:
				autoChoice();
				vibe.vibrate(50);
				break;
			case R.id.elnera_clear:
				count = 0;
				
				for(int cnt=0; cnt<item_list.size(); cnt++){
					item_list.get(cnt).setStatus(false);
				}
				
				vibe.vibrate(50);
				
				// A new adapter is set so that every cell redraws with its cleared status.
				ChooseMyElnera_Adapter adapter = new ChooseMyElnera_Adapter(ChoosemyElneRa.this,item_list, count);
				gv.setAdapter(adapter);
				
				break;
			case R.id.elnera_complete:
				if(MODE_CLICK.equals(MODE)){
					// Collects the selected entries in index order, so rand ends up in ascending
					// order; the tap limit of four keeps this list within rand's size.
					ArrayList<ChooseMyElneRaDAO> last_list = new ArrayList<ChooseMyElneRaDAO>();
				
					for(int i=0; i<item_list.size(); i++){

						if(item_list.get(i).getStatus()==true){
							ChooseMyElneRaDAO dao = new ChooseMyElneRaDAO();
							dao.setStatus(item_list.get(i).getStatus());
							dao.setNumber(item_list.get(i).getNumber());
						
							last_list.add(dao);
						}
					}
					rand = new int[4];
					for(int i=0; i<last_list.size(); i++){
						rand[i] = last_list.get(i).getNumber();
					}
				
					if(last_list.size()==4&&!isZeroticket){
						// If the server rejects the ticket, break keeps the screen open for
						// another try.
						if(!useTicket())break;
						Intent intent = new Intent();
						intent.putExtra("choosefortune", "y");
						// The caller receives result code 1001 with the extra "choosefortune" set
						// to "y".
						setResult(1001,intent);
						finish();
					}else{
						Toast.makeText(ChoosemyElneRa.this, getString(R.string.choose_my_alert), Toast.LENGTH_LONG).show();
					}
				}else if(MODE_AUTO.equals(MODE)){
					// Submits only if all four auto-picked cells are still selected and a ticket
					// remains; otherwise it does nothing and shows no message.
					if(item_list.get(rand[0]).getStatus() && item_list.get(rand[1]).getStatus() && item_list.get(rand[2]).getStatus()&&item_list.get(rand[3]).getStatus() &&!isZeroticket){
						if(!useTicket())break;
						Intent intent = new Intent();
						intent.putExtra("choosefortune", "y");
						setResult(1001,intent);
						finish();
					}
				}
				break;
			}
		}
	};

	/**
	 * Clears every status, marks the four cells returned by random(), sets count to 4 and rebuilds
	 * the adapter so the grid redraws.
	 */
	private void autoChoice(){
		for(int cnt=0; cnt<item_list.size(); cnt++){
			item_list.get(cnt).setStatus(false);
		}
			
		rand = random();
		item_list.get(rand[0]).setStatus(true);
		item_list.get(rand[1]).setStatus(true);
		item_list.get(rand[2]).setStatus(true);
		item_list.get(rand[3]).setStatus(true);
		count = 4;
		ChooseMyElnera_Adapter adapter = new ChooseMyElnera_Adapter(ChoosemyElneRa.this,item_list, count);
		gv.setAdapter(adapter);
		
		MODE = MODE_AUTO;
	}
	// Shaking the device picks numbers automatically
	SensorEventListener sensor_listener = new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor,int accuracy){
			
		}
		
		public void onSensorChanged(SensorEvent event){
			float sensorval = event.values[0];
			// values[0] is acceleration along the device's x axis in m/s²; every reading above 17
			// picks a fresh set of four.
			if(17<sensorval){
				autoChoice();
				vibe.vibrate(200);
			}
		}
	};
	
	/**
	 * When resultCode matches ElneRa.errorCode, it logs in again and, if login returns 1, repeats
	 * the request by calling itself. On success a count such as "3" clears isZeroticket and sets
	 * the label to the ticket text followed by 3. A JSON error shows 0 and leaves isZeroticket as
	 * it was.
	 */
	void get_Ticket(){
		try {
			String param = "?sessionID="+ElneRa.session_id;
			JSONHTTPConnection json = new JSONHTTPConnection();
			JSONObject result_html = json.httpconnection("/elnera/thisWeekNotJoinLottoCnt", param);
			
			if(ElneRa.errorCode.equals(result_html.getString("resultCode"))){
				int login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
				if (login == 1) {
					get_Ticket();
				}
			}else{
				if(result_html.get("result_code").equals("1")){
					ticketnum = result_html.getString("elneRaNotJoinCnt");
					if(Integer.parseInt(ticketnum)>0){
						isZeroticket = false;
					}else{
						isZeroticket = true;
					}
					choose_my_fb_txt2.setText("("+getResources().getString(R.string.myfortune_text_ticket)+" "+ticketnum+")");
				}else{
					Toast.makeText(this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			choose_my_fb_txt2.setText("("+getResources().getString(R.string.myfortune_text_ticket)+" 0)");
		}catch (Exception e) {
			Toast.makeText(this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends the chosen numbers as one-based values: rand {2,7,15,39} becomes 3, 8, 16 and 40.
	 * Returns true only when result_code is "1". A free_lotto_num of "0" or "" blocks further
	 * submits, and a JSON error returns false with no message.
	 */
	boolean useTicket(){
		try {
			try{
				String param = "?sessionID="+ElneRa.session_id+"&lotto_num_01="+(rand[0]+1)+"&lotto_num_02="+(rand[1]+1)+"&lotto_num_03="+(rand[2]+1)+"&lotto_num_04="+(rand[3]+1);
				JSONHTTPConnection json = new JSONHTTPConnection();
				
				JSONObject result_html = json.httpconnection("/lotto/lottoNumUpdate", param);
				if(result_html.get("result_code").equals("1")){
					
					if(!("0".equals(result_html.getString("free_lotto_num"))||"".equals(result_html.getString("free_lotto_num")))){
						isZeroticket = false;
					}else{
						isZeroticket = true;
					}
					choose_my_fb_txt2.setText("("+getResources().getString(R.string.myfortune_text_ticket)+" "+ result_html.getString("free_lotto_num")+")");
					return true;
				}else{
					Toast.makeText(this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
				}
			}catch(JSONException e){
			}
		} catch (Exception e) {
			Toast.makeText(this, getString(R.string.toast_06), Toast.LENGTH_LONG).show();
		}
		return false;
	}
	
	
	// Four distinct numbers from 0 to 39, sorted ascending
	private int[] random() {
        int[] array = new int[4];

        // The array starts all zeros, so this loop draws at least once and keeps drawing until all
        // four values differ.
        while (array[0]==array[1] || array[0]==array[2] || array[0]==array[3] || array[1]==array[2] || array[1]==array[3] || array[2]==array[3]) {
                // Math.random()*100 truncates to a value from 0 to 99, and %40 brings it into 0 to
                // 39.
                array[0] = (int) (Math.random()*100d)%40;
                array[1] = (int) (Math.random()*100d)%40;
                array[2] = (int) (Math.random()*100d)%40;
                array[3] = (int) (Math.random()*100d)%40;
        }
        // Swaps each element with any larger earlier one. {30,5,12,7} becomes {5,30,12,7}, then
        // {5,12,30,7}, then {5,7,30,12}, and finally {5,7,12,30}.
        for(int i=0; i<array.length; i++){
                for(int cnt=0; cnt<i; cnt++){
                        if(array[i]<array[cnt]){
                                int temp = array[cnt];
                                array[cnt] = array[i];
                                array[i] = temp;
                        }
                }
        }
        return array;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The shake listener is registered on every resume and removed in onPause, so no readings
		// arrive while the screen is in the background.
		sensor.registerListener(sensor_listener,sensor.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		if(ElneRa.finish_activity)finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try{
			sensor.unregisterListener(sensor_listener);
		}catch(Exception e){
		}
	}
}
