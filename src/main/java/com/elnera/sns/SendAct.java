/*
 * Composes a status with an optional picture, posts it through StatusesAPI and passes the outcome
 * to gotoResponseAct. A radio group switches between text-only and picture mode and enables the
 * picture button. That button offers camera, gallery or a fixed web image, and the chosen location
 * ends up in imgPath. Pressing send first gathers the text and the last GPS fix, then
 * sendingWithPic selects update, upload or uploadUrlText. Each API callback wraps a status tag and
 * a text in a two-element array.
 */
package com.elnera.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.sns.weibo.StatusesAPI;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SendAct extends CallingApiAct{
	
	private static final int IMG_FROM_CAMERA=0x101;
	private static final int IMG_FROM_GALLERY=0x102;
	private static final int IMG_FROM_URL=0x103;
	
	private Button btn_send, btn_pic;
	private RadioGroup rd_group;
	private EditText edt;
	private AlertDialog dlg_pickImg;
	/**
	 * Created by the static block below when the class loads; camera output files are placed here.
	 */
	private static final File dirImage = new File(Environment.getExternalStorageDirectory() + "/DCIM/SNS_DEMO");
	/**
	 * Saved in onSaveInstanceState and restored in onCreate so onActivityResult can still read the
	 * camera file path if the activity was recreated while the camera was open.
	 */
	private File imgFile;
	/**
	 * Default 0.0, and kept from an earlier send when no GPS fix is known.
	 */
	private double lat, lon; 
	private LinearLayout lyt_list;
	private String imgPath;
	private String content;
	{ snsNameCurr = "Sina Weibo/\u65b0\u6d6a\u5fae\u535a"; apiNameCurr = "Send"; }
	
	static{
		if(!dirImage.exists()){dirImage.mkdirs();}
	}
	// 0: text only, 1: with local image, 2: with image url
	protected int sendingWithPic = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			imgFile = (File) savedInstanceState.getSerializable("imgFile");
		}
		
		initUI();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("imgFile", imgFile);
	}

	private void initUI() {
		setContentView(R.layout.act_send);
		edt = (EditText) findViewById(R.id.edt);
		rd_group = (RadioGroup) findViewById(R.id.rd_group);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_pic = (Button) findViewById(R.id.btn_pic);
		// Disabled until picture mode is chosen; the radio listener below toggles it.
		btn_pic.setEnabled(false);
		rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId) {
				switch (checkedId) {
				case R.id.rd_pic:
					sendingWithPic = 1;
					break;

				case R.id.rd_nopic:
					sendingWithPic = 0;
					break;
				}
				btn_pic.setEnabled(sendingWithPic>0?true:false);
			}
			
		});
		btn_pic.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				doPickImage();
			}
		});
		btn_send.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				collectContent();
				doSend();
			}	
		});	
	}
	private void collectContent() {
		
		content = edt.getText().toString();
		LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// Only the last cached GPS fix is used and no new fix is requested, so the result may be
		// old or null.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location!=null) {
			lon=location.getLongitude();//经度
			lat=location.getLatitude();//纬度
		}		
	}

	private void doPickImage() {
		dlg_pickImg = new AlertDialog.Builder(this)
		.setTitle("Where to get the image")
		.setItems(new String[]{"Image from Camera","Image from Gallery","Image from Url"},new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					sendingWithPic = 1;				
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						Intent i =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						imgFile = new File(dirImage,getImgName());
						try {  
							// An empty file is created first and its Uri passed as EXTRA_OUTPUT so
							// the camera writes the full image there; if creation throws, the
							// camera still starts without an output target.
							imgFile.createNewFile();  
							i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));  
						} catch (IOException e) {  
							e.printStackTrace();
						}
						startActivityForResult(i, IMG_FROM_CAMERA); 
					} 
					else{
						Toast.makeText(SendAct.this, "No SD card exists!", Toast.LENGTH_LONG).show();
					}
					break;
				case 1://Gallery
					sendingWithPic = 1;				
					Intent intent =new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, IMG_FROM_GALLERY);
					break;
				case 2:
					// No activity is started for the URL choice, so imgPath and the button label
					// are set here directly.
					imgPath = "http://www.snsdemo.example/images/logo.png";//test with an image url in the internet
					sendingWithPic = 2;
					btn_pic.setText(imgPath);
					break;
				}
			}})
		.create();
		dlg_pickImg.show();
	}

	protected void doSend() {
		StatusesAPI api_status = new StatusesAPI(ApiSinaWeiboAct.accessToken);
		// Fixed order is content, imgPath, latitude, longitude; if no fix was ever found the
		// coordinates go out as "0.0".
		apiPar = new String[]{content,imgPath,Double.toString(lat),Double.toString(lon)};
		// Mode 1 uploads the local file, mode 2 sends the image URL, and any other value posts
		// text only, leaving out apiPar[1].
		switch (sendingWithPic) {
		case 1:
			apiNameCurr = "upload";
			api_status.upload(apiPar[0],apiPar[1],apiPar[2],apiPar[3], hdl_resp);
			break;
		case 2:
			apiNameCurr = "uploadUrlText";
			api_status.uploadUrlText(apiPar[0],apiPar[1],apiPar[2],apiPar[3], hdl_resp);
			break;
		default:
			apiNameCurr = "update";
			api_status.update(apiPar[0],apiPar[2],apiPar[3], hdl_resp);
			break;
		}	
	}
	protected RequestListener hdl_resp = new RequestListener(){
		@Override
		public void onIOException(IOException e) {
			e.printStackTrace();
			// Falls back to toString() when the exception has no message, so the next screen
			// always gets some text; onError does the same.
			String msg = "";
			if(e!=null){
				msg = e.getMessage();
				if(msg == null){
					msg = e.toString();
				}
			}
			gotoResponseAct(new String[]{"REPONSE_ERROR_SYSTEM",msg},null,null);
		}

		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
			String msg = "";
			if(e!=null){
				msg = e.getMessage();
				if(msg == null){
					msg = e.toString();
				}
			}
			gotoResponseAct(new String[]{"REPONSE_ERROR_SNS",msg},null,null);
		}

		@Override
		public void onComplete(String response) {
			gotoResponseAct(new String[]{"REPONSE_OK",response},null,null);
		}	
		
	};
	private String getImgName() {
		// Names are "IMG_", then yyyyMMdd_HHmmss, then ".jpg"; two shots in the same second share
		// a name, createNewFile then returns false, and the existing file is reused.
		SimpleDateFormat dateFormat =new SimpleDateFormat("_yyyyMMdd_HHmmss");
		Date date = new Date();
		return "IMG" + dateFormat.format(date) + ".jpg";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case IMG_FROM_CAMERA:
				imgPath=imgFile.getAbsolutePath();
				System.out.println(imgPath);
				System.out.println("++++++相机+++++");
				break;
			case IMG_FROM_GALLERY:
				Uri uri = data.getData();
				String scheme = uri.getScheme();
				// A file Uri already carries the path; a content Uri is resolved by reading the
				// DATA column of the first row of a MediaStore query.
				if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)){
					imgPath = uri.getPath();
					System.out.println(imgPath);
				}
				else if(scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)){
					Cursor cursor= getContentResolver().query(uri,	new String[]{MediaStore.Images.Media.DATA}, null, null, null);  
					cursor.moveToFirst();  
					imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();
				}			
				break;
			case IMG_FROM_URL:				
				break;				
			}			
		}
		// Runs for every result, including a cancelled pick, so the label shows whatever imgPath
		// held before.
		btn_pic.setText(imgPath);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
