package com.elnera.http.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.activity.lotto.ad.AdImage;
import com.elnera.activity.lotto.ad.AdVideo;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.util.ElneRa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method sends sessionID and promotion_seq, then checks "resultCode" against
 * ElneRa.errorCode before it reads "result_code". These are two separate keys. If either is
 * missing, getString throws JSONException, which ends in the toast_11 message.
 */
public class PromotionGetData {
	
	
	// 프로모션 참여 요청 후 광고 화면으로 이동
		public void promotion_JSON(Activity activity, String promotion_code) {
			
			JSONObject jsonObject_return;	
			
			try {
				
				/* api 경로 ex) "/check/reqMessage?" ) */
				String api_url = "/promotion/prJoinRequest?";				
				/* api 호출 데이터 ex) "id=" + id + "&" + "pass=" + pass) */
				String parameter_url = "sessionID="+ ElneRa.session_id + "&promotion_seq=" + promotion_code;
			
				// request
				jsonObject_return = JSONHTTPConnection.httpconnection(api_url, parameter_url);
				
				// 결과 코드 확인
				String resultStr = jsonObject_return.getString("resultCode");

				// 들어온 결과에 대한 세션 에러 부분
				if (resultStr.equals(ElneRa.errorCode)) {				
					// 세션 오류: 화면 종료
					ElneRa.finish_activity = true;
					
					// After the finish flag is set, the user sees toast_08 and this activity
					// closes; no ad screen is opened on this path.
					Toast.makeText(
							activity,
							activity.getString(R.string.toast_08),
							Toast.LENGTH_LONG)
							.show();
					
					activity.finish();
					
				} else if (jsonObject_return.getString("result_code").equals("1")) {
					
					
					//프로모션 어뷰징 처리
					abusing_JSON(activity, "1", promotion_code);
													
					// The abuse report (flag "1") is sent and answered before the ad type is read,
					// so it reaches the server even when the keys below are missing.
					String promotion_ad_type = jsonObject_return.getString("promotion_type");
					String promotion_orient = jsonObject_return.getString("file_orient");
					
					// Both branches pick the screen the same way: file_orient "v" opens AdVideo,
					// and any other value, empty included, opens AdImage. promotion_type does not
					// change the result.
					if(promotion_ad_type.equals("i")){
						// 광고가 이미지 타입일 경우
						// type:i
						// 여기서 동영상/이미지 분기문
						if(promotion_orient.equals("v")){
								
								Intent AdVideoIntent = new Intent (activity,AdVideo.class);
								// The ad screen receives only promotion_seq, not the type or the
								// orientation.
								AdVideoIntent.putExtra("promotion_seq",promotion_code);
								activity.startActivity(AdVideoIntent); 
								
							
							}else{
								
								Intent AdImageIntent = new Intent (activity,AdImage.class);
								AdImageIntent.putExtra("promotion_seq",promotion_code);
								activity.startActivity(AdImageIntent);
								  
							}
						
						
					}else{
						
						// 그 외 타입일 경우
						if(promotion_orient.equals("v")){
								
								Intent AdVideoIntent = new Intent (activity,AdVideo.class);
								AdVideoIntent.putExtra("promotion_seq",promotion_code);
								activity.startActivity(AdVideoIntent); 
								
							
							}else{
								
								Intent AdImageIntent = new Intent (activity,AdImage.class);
								AdImageIntent.putExtra("promotion_seq",promotion_code);
								activity.startActivity(AdImageIntent);
								 
						}
						 
					}	

					
				}
									
			}catch(JSONException e){
				e.printStackTrace();
				Toast.makeText(activity,activity.getString(R.string.toast_11),Toast.LENGTH_LONG).show();
			}			
		}


		// 프로모션 어뷰징 처리
		public void abusing_JSON(Activity activity, String abusing, String promotion_code){	 
			
			JSONObject jsonObject_return;
			
			try{
				
							 /* api 경로 ex) "/check/reqMessage?" ) */
							String api_url = "/promotion/prAbusingEdit?";		
							/* api 호출 데이터 ex) "id=" + id + "&" + "pass=" + pass) */
							String parameter_url = "sessionID="+ ElneRa.session_id + "&promotion_seq=" + promotion_code + "&promotion_abusing=" + abusing;
				
						
				// request
				jsonObject_return = JSONHTTPConnection.httpconnection(api_url, parameter_url);				

				
				// A session error here closes the caller's activity, which for promotion_JSON is
				// the screen that goes on to open the ad.
				String resultStr = jsonObject_return.getString("resultCode");

				if (resultStr.equals(ElneRa.errorCode)) {				
					// 세션 오류: 화면 종료
					ElneRa.finish_activity = true;
					
					Toast.makeText(
							activity,
							activity.getString(R.string.toast_11),
							Toast.LENGTH_LONG)
							.show();
					
					activity.finish();
					
				}else{
					
				// 결과 코드는 읽기만 하고 사용하지 않음
				jsonObject_return.getString("result_code").equals("1");
			
				}
			}catch(JSONException e){
				e.printStackTrace();
				Toast.makeText(activity,activity.getString(R.string.toast_11),Toast.LENGTH_LONG).show();
			}			
		}

		
		// 프로모션 앱 인포 정보 얻기
		public  void app_info_JSON(Activity activity, String promotion_code) {				
			
			// Only warns when the app is already installed; a missing app or a result_code other
			// than "1" shows nothing.
			JSONObject jsonObject_return;		
			
			try {
				
				/* api 경로 ex) "/check/reqMessage?" ) */
				String api_url = "/promotion/prAPPInfo?";				
				/* api 호출 데이터 ex) "id=" + id + "&" + "pass=" + pass) */
				String parameter_url = "sessionID=" + ElneRa.session_id + "&promotion_seq=" + promotion_code;  

				// request
				jsonObject_return = JSONHTTPConnection.httpconnection(api_url,
						parameter_url);

				String resultStr = jsonObject_return.getString("resultCode");
					

				if (resultStr.equals(ElneRa.errorCode)) {				
					// 세션 오류: 화면 종료
					ElneRa.finish_activity = true;
					
					Toast.makeText(
							activity,
							activity.getString(R.string.toast_08),
							Toast.LENGTH_LONG)
							.show();
					
					activity.finish();
					
				}else{
					
				
				if(jsonObject_return.getString("result_code").equals("1")){
					
					String promotion_app_name = jsonObject_return.getString("app_name");
					// app_name is used as an Android package name, so it must match the installed
					// package exactly.
					boolean installed = isInstalledApplication(activity,promotion_app_name);
				
					// 이미 설치된 앱인 경우 안내
					if(installed){		
					  Toast.makeText(activity, activity.getText(R.string.toast_07), Toast.LENGTH_SHORT).show();
					}
					
				}
				}
			}catch(JSONException e){
				e.printStackTrace();
				Toast.makeText(activity,activity.getString(R.string.toast_11),Toast.LENGTH_LONG).show();
			}
						
			
		}
		
		//앱 설치 여부 판단
		public boolean isInstalledApplication(Context context, String probPackage){
		 
			// Any package the PackageManager resolves counts as installed; only
			// NameNotFoundException gives false. GET_UNINSTALLED_PACKAGES also matches packages
			// removed with their data kept.
			boolean installed = false; 
			 
			try {   
				context.getPackageManager().getPackageInfo(probPackage, PackageManager.GET_UNINSTALLED_PACKAGES);
				
			    installed = true;
			} catch (PackageManager.NameNotFoundException e) {
			    // No such package. So return false.
			}

			return installed;
		}
	
		
		
		// SNS 인포 정보 얻기
		public void sns_info_JSON(Activity activity, String promotion_code){
			
			// On success only sns_code is read; a reply without it goes to the toast_11 path.
			JSONObject jsonObject_return;

			try {

				/* api 경로 ex) "/check/reqMessage?" ) */
				String api_url = "/promotion/prSNSInfo?";
				/* api 호출 데이터 ex) "id=" + id + "&" + "pass=" + pass) */
				String parameter_url = "sessionID="
						+ ElneRa.session_id + "&promotion_seq="
						+ promotion_code;

				// request
				jsonObject_return = JSONHTTPConnection.httpconnection(
						api_url, parameter_url);

				// 결과 코드 확인
				String resultStr = jsonObject_return.getString("resultCode");

				// 들어온 결과에 대한 세션 에러 부분
				if (resultStr.equals(ElneRa.errorCode)) {				
					// 세션 오류: 화면 종료
					ElneRa.finish_activity = true;
					
					Toast.makeText(
							activity,
							activity.getString(R.string.toast_11),
							Toast.LENGTH_LONG)
							.show();
					
					activity.finish();
					
				} else if (jsonObject_return.getString("result_code").equals(
						"1")) {
					
					String sns_code = jsonObject_return.getString("sns_code");
					
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(
						activity,
						activity.getString(R.string.toast_11),
						Toast.LENGTH_LONG)
						.show();
			}
		}

		
}
