/*
 * Screen that uploads a photo with an optional caption to Renren. The user picks a source from a
 * dialog: the camera path creates an empty timestamped file under DCIM/SNS_DEMO and asks the
 * camera to write into it, while the gallery path resolves the returned Uri to a filesystem path.
 * Either way onActivityResult leaves the chosen file in imgFile and shows its path on the pick
 * button. doSend builds the upload from imgFile and the caption, starts AsyncRenren.publishPhoto
 * and shows a progress dialog. Upload callbacks become Messages with a what code and a Bundle,
 * which the Handler reads to close the dialog and call gotoResponseAct.
 */
package com.elnera.sns;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnera.R;
import com.renren.api.connect.android.AsyncRenren;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenError;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：演示如何使用人人API发照片
 */
public class SendAct_RenrenPhoto extends CallingApiAct {

	/**
	 * Built once when the class loads; the static block below creates the folder if it is missing
	 * and ignores the result of mkdirs.
	 */
	private static final File dirImage = new File(Environment
			.getExternalStorageDirectory()
			+ "/DCIM/SNS_DEMO");

	static {
		if (!dirImage.exists()) {
			dirImage.mkdirs();
		}
	}

	private Renren renren;

	private Bundle extra;

	private Button btn_send, btn_pic;
	private AlertDialog dig_pickImg;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int IMG_FROM_CAMERA = 0x101, IMG_FROM_GALLERY = 0x102;
	private String getImgName() {
		// Yields IMG_ followed by the date and the time to the second, then .jpg, so two captures
		// within the same second get the same name.
		SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd_HHmmss");
		return "IMG" + sdf.format(new Date()) + ".jpg";
	}

	/**
	 * Path shown on btn_pic; taken from imgFile for camera results or resolved from the returned
	 * Uri for gallery results.
	 */
	private String imgPath;

	private File imgFile;
	protected int sendingWithPic = 0;
	private LinearLayout lyt_list;
	private EditText edt;
	private void receiveExtras() {
		extra=getIntent().getExtras();
		renren=extra.getParcelable("Renren");
		if (renren!=null) {
			renren.init(this);
		}
	}
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores imgFile when the activity is recreated, which can happen while the camera app
		// is in front, so the camera result can still find its target file.
		if (savedInstanceState != null) {
			imgFile = (File) savedInstanceState.getSerializable("imgFile");
		}
		receiveExtras();
		prepare();
		initUI();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// File implements Serializable, which is what lets it go into the Bundle here.
		outState.putSerializable("imgFile", imgFile);
	}
	private void prepare() {
    	snsNameCurr = "Sina Weibo/新浪微博";
        apiNameCurr = "Send Status";

	}

	private void initUI() {
		setContentView(R.layout.act_sendphoto_renren);

        edt = (EditText) findViewById(R.id.edt);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_pic = (Button) findViewById(R.id.btn_pic);
        btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doSend();
				
			}

		});
        
        btn_pic = (Button) findViewById(R.id.btn_pic);
        btn_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPickImage();
			}
		});
	}


	private void doPickImage()
	{
		dig_pickImg = new AlertDialog.Builder(this)
		.setTitle("Where to get the image")
		.setItems(new String[]{"Image from Camera", "Image from Gallery"}, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
		    {
		        // which is the index into the two-item list: 0 is the camera, 1 the gallery.
		        switch (which)
		        {
		        case 0:
		        	sendingWithPic = 1;
		        	// Camera capture needs mounted external storage for its target file; otherwise
		        	// only a toast is shown and no activity starts.
		        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						imgFile = new File(dirImage, getImgName());
                
		                try
		                {
		                    // An empty file is created first and its Uri passed as EXTRA_OUTPUT so
		                    // the camera writes the full image there; if creation throws, the
		                    // intent is still sent but without EXTRA_OUTPUT.
		                    imgFile.createNewFile();
		                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		                }
		                catch (IOException e)
		                {
		                    e.printStackTrace();
		                }
                
		                startActivityForResult(intent, IMG_FROM_CAMERA);        
					}
		        	else {
		        		Toast.makeText(SendAct_RenrenPhoto.this, "No SD card exists!", Toast.LENGTH_LONG).show();
					}
		        	break;
		        case 1:
		        	sendingWithPic = 1;
					Intent i = new Intent();
					i.setType("image/*");
					i.setAction(Intent.ACTION_GET_CONTENT);
					
					startActivityForResult(i, IMG_FROM_GALLERY);
		        	break;
		        }
			}
		}).create();
		this.dig_pickImg.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// For any other result code imgPath keeps its previous value, which is still written to
		// the button below.
		if (resultCode==Activity.RESULT_OK)
		{
			// 获悉图片的地址，并显示在按钮上
			switch (requestCode)
			{
			case IMG_FROM_CAMERA :
				// The camera result relies on imgFile having been set before launch or restored in
				// onCreate; data is not read in this case.
				imgPath = imgFile.getAbsolutePath();
				
				System.out.println(imgPath);
				System.out.println("++++++相机+++++");
				
				
			
				break;
			case IMG_FROM_GALLERY :
			{
				Uri selectedImageUri = data.getData();
                // The scheme decides how the path is found: file Uris carry it directly, content
                // Uris are looked up in MediaStore's DATA column.
                String schemet = selectedImageUri.getScheme();
                
                // OI 文件管理器
                if (schemet.equalsIgnoreCase("file"))
				{
					imgPath = selectedImageUri.getPath();
					System.out.println(imgPath);
					
					
					
				}
				// Gallery图片
				else  if (schemet.equalsIgnoreCase("content"))
				{
					// The query asks only for the DATA column, and only its first row is read.
					Cursor cursor = getContentResolver().query(selectedImageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					cursor.moveToFirst();
					
					int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					imgPath = cursor.getString(index);
					cursor.close();
	
				}
                
                // imgFile is rebuilt from the resolved path so doSend uploads the gallery choice;
                // for a scheme that is neither file nor content, imgPath keeps its earlier value.
                imgFile = new File(imgPath);
                
                
				break;
			}
			}
		
		}
		btn_pic.setText(imgPath);
		super.onActivityResult(requestCode, resultCode, data);
	}

	//指定需要上传的图片路径
	PhotoUploadRequestParam photoParam = new PhotoUploadRequestParam();
	/**
	 * photoParam is one field shared by all sends: the file is set on every call, while the
	 * caption is only overwritten when the box has non-blank text.
	 */
	protected void doSend() {
			String caption = edt.getText().toString();
			// Empty or whitespace-only captions are not set.
			if(caption != null && !"".equals(caption.trim())) {
				photoParam.setCaption(caption);
			}
			photoParam.setFile(imgFile);
			// The callbacks do not touch any view; each packs its result into a Message for
			// handler, which was created on the main thread and handles messages there.
			new AsyncRenren(renren).publishPhoto(photoParam, new AbstractRequestListener<PhotoUploadResponseBean>() {
				@Override
				public void onRenrenError(RenrenError renrenError) {
					if (renrenError != null) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("error", renrenError.getMessage());
						// 65533, 65534 and 65535 are the codes handleMessage switches on; each
						// callback's code must stay in step with its case there.
						msg.what = 65533;
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onFault(Throwable fault) {
					if (fault != null) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putString("error", fault.getMessage());
						msg.what = 65534;
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}

				@Override
				public void onComplete(PhotoUploadResponseBean bean) {
					if (bean != null) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putParcelable("bean", bean);
						msg.what = 65535;
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			});
			// The dialog is shown after the request is started; handleMessage dismisses it for
			// every what code, unknown ones included.
			prgsDlg = ProgressDialog.show(this, "正在上传照片", "Wating...");
			
	}
	private ProgressDialog prgsDlg;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = null;
			switch(msg.what){
			case 65535 :
				dismissProgress();
				data = msg.getData();
				if (data != null) {
					PhotoUploadResponseBean bean = data.getParcelable("bean");
					if (bean != null){
						// Success passes the bean's toString() and a hint string to
						// gotoResponseAct.
						gotoResponseAct(new String[]{"REPONSE_OK", bean.toString()}, "Goto the corresponding SNS to see the pic you just sent.", null);
					}
				}
				break;
			case 65533 : //Renren Error
				dismissProgress();
				data = msg.getData();
				if (data != null) {
					String errorMessage = data.getString("error");
					if (errorMessage != null) {
						gotoResponseAct(new String[]{"REPONSE_ERROR_SNS", errorMessage}, null, null);
					}
				}
				break;
			case 65534 : //Fault
				dismissProgress();
				data = msg.getData();
				if (data != null) {
					String errorMessage = data.getString("error");
					if (errorMessage != null) 
					{
						gotoResponseAct(new String[]{"REPONSE_ERROR_SYSTEM", errorMessage}, null, null);
					}
				}
				break;
			// Unknown codes only close the dialog.
			default :
				dismissProgress();
				break;
			}
			
		}
		
	};
	/**
	 * Exceptions from dismiss are swallowed so a late message cannot throw out of handleMessage.
	 */
	protected void dismissProgress() {
		if (prgsDlg != null) {
			try {
				prgsDlg.dismiss();
			} catch (Exception e) {
				
			}
		}
	}
}
