/*
 * Lets the user pick contacts from the phone's address book and send them a share SMS through the
 * server. onCreate reads every phone-number row, keeps numbers that pass a length and prefix
 * filter, and lists them through ItemAdapter, which records each row's checked state in check_yn.
 * The top bar's right button collects the checked numbers into send_list and starts
 * AccumulateTask. Its background thread posts them and reports back through three Handlers, which
 * show a toast and, on success or login failure, close the screen.
 */
package com.elnera.activity.lotto.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.http.JSONHTTPPost;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopShareChoiceFriend extends Activity {

	/**
	 * Holds the loading ImageView, which stays invisible until AccumulateTask starts its
	 * animation.
	 */
	private FrameLayout frame_layout;
	private AnimationDrawable loadAnimation;
	private ImageView progress_dialog;
	
	private Uri adress_uri; 
	private String[] content_adress;  //검색할 컬럼 배열 생성
	
	private String[] cheack_friend;
	private ItemAdapter mitemadapter; //연락처에 들고온 정보를 adapter에 올리는 역할을 한다.
	private Cursor cur;
	
	private ArrayList<Item> list_item;
	private ArrayList<Address> address_list;
	private ListView list_view;
	private String share_p_code = ""; //promotion_seq
	private String share_p_title = ""; //promotion title
	
	/**
	 * Row count of the contacts cursor, including rows the filter drops later, so it can be larger
	 * than list_item.size().
	 */
	private int size_cur = 0;

	JSONArray jsonArray = new JSONArray();
	JSONObject jsonob = new JSONObject();

	JSONArray sendFriendArray = new JSONArray();

	/**
	 * One entry per list_item row: 1 when that row is checked and 0 otherwise. The adapter's
	 * listener writes it and the share button reads it to build send_list.
	 */
	private int[] check_yn;

	/**
	 * Set by the share button's scan, true when at least one row is checked.
	 */
	private boolean btn_hold = false;
	private int page = 0;
	private boolean page_ny = false;
	
	private boolean menu_visible_flag = false; //메뉴바 온오프 구간
	private ImageView tabbt;
	/**
	 * Numbers chosen for the SMS, rebuilt on every share press and read by AccumulateTask on its
	 * worker thread.
	 */
	JSONArray send_list;

	/**
	 * All three Handlers are created on the UI thread, so messages sent from send_friend_info_JSON
	 * on the worker thread run their toasts and finish() back on the UI thread. This one handles a
	 * successful send.
	 */
	Handler doneHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(PopShareChoiceFriend.this, getString(R.string.myfortune_text_share03), Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	/**
	 * Used when the server returns the error code and signing in again with the stored credentials
	 * does not return 1.
	 */
	Handler loginFailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(PopShareChoiceFriend.this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
			finish();
		}
	};

	/**
	 * Used for a JSONException while reading the reply; unlike the other two it does not finish
	 * the screen.
	 */
	Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Toast.makeText(PopShareChoiceFriend.this, getString(R.string.toast_11), Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_sharechoicead);
		
		initBar(); //상단 및 하단 메뉴바 보여주기, 빼기
		list_view = (ListView) findViewById(R.id.joinedlist);
		
		Intent data = getIntent();
		share_p_code = data.getStringExtra("promotion_seq");
		share_p_title = data.getStringExtra("promotion_title");

		frame_layout = (FrameLayout) findViewById(R.id.frame_layout);
		progress_dialog = new ImageView(this);
		progress_dialog.setImageResource(R.xml.loading);
		loadAnimation = (AnimationDrawable) progress_dialog.getDrawable();
		frame_layout.addView(progress_dialog);
		progress_dialog.setVisibility(View.INVISIBLE);
		
		address_list = new ArrayList<Address>();
		adress_uri = Phone.CONTENT_URI;
		content_adress = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }; // 검색할 항목
		// managedQuery ties the cursor to this activity's lifecycle, and rows come back sorted by
		// display name.
		cur = managedQuery(adress_uri, content_adress, null, null, Phone.DISPLAY_NAME); //스트링으로 값을 추출 이름순으로 정렬
		
		size_cur = cur.getCount(); //연락처에 저장된 사람들 수

		int start_phonenumber = 0;
		list_item = new ArrayList<Item>();
		for (int i = 0; i < size_cur; i++) {
			
			int name_index = cur.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
			int number_index = cur.getColumnIndexOrThrow(Phone.NUMBER);

			cur.moveToPosition(i);

			String name = cur.getString(name_index);
			String number = cur.getString(number_index);
			// Spaces, plus signs and dashes are stripped, so "+86 138-0000-0000" becomes
			// "8613800000000".
			number = number.replace(" ", "");
			number = number.replace("+", "");
			number = number.replace("-", "");

			JSONObject jsonOb = new JSONObject();

			// number_char keeps the stripped number from before any prefix is cut, so both length
			// checks below use that length.
			char[] number_char = number.toCharArray();

			// For 9 to 17 characters, a leading "861" loses its first two digits, turning
			// "8613800000000" into "13800000000"; otherwise the number must start with "1" or the
			// contact is skipped.
			if (number_char.length > 8 && number_char.length < 18) {
				String number_code = "" + number_char[0] + number_char[1]
						+ number_char[2];
				if (number_code.equals("861")) {
					number = number.substring(2);
				} else if (!("" + number_char[0]).equals("1")) {
					continue;
				}
			}
			
			// Numbers shorter than 9 or longer than 17 characters fail here and are never listed.
			if (number_char.length > 8 && number_char.length < 18) { // 짧은 번호 거르기
				try {
					address_list.add(new Address(name, number)); //연락처에 있는 사람 이름과 번호를 추출
					jsonOb.put("number", number);
					// start_phonenumber counts only kept numbers, so the JSON array has no gaps
					// for skipped contacts.
					jsonArray.put(start_phonenumber, jsonOb);
					start_phonenumber++;

					// Every row starts with the "n" flag, and its position in list_item is the
					// index the adapter and check_yn use.
					list_item.add(new Item(name, "n", number)); //연락처에 있는 사람 이름과 전화번호를 보내주는 곳 
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}


		// Sized after filtering so indexes match list rows; every entry starts at 0.
		check_yn = new int[list_item.size()];
		mitemadapter = new ItemAdapter(this, list_item); //아에 연락처 정보를 adapter로 넘겨주는 곳
		list_view.setAdapter(mitemadapter); 
		list_view.setDivider(null);

	}


	void initBar() {
		Topbar mTopbar = new Topbar(this); //상단 바 이미지

		mTopbar.setTitletext(getResources().getString(R.string.sharefortune_title));
		
		mTopbar.setLeftButton(R.xml.btn_back); //뒤로가기를 누를때 뒤로가기 버튼이미지
		mTopbar.setOnLeftButtonClick(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mTopbar.setRightButton(R.xml.btn_topshare);
		mTopbar.setOnRightButtonClick(new OnClickListener() {
			public void onClick(View v) {
				btn_hold = false;
				// Stops at the first checked row, since only whether any exists matters here.
				for(int i=0; i<check_yn.length;i++) {
					if(check_yn[i] == 1) {
						btn_hold = true;
						break;
					}
				}
				
				if(btn_hold) {
					
					
					send_list = new JSONArray();
					// Indexes of check_yn and list_item line up, so row i's phone is taken for
					// each checked entry.
					for(int i=0; i<check_yn.length;i++) {
						if(check_yn[i]==1){
							
							JSONObject send_item = new JSONObject();
							try {
								send_item.put("number", list_item.get(i).phone);
								
							
							send_list.put(send_item);
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
						
					
					// The POST runs inside AccumulateTask so it stays off the UI thread; the
					// integer argument is not read.
					new AccumulateTask().execute(0);
				}
				else {
					Toast.makeText(PopShareChoiceFriend.this, getString(R.string.text_share_pop_05), Toast.LENGTH_SHORT).show();
				}
			}
		});

		Menu.setupMenuBar(this, 3); //하단 메뉴바 이미지
		
		
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		init_menu();
		tabbt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(PopShareChoiceFriend.this);
			}
		});

	}
	
	/**
	 * Shows or hides the bottom tab screens according to menu_visible_flag, which starts false.
	 */
	void init_menu() { //하단 메뉴바 나타나게하고 없에는 역할
		if (menu_visible_flag) {
			Menu.allTabScreenVisble(PopShareChoiceFriend.this);
		} else {
			Menu.allTabScreenGone(PopShareChoiceFriend.this);
		}
	}

	/**
	 * POSTs the list under "phone_number" to the SMS endpoint and branches on resultCode. The
	 * error code triggers a fresh login with the stored user id and password, and a result of 1
	 * resends the same list by calling itself, so this repeats as long as the server keeps
	 * returning the error code and login keeps succeeding. Any other code counts as success. It
	 * runs on AccumulateTask's worker thread, so it reports only through the Handlers.
	 */
	public void send_friend_info_JSON(JSONArray send_list) {

		JSONObject json = new JSONObject();
		JSONHTTPPost http = new JSONHTTPPost();
		String result_Code;

		try {
			json = http.httpPOSTconnection("/sms/sendSMS", "phone_number", send_list);

			result_Code = json.getString("resultCode");
			if (result_Code.equals(ElneRa.errorCode)) { // error
				int login_val = GetLogin.login(ElneRa.user_id,
						ElneRa.user_pw);
				if (login_val == 1) {
					send_friend_info_JSON(send_list);
				} else {
					loginFailHandler.sendMessage(new Message());
				}
			} else { // 완료
				doneHandler.sendMessage(new Message());
			}

		} catch (JSONException e) {
			errorHandler.sendMessage(new Message());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Closes this screen on return when the shared ElneRa.finish_activity flag is set.
		if(ElneRa.finish_activity) finish(); 
		
	}
	
    /**
     * Shows the loading animation, then sends send_list off the UI thread. onPostExecute does
     * nothing, so the animation stays up until a Handler closes the screen.
     */
    private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
    	
    	protected void onPreExecute(){
			loadAnimation.start();
			progress_dialog.setVisibility(View.VISIBLE);
		}
    	
    	protected Integer doInBackground(Integer... params) {
    		send_friend_info_JSON(send_list);
    		return null;
    	}
    	
    	protected void onProgressUpdate(Integer... progress) {
			
    	}

    	protected void onPostExecute(Integer result) {

    	}
    	
    	protected void onCancelled() {
 
    	}
    }
	
	
	
	/**
	 * One contact row: name, phone and a yn flag, where "y" hides the row's checkbox in the
	 * adapter.
	 */
	class Item {
		String name, yn, phone;

		public Item(String _name, String _yn, String _phone) {
			name = _name;
			yn = _yn;
			phone = _phone;
		}
	}
	
	class Address {
		String name;
		String phone;
	
		public Address(String _name, String _phone) {
			name = _name;
			phone = _phone;
		}
	}


	/**
	 * Binds list_item rows to share_friend_item views and keeps the checked positions in listItem,
	 * mirroring check_yn, so recycled views can get their state back.
	 */
	public class ItemAdapter extends BaseAdapter {
		LayoutInflater minflater;
		ArrayList<Item> mitem;
		Context _context;
		private ArrayList<Integer> listItem; //체크박스가 클릭되었을때 사람을 들어있는 리스트를 의미한다.
		// Integer : 체크박스가 붙어있는 row position 값
		
		
		public ItemAdapter(Context context, ArrayList<Item> persnalListItem) {
			minflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mitem = persnalListItem;
			_context = context;


			//선택 상태를 유지할 체크 박스 리스트
			listItem = new ArrayList<Integer>();
				

		}

		public int getCount() {
			return mitem.size();
		}

		public Object getItem(int position) {
			return mitem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given, so each call resets the text, the listeners and
		 * the checked state for this position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 보여지는 화면의 position 을 파라미터로 가지고 있으면 getView 한다
			
			if (convertView == null) {
				convertView = minflater.inflate(R.layout.share_friend_item, parent, false);
			}

			final int checkBoxPosition = position;
			
			
			TextView text_name = (TextView) convertView.findViewById(R.id.share_txt1); //연락처에서 불러온 사람 이름을 들어오는 textview
			TextView text_yn = (TextView) convertView.findViewById(R.id.share_txt2);
			final CheckBox check_box = (CheckBox) convertView.findViewById(R.id.share_checkbox);

			text_name.setText(mitem.get(position).name+ '\n' + mitem.get(position).phone); //이름과 전화번호
			// Tapping the name toggles the checkbox, and that change goes through the same
			// listener set below.
			text_name.setOnClickListener(new OnClickListener() {
		            @Override
		        	public void onClick(View v) {
		        		if(check_box.isChecked()) {
		        			check_box.setChecked(false);
		        		}
		        		else {
		        			check_box.setChecked(true);
		        		}
		        	}

		        });
			
			if (mitem.get(position).yn.equals("y")) { //이미 전송했던사람
				text_yn.setText(getString(R.string.text_share_pop_07));
				check_box.setVisibility(View.INVISIBLE);
			} else { //아직 전송하지 않은 사람
				text_yn.setText(getString(R.string.text_share_pop_06));
			}

			
			if (check_box != null) {
				// The listener is replaced before the checked state is restored, so setChecked
				// below updates this position and not the one the recycled view showed before.
				check_box.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							for (int i=0; i < listItem.size(); i++) {
								// Comparing an Integer with an int unboxes it, so this compares
								// values; a position already recorded is not added twice.
								if (listItem.get(i) == checkBoxPosition) { //체크 박스의 pisition과 link에 들어있는 사람의 숫자와 동일한지 체크 
									return;
								}
							}
							check_yn[position] = 1;
							listItem.add(checkBoxPosition);

						} else {
							for (int i=0; i< listItem.size(); i++) {
								if (listItem.get(i) == checkBoxPosition) {
									listItem.remove(i);
									break;
								}
							}
							check_yn[position] = 0;
						}
					}
				});

				
					


				// Restores the box from listItem. With the new listener attached, setChecked(true)
				// finds the position already present and returns early, and setChecked(false) only
				// keeps check_yn at 0.
				boolean _checkChecked = false; //처음 기본 값

				for (int i=0; i<listItem.size();i++) {
					if (listItem.get(i) == checkBoxPosition) {
						check_box.setChecked(true);
						_checkChecked = true;	
						break;
					}
				}

				if (_checkChecked == false) {
					check_box.setChecked(false);
				}

				return convertView;
			}
			else {
				return convertView;
			}
		}
	}
}
