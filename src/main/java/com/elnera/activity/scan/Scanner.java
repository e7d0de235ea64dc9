/*
 * Drives the QR-scan entry into a promotion: it opens the Scanning activity as soon as it is
 * created and again from the scan button, then turns each scanned code into a chain of server
 * requests that decide which promotion screen to open. promotion_JSON joins the promotion and
 * branches on its history, and promotion_type_JSON, abusing_JSON and app_info_JSON continue from
 * it. These methods share promotion_code, promotion_ad_type, promotion_orient, promotion_sns_type
 * and the abusing and scan_error flags through fields, so the later methods must run after
 * promotion_JSON has filled them. Session errors trigger a re-login and restart, and the back key
 * offers a logout that sets the global finish flag.
 */
package com.elnera.activity.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.activity.lotto.ad.AdImage;
import com.elnera.activity.lotto.ad.AdVideo;
import com.elnera.activity.lotto.my.MyFortune;
import com.elnera.activity.lotto.promotion.PromotionApp;
import com.elnera.activity.lotto.promotion.PromotionQuestion;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;

import org.json.JSONException;
import org.json.JSONObject;

public class Scanner extends Activity 
{
	/**
	 * Code taken from the scanned text; every request in the chain sends it as ps or
	 * promotion_seq.
	 */
	private String promotion_code 	= "";
	private String promotion_ad_type = "";
	private String promotion_orient = "";
	private String promotion_abusing = "";
	private String promotion_sns_code = "";
	private String promotion_sns_type = "";

	private String promotion_title = "";
	
	/**
	 * Chooses the message in dialog_scan_error: 1 for an unrecognised or failed scan, 2 when the
	 * server answers result_code 2.
	 */
	private int scan_error = 0;
	/**
	 * 1 when the server reports an ad already viewed for this promotion, 0 for a new entry;
	 * promotion_type_JSON branches on it.
	 */
	private int abusing = 0;
	
	
	private String w_token = "";
	private String expires_in = "";
	private String u_id = "";
	
	/**
	 * Left at false here, so init_menu hides the tab screens.
	 */
	private boolean menu_visible_flag = false;
	private ImageView tabbt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        // 액션타이틀바 없애기
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // 화면 연출 없애기
        overridePendingTransition(0,0);
        
        setContentView(R.layout.scanner);
        
        Menu.setupMenuBar(this, 1);
        
        tabbt = (ImageView)findViewById(R.id.menu_onoff_bt);
        
        init_menu();
        
        
        // 상단 바 보이기
        Topbar topbar = new Topbar(this);
        topbar.setTitletext(getResources().getString(R.string.scan_title));
        
        // 로고 버튼 처리
        topbar.setRightButton(R.drawable.t_logo);
        // 화살표 버튼 처리
        topbar.setLeftButton(R.xml.btn_home);
      
        // 왼쪽 버튼 처리
        topbar.setOnLeftButtonClick
        (
        	new View.OnClickListener() 
        	{
				@Override
				public void onClick(View v) 
				{
					// Home goes to the promotion list and finishes this screen.
					Intent intent = new Intent(Scanner.this, PromotionList.class);
					startActivity(intent);

					// 메인 페이지 종료
					finish();
				}
			}
        );
        
        tabbt.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				// 메뉴 처리
				Menu.allTab_AnimationVisible(Scanner.this);
			}
		});

        // 스캔 기능 구현
        Intent scanIntent = new Intent(this , Scanning.class);
        scanIntent.putExtra("ENABLE_VIBRATE" , true);
        scanIntent.putExtra("QR_CODE_MODE", true);
        // The scanner opens right away on creation; request code 0 is what onActivityResult
        // checks.
        startActivityForResult(scanIntent, 0);
        
        // 스캔 버튼 처리
        ImageButton btn_scan = (ImageButton)findViewById(R.id.btn_scan);
        
        btn_scan.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				Intent scanIntent = new Intent(Scanner.this , Scanning.class);
		        
		        scanIntent.putExtra("ENABLE_VIBRATE" , true);
		        scanIntent.putExtra("QR_CODE_MODE", true);
		        
		        // Same request as at creation, so a rescan returns through the same
		        // onActivityResult path.
		        startActivityForResult(scanIntent, 0);
			}
		});
	}
	
	void init_menu()
	{
		if(menu_visible_flag==true)
			Menu.allTabScreenVisble(this);
		else
			Menu.allTabScreenGone(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only the scanner's request with RESULT_OK is handled; a cancelled scan leaves the screen
		// as it is.
		if(requestCode == 0) 
		{
			if(resultCode == RESULT_OK) 
			{
				// 스캔 내용
				String result =  data.getStringExtra("SCAN_RESULT");
				
				scanResult(result);
			}
		}
	}
	
	
	private void scanResult(String result)
	{
		// A 99 prefix matches here and ends the method with no action.
		if(result.startsWith("99"))
		{
			
		}
		else if(result.startsWith("77"))
		{
			// Drops the first three characters, the 77 prefix and one more, e.g. "77-1234" gives
			// "1234"; a two-character result would throw StringIndexOutOfBoundsException.
			promotion_code = result.substring(3, result.length());
			promotion_JSON();
		}
		else
		{
			scan_error = 1;
			
			// Any other prefix shows the pop_text_no_qshot message.
			dialog_scan_error();
		}
	}

	public void promotion_JSON()
	{
		try 
		{
			JSONObject json    			= new JSONObject(); 
			JSONHTTPConnection connection 	= new JSONHTTPConnection();
			
			String command_str 	= "/promotion/prJoinRequest?";
			String parameter 	= "sessionID="+ElneRa.session_id+
								  "&ps="+promotion_code;

			// http 연결 시작
			json = connection.httpconnection(command_str, parameter);

			// 받아온 Json을 Object로 처리
			String resultCode = json.getString("resultCode");
			
			// errorCode 일 경우, 다시시도한다.
			if(resultCode.equals(ElneRa.errorCode))
			{
				// The server signals a session error with ElneRa.errorCode. Logging in again with
				// the stored credentials and, on success (1), calling promotion_JSON again repeats
				// the whole request, which rebuilds its parameters from ElneRa.session_id.
				int result_login = GetLogin.login(ElneRa.user_id , ElneRa.user_pw);
				
				if(result_login==1)
				{
					promotion_JSON();
				}
				else
				{
					// When re-login fails, the user is told, ElneRa.finish_activity is raised so
					// screens that check it in onResume also close, and this screen finishes.
					Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
					
					// 메인 페이지 종료
					ElneRa.finish_activity = true;
					finish();
				}
			}
			// 정상적인 접속 상태
			else
			{
				// A separate result_code field decides the outcome: 1 joined, 2 shows
				// pop_text_end_event, anything else the scan error message.
				String codee = json.getString("result_code");

				if(codee.equals("1"))
				{
					promotion_ad_type = json.getString("promotion_type");
					promotion_orient = json.getString("file_orient");
					
					String complete_ad_yn = json.getString("promotion_ad_yn");
					String complete_promotion_yn = json.getString("promotion_yn");
					
					promotion_abusing = json.getString("promotion_abusing");
					
					// promotion_abusing 2 is reported as an abusing error and only shows toast_07;
					// 1 means the user has history for this promotion; any other value is a new
					// entry that goes to promotion_type_JSON with abusing 0.
					if(promotion_abusing.equals("2"))
					{
						// 어뷰징 에러
						Toast.makeText(this, getText(R.string.toast_07), Toast.LENGTH_SHORT).show();
					}
					else if(promotion_abusing.equals("1"))
					{
						// 참여 기록이 존재할 경우
						if(complete_promotion_yn.equals("y"))
						{
							// A completed promotion opens MyFortune and asks it to show
							// text_luck_info_12 as a toast.
							Intent intent = new Intent(this, MyFortune.class);
							
							intent.putExtra("toast_yn", true);
							intent.putExtra("toast_text", getString(R.string.text_luck_info_12));
							
							startActivity(intent);						
						}
						else if(complete_ad_yn.equals("y"))
						{
							// 광고보기 기록이 존재할 경우
							// 다음 단계 : promotion_type_JSON();
							
							abusing = 1;
							// An ad already viewed skips the ad; abusing 1 makes
							// promotion_type_JSON open the promotion screen directly.
							promotion_type_JSON();
						}
						else
						{
							// 광고보기 기록이 없을 경우
							
							
							if(promotion_ad_type.equals("i"))
							{
								// 이미지
								if(promotion_orient.equals("v"))
								{
									// 세로
									Intent intent = new Intent(this, AdImage.class);
									
									// Ad type i opens AdImage and any other type AdVideo; both
									// orientation branches pass the same promotion_seq and mode
									// extras.
									intent.putExtra("promotion_seq", promotion_code);
									intent.putExtra("mode", promotion_sns_type);
									
									startActivity(intent);
								}
								else
								{
									// 가로
									Intent intent = new Intent(this, AdImage.class);
									
									intent.putExtra("promotion_seq", promotion_code);
									intent.putExtra("mode", promotion_sns_type);
									
									startActivity(intent);
								}
							}
							else
							{
								// 비디오
								if(promotion_orient.equals("v"))
								{
									// 세로
									Intent intent = new Intent(this, AdVideo.class);
									
									intent.putExtra("promotion_seq", promotion_code);
									intent.putExtra("mode", promotion_sns_type);
									
									startActivity(intent);
								}
								else
								{
									// 가로

									Intent intent = new Intent(this, AdVideo.class);
									
									intent.putExtra("promotion_seq", promotion_code);
									intent.putExtra("mode", promotion_sns_type);
									
									startActivity(intent);
								}
							}
						}
					}
					else
					{
						// abusing 0 makes promotion_type_JSON run the entry checks for the
						// promotion's SNS type.
						abusing = 0;
						promotion_type_JSON();
					}
						
				}
				else if(codee.equals("2"))
				{
					scan_error = 2;
					dialog_scan_error();
				}
				else
				{
					scan_error = 1;
					dialog_scan_error();
				}

			}
		} 
		catch (JSONException e) 
		{
			// A missing or mistyped field in the reply is treated like an unreadable code.
			e.printStackTrace();
			
			scan_error = 1;
			dialog_scan_error();
		}
	}
	
	public void promotion_type_JSON()
	{
		try 
		{
			JSONObject json    			= new JSONObject(); 
			JSONHTTPConnection connection 	= new JSONHTTPConnection();
			
			// Unlike promotion_JSON, this reply is not checked for the session error code; only
			// result_code is read.
			String command_str 	= "/promotion/prSubType?";
			
			String parameter 	= "sessionID="+ElneRa.session_id+
								  "&promotion_seq="+promotion_code;
			
			// http 연결 시작
			json = connection.httpconnection(command_str, parameter);
			
			String codee = json.getString("result_code");
			
			if(codee.equals("1"))
			{
				promotion_sns_type = json.getString("sns_type");
				promotion_title = json.getString("promotion_title");
				
				// For a new entry, type q records abusing 1 at once, type a first checks whether
				// the promoted app is installed, and every other type reads SNS info.
				if(abusing==0)
				{
					// 신규
					if(promotion_sns_type.equals("q"))
						abusing_JSON("1");
					else if(promotion_sns_type.equals("a"))
						app_info_JSON();
					else
						sns_info_JSON();
				}
				else
				{
					// With an ad already viewed, types w and a open PromotionApp with the type as
					// mode, q opens PromotionQuestion, and any other type opens nothing.
					if(promotion_sns_type.equals("w"))
					{
						Intent intent = new Intent(this, PromotionApp.class);
						
						intent.putExtra("promotion_seq", promotion_code);
						intent.putExtra("mode", promotion_sns_type);
						intent.putExtra("promotion_title", promotion_title);
						
						startActivity(intent);
					}
					else if(promotion_sns_type.equals("q"))
					{
						Intent intent = new Intent(this, PromotionQuestion.class);

						intent.putExtra("promotion_seq", promotion_code);
						intent.putExtra("promotion_title", promotion_title);
						
						startActivity(intent);
					}
					else if(promotion_sns_type.equals("a"))
					{
						Intent intent = new Intent(this, PromotionApp.class);
						
						intent.putExtra("promotion_seq", promotion_code);
						intent.putExtra("mode", promotion_sns_type);
						intent.putExtra("promotion_title", promotion_title);
						
						startActivity(intent);
					}
				}
			}
			else
			{
				Toast.makeText(this, getText(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			
			Toast.makeText(this, getText(R.string.toast_06), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The String parameter hides the int field abusing, so inside this method abusing is the value
	 * sent to prAbusingEdit: 1 continues to the ad, 2 ends with toast_07.
	 */
	public void abusing_JSON(String abusing)
	{
		try 
		{
			JSONObject json    			= new JSONObject(); 
			JSONHTTPConnection connection 	= new JSONHTTPConnection();
			
			String command_str 	= "/promotion/prAbusingEdit?";
			String parameter 	= "sessionID="+ElneRa.session_id+
								  "&promotion_seq="+promotion_code+
								  "&promotion_abusing="+abusing;
			
			// http 연결 시작
			json = connection.httpconnection(command_str, parameter);
			
			// 받아온 Json을 Object로 처리
			String resultCode = json.getString("resultCode");
			
			// errorCode 일 경우, 다시시도한다.
			if(resultCode.equals(ElneRa.errorCode))
			{
				int result_login = GetLogin.login(ElneRa.user_id , ElneRa.user_pw);
				
				if(result_login==1)
				{
					// After a re-login the chain restarts from promotion_JSON, not from this
					// request.
					promotion_JSON();
				}
				else
				{
					Toast.makeText(this, getString(R.string.toast_08), Toast.LENGTH_LONG).show();
					
					// 메인 페이지 종료
					ElneRa.finish_activity = true;
					finish();
				}
			}
			// 정상적인 접속 상태
			else
			{
				String codee = json.getString("result_code");
				
				if(codee.equals("1"))
				{
					if(abusing.equals("1"))
					{
						// Same ad choice as in promotion_JSON: type i opens AdImage, others
						// AdVideo, with identical extras in either orientation branch.
						if(promotion_ad_type.equals("i"))
						{
							// 이미지
							if(promotion_orient.equals("v"))
							{
								// 세로
								Intent intent = new Intent(this, AdImage.class);
								
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sns_type);
								
								startActivity(intent);
							}
							else
							{
								// 가로
								
								Intent intent = new Intent(this, AdImage.class);
								
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sns_type);
								
								startActivity(intent);
							}
						}
						else
						{
							// 비디오
							if(promotion_orient.equals("v"))
							{
								// 세로
								
								Intent intent = new Intent(this, AdVideo.class);
								
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sns_type);
								
								startActivity(intent);
							}
							else
							{
								// 가로

								Intent intent = new Intent(this, AdVideo.class);
								
								intent.putExtra("promotion_seq", promotion_code);
								intent.putExtra("mode", promotion_sns_type);
								
								startActivity(intent);
							}
						}	
					}
					else
					{
						Toast.makeText(this, getText(R.string.toast_07), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					// A result_code other than 1 shows the toast_06 message, as do JSON errors
					// below.
					Toast.makeText(this, getText(R.string.toast_06), Toast.LENGTH_SHORT).show();
				}
				
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			Toast.makeText(this, getText(R.string.toast_06), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void app_info_JSON()
	{
		try 
		{
			JSONObject json    			= new JSONObject(); 
			JSONHTTPConnection connection 	= new JSONHTTPConnection();
			
			String command_str 	= "/promotion/prAPPInfo?";
			String parameter 	= "sessionID="+ElneRa.session_id+
								  "&promotion_seq="+promotion_code;
			
			// http 연결 시작
			json = connection.httpconnection(command_str, parameter);
			
			String codee = json.getString("result_code");
			
			if(codee.equals("1"))
			{
				// app_id holds the package name that isInstalledApplication looks up.
				String app_name = json.getString("app_id");
				
				boolean installed = this.isInstalledApplication(Scanner.this, app_name);
				
				if(installed==true)
				{
					// 설치 되어 있을 경우 
					
					// 어뷰징 처리
					Toast.makeText(this, getText(R.string.toast_07), Toast.LENGTH_SHORT).show();
					
					// An installed app is reported as abusing 2, so abusing_JSON ends with
					// toast_07 instead of the ad; the user may see that toast twice.
					abusing_JSON("2");
				}
				else
				{
					// 설치 되어 있지 않을 경우 
					abusing_JSON("1");
				}
			}
			else
			{
				Toast.makeText(this, getText(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			Toast.makeText(this, getText(R.string.toast_06), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void sns_info_JSON()
	{
		try 
		{
			JSONObject json    			= new JSONObject(); 
			JSONHTTPConnection connection 	= new JSONHTTPConnection();
			
			
			String command_str 	= "/promotion/prSNSInfo?";
			String parameter 	= "sessionID="+ElneRa.session_id+
								  "&promotion_seq="+promotion_code;
			
			// http 연결 시작
			json = connection.httpconnection(command_str, parameter);
			
			String codee = json.getString("result_code");
			
			if(codee.equals("1"))
			{
				// Reads the SNS code, plus the saved token and user id from the private weibo
				// preferences, into fields; a missing preference reads as an empty string.
				promotion_sns_code = json.getString("sns_code");
				
				// SNS 구별
				SharedPreferences pref = 
						getSharedPreferences("weibo", MODE_PRIVATE);

				// SharedPreferences에서 토큰 값 반환
				w_token = pref.getString("access_token", "");
				u_id = pref.getString("u_id", "");
				
				// 토큰 정보가 없을 경우
				if(w_token.equals(""))
				{
					
				}
				else
				{
					// 토큰 정보가 있을 경우
					
					if(u_id.equals(""))
					{
						// 아이디 정보가 없을 경우
					}
				}
			}
			else
			{
				// 에러 발생
				
				Toast.makeText(this, getText(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			Toast.makeText(this, getText(R.string.toast_06), Toast.LENGTH_SHORT).show();
		}	
	}

	
	/**
	 * Treats a package as installed when the package manager returns its info;
	 * NameNotFoundException means it is absent. GET_UNINSTALLED_PACKAGES also matches apps removed
	 * with their data kept.
	 */
	public boolean isInstalledApplication(Context context, String packageName)
	{
		boolean returnVal = false;
		
		try
		{
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			
			returnVal = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			returnVal = false;
		}
		
		return returnVal;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Closes as soon as it resumes once the global finish flag has been set, for example after
		// logout or a failed re-login.
		if(ElneRa.finish_activity)
			finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back never leaves directly; it asks for confirmation and logs out on OK.
		alert_dialog_back();
	}
	
	private void dialog_scan_error()
	{
		AlertDialog dialog = new AlertDialog.Builder(Scanner.this).create();
		
		// Only scan_error 1 gets pop_text_no_qshot; 2 and any other value show pop_text_end_event.
		if(scan_error==1)
			dialog.setMessage(getString(R.string.pop_text_no_qshot));
		else
			dialog.setMessage(getString(R.string.pop_text_end_event));
			

		
		dialog.setButton(getString(R.string.pop_btn_ok), 
				new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
		});

		dialog.show();
	}	

	private void alert_dialog_back()
	{
		AlertDialog dialog = new AlertDialog.Builder(Scanner.this).create();

		
		dialog.setMessage(getString(R.string.pop_text_exit));
		
		dialog.setButton(getString(R.string.pop_btn_ok), 
						new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) 
						{
							// Dismisses, then runs the logout request on a background thread; the
							// argument 100 is not read by LogoutTask.
							dialog.dismiss();
							
							// 로그아웃 처리
							new LogoutTask().execute(100);
						}
		});

		dialog.setButton2(getString(R.string.pop_btn_cancel), 
							new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
		});

		dialog.show();
	}
	
	/**
	 * Runs logout_task_JSON off the UI thread and finishes the activity on the UI thread once it
	 * returns; its Integer values carry nothing.
	 */
	private class LogoutTask extends AsyncTask<Integer , Integer , Integer>
	{
		@Override
		protected void onPreExecute()
		{
			
		}
		
		@Override
		protected Integer doInBackground(Integer... params)
		{
			// 로그아웃 처리
			logout_task_JSON();
			
			return null;
		}

		// 시스템에서 호출 : UI 처리하는 함수
		@Override
		protected void onProgressUpdate(Integer ... progress)
		{
			
		}

		// 시스템에서 호출 : doInBackground가 종료되면 호출
		// 이 함수는 UI Thread에 의해서 자동 호출됨
		@Override
		protected void onPostExecute(Integer result)
		{
			// Runs after doInBackground whatever the logout outcome, because logout_task_JSON sets
			// the finish flag in every handled case.
			finish();
		}

		@Override
		protected void onCancelled()
		{
		}
	}

	public void logout_task_JSON()
	{
		try 
		{
			JSONObject json    			= new JSONObject(); 
			JSONHTTPConnection connection 	= new JSONHTTPConnection();
			
			String command_str 	= "/sign/logout?";
			String parameter 	= "sessionID="+ElneRa.session_id;

			json = connection.httpconnection(command_str, parameter);

			String codee = json.getString("result_code");
			
			// Every outcome, success, other codes or an unparsable reply, raises
			// ElneRa.finish_activity so screens that check it in onResume close after logout.
			if(codee.equals("1"))
			{
				ElneRa.finish_activity = true;
			}
			else
			{
				ElneRa.finish_activity = true;
			}
		} 
		catch (JSONException e) 
		{
			ElneRa.finish_activity = true;
		}
	}
}
