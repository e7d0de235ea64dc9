/*
 * Lets the user write a text post, optionally with an image, and sends it through the Tencent SDK
 * to whichever API path arrives in the intent's "URL" extra. Only "shuoshuo/add_topic" and
 * "t/add_pic_t" are handled. The first accepts only a web image address, and the second accepts
 * only image bytes read from a local file. Any other combination goes straight to the result
 * screen through gotoResponseAct. Sending calls doSend directly from the click handler, and
 * requestAsync delivers the reply to the inherited mBaseApiListener. The image-picking flow, the
 * sendingWithPic modes and the imgFile state saving work as in the Kaixin send screen.
 */
package com.elnera.sns;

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
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SendAct_QQ extends CallingQQApiAct {
	private static final File dirImage = new File(Environment.getExternalStorageDirectory() + "/DCIM/SNS_DEMO");
	private static final String RESTAPI_INTERFACE_POSTRECORD = "/records/add.json";
	
	private Tencent mTencent;
	public String jsonResult;
	
	private RadioGroup rd_group;
	private Button btn_pic,btn_send;
	private EditText edt,edt_picdescrp;
	private LinearLayout lyt_list;
	
	private AlertDialog dlg_pickImg;
	private static final int IMG_FROM_CAMERA = 0x101;
	private static final int IMG_FROM_GALLERY = 0x102;
	private static final int IMG_FROM_URL = 0x103;
	/**
	 * 0 means text only, 1 a local image file in imgPath, and 2 a web address in imgPath.
	 */
	protected int sendingWithPic = 0;//0無，1照，2链接
	private File imgFile;
	private String imgPath;
	
	private String content,descrp_pic;
	private double lon,lat;
	private String url; // API path passed in via the "URL" extra
	
	/**
	 * Each callback maps its outcome to a status pair; when an exception carries no message,
	 * toString is used instead.
	 */
	protected RequestListener hdl_resp = new RequestListener() {
		@Override
		public void onIOException(IOException e) {
			e.printStackTrace();
			String msg = "";
			if(e != null){
				msg = e.getMessage();
				if(msg == null)
					msg = e.toString();
			}
			gotoResponseAct(new String[] { "REPONSE_ERROR_SYSTEM", msg },null,null);
		}
		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
			String msg = "";
			if(e != null){
				msg = e.getMessage();
				if(msg == null)
					msg = e.toString();
			}
			gotoResponseAct(new String[] { "REPONSE_ERROR_SNS", msg },null,null);
		}
		@Override
		public void onComplete(String resp) {
			gotoResponseAct(new String[] { "REPONSE_OK", resp },null,null);
		}
	};
	
	static {
		// Runs once per class load, so the camera output directory exists before any shot is
		// taken.
		if (!dirImage.exists()){
		    dirImage.mkdirs();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera target so that onActivityResult can read its path after the
			// activity is recreated.
			imgFile = (File) savedInstanceState.getSerializable("imgFile");
		}

		snsNameCurr = "QQ";
		apiNameCurr = "Send";
		// The launching intent must carry extras with a "URL" entry; doSend compares this value
		// against the two supported API paths.
		url = getIntent().getExtras().getString("URL");

		mTencent = ApiQQAct.getTencentInstance();
		
		initUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("imgFile", imgFile);
	}

	private void initUI(){
		setContentView(R.layout.act_send);
		edt = (EditText)findViewById(R.id.edt);
		edt_picdescrp = (EditText)findViewById(R.id.edt_picdescrp);
		rd_group = (RadioGroup)findViewById(R.id.rd_group);
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_pic = (Button)findViewById(R.id.btn_pic);
		btn_pic.setEnabled(false);
		
		rd_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.rd_pic:
					sendingWithPic = 1;
					break;
				case R.id.rd_nopic:
					sendingWithPic = 0;
				}
				// Choosing rd_nopic sets the mode back to 0 but leaves imgPath as it is.
				btn_pic.setEnabled(! (sendingWithPic <= 0));
			}
		});

		btn_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickImage();
			}
		});

		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collectContent();
				// Runs on the UI thread; the returned pair is discarded, and the outcome arrives
				// later through mBaseApiListener.
				doSend();
			}
		});
		
	}
	
	private void collectContent(){
		content = edt.getText().toString();
		descrp_pic = edt_picdescrp.getText().toString();
		
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the cached GPS fix is used; without one, the earlier lon and lat are kept.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location != null){
			lon = location.getLongitude();
			lat = location.getLatitude();
		}
	}

	private void doPickImage(){
		dlg_pickImg = new AlertDialog.Builder(this)
			.setTitle("Where to get the image")
			.setItems(new String[]{"Image from Camera","Image from Gallery","Image from Url"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent;
					switch(which){
					case 0:
						sendingWithPic = 1;
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//有SDcard
							final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The name has one-second resolution, so two shots in the same second
							// get the same file.
							imgFile = new File(dirImage, getImgName());
							try {
								// If the file can't be created, the camera still starts, but
								// without EXTRA_OUTPUT.
								imgFile.createNewFile();
								cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(imgFile));   
							} catch (IOException e) {
								e.printStackTrace();
							}  
							startActivityForResult(cameraIntent, IMG_FROM_CAMERA);
						} else {
							Toast.makeText(SendAct_QQ.this, "No SD card exists!", Toast.LENGTH_LONG).show();
						}
						break;
					case 1:
						// The mode is set before the gallery returns, so cancelling keeps mode 1
						// with the previous imgPath.
						sendingWithPic = 1;
						intent = new Intent();
						intent.setType("image/*");// 相片类型 
						intent.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent, IMG_FROM_GALLERY);
						break;
					case 2:
						// Mode 2 needs no activity: a fixed web address becomes the picture, and
						// the button shows it.
						imgPath = "http://pic19.nipic.com/20120301/8266003_103427758000_2.jpg";
						sendingWithPic = 2;
						btn_pic.setText(imgPath);
						break;
					default:
					}
				}
			}
			)
			.create();
		
		dlg_pickImg.show();
	}
	
	protected String[] doSend() {
		Bundle bundle = new Bundle();
		try {
			// For any other url value, neither branch runs, no request is sent, and the method
			// falls through to the final return.
			if(url.equals("shuoshuo/add_topic")){
				switch(sendingWithPic){
				case 1:
					// This path rejects local files, so it returns early with an SNS-error screen
					// instead of a request.
					gotoResponseAct(new String[] { "REPONSE_ERROR_SNS", "Shuoshuo cannot directly upload pics from the phone storage presently!" },null,null);
					return null;
				case 2:
					bundle.putString("content",content);
					bundle.putString("richtype","1");
					// richtype "1" marks the rich value as an image address, and
					// "&width=100&height=100" is appended to it.
					bundle.putString("richval",imgPath + "&width=100&height=100");
					break;
				default:
					bundle.putString("content",content);
				}
				mTencent.requestAsync(url, bundle,"POST", mBaseApiListener, null);
			} else if(url.equals("t/add_pic_t")){
				switch(sendingWithPic){
				case 1:
				    // The whole file is read into memory and sent under "pic"; an IOException here
				    // is printed and leaves buff null.
				    byte[] buff = null;
					try {  
				           InputStream is = new FileInputStream(imgPath);  //源图片文件地址
				           ByteArrayOutputStream   outSteam   =   new   ByteArrayOutputStream();   
				           // A 2500-byte file is read as 1024, 1024 and 452 bytes, then read
				           // returns -1 and the loop ends.
				           byte[] buffer = new byte[1024];
				           int   len   =   0;   
				           while   (   (   len   =   is.read(buffer)   )   !=   -1   )   
				           {   
				               outSteam.write(buffer,   0,   len);   
				           }   
				           outSteam.close();   
				           is.close();   
				            buff = outSteam.toByteArray();
				        } catch (IOException e) {            
				            e.printStackTrace();
				        }
					bundle.putString("content",content);
					bundle.putByteArray("pic",buff);
					break;
				// This path rejects web addresses, so it returns early with an SNS-error screen
				// instead of a request.
				case 2:
					//只能从手机文件传上照片，不能从网址直接登上照片
					gotoResponseAct(new String[] { "REPONSE_ERROR_SNS", "Tencent weibo can only upload pics from phone storage presently!" },null,null);
					return null;
				default:
					bundle.putString("content",content);
				}
				mTencent.requestAsync(url, bundle,"POST", mBaseApiListener, null);
			} 
		} catch (Exception e) {
			// Exceptions outside the inner read (for example, an absent url) become a system-error
			// pair, which the click handler ignores.
			return new String[] {"REPONSE_ERROR_SYSTEM",e.getMessage()};
		}
		return new String[] {"",jsonResult};
	}
	
	private String getImgName(){
		// Gives names of the form "IMG_yyyyMMdd_HHmmss.jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss");    
		return "IMG"+dateFormat.format(new Date()) + ".jpg";
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // For cancelled or failed results the switch is skipped, but the button label is still
        // refreshed from imgPath.
        if (resultCode == RESULT_OK) {  
            switch (requestCode) { 
            case IMG_FROM_GALLERY:
            	Uri uri = data.getData();
            	String scheme = uri.getScheme();
            	// A "file" URI gives its path directly; a "content" URI is resolved to a file path
            	// through the MediaStore DATA column; any other scheme leaves imgPath unchanged.
            	if(scheme.equalsIgnoreCase("file")){
            		imgPath = uri.getPath();
            		System.out.println(imgPath);
            	} else if(scheme.equalsIgnoreCase("content")){
            		ContentResolver resolver = getContentResolver();
            		Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            		cursor.moveToFirst();
            		imgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            		cursor.close();
            	}
            	break;
            case IMG_FROM_CAMERA:
            	// The camera has written into imgFile, so its absolute path becomes the file that
            	// doSend reads.
            	imgPath = imgFile.getAbsolutePath();
            	System.out.println(imgPath);
            	System.out.println("++++++相机+++++");
            	break;
            default:
            }
        }
        btn_pic.setText(imgPath);
        super.onActivityResult(requestCode, resultCode, data);     
    }
	
}
