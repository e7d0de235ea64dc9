/*
 * Hosts a camera preview for taking a picture and returning to the caller. onCreate reads the
 * requested picture size and save Uri from the launching intent and hands them to the CameraView.
 * A tap captures or toggles the flash, a long press autofocuses, and the view's orientation
 * callbacks rotate the on-screen icons. When the capture callback arrives, the activity reports
 * RESULT_OK and closes.
 */
package com.elnera.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.elnera.R;
import com.elnera.util.CameraView;
import com.elnera.util.ElneRa;

public class CameraActivity extends Activity implements View.OnClickListener , View.OnLongClickListener , Camera.PictureCallback  , CameraView.OnOrientationChangeListener
{
	/**
	 * Reuses the standard MediaStore output key, so callers can pass the save location the same
	 * way as for the system camera intent.
	 */
	public static final String INTENT_PICTURE_SAVE_URI 		= MediaStore.EXTRA_OUTPUT;
	public static final String INTENT_PICTURE_WIDTH 		= "picture_width";
	public static final String INTENT_PICTURE_HEIGHT 		= "picture_height";

	/** 카메라를 보여줄 서피스뷰 */
	private CameraView mCamera = null;
	
	private ImageView img_camera = null;
	private ImageView img_flash = null;
	
	/**
	 * Last target angle in degrees (0, -90 or -180) reached by the icon rotation; it is used as
	 * the start angle when the previous orientation is ROTATE_270.
	 */
	private int last_degree = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceData)
	{
		super.onCreate(savedInstanceData);
		setContentView(R.layout.camera_view);
		
		// 카메라 컨트롤러 설정
		mCamera = (CameraView)findViewById(R.id.camera_surface);
		mCamera.setOnOrientationChangeListener(this);
		
		// 이벤트 리스너 설정
		findViewById(R.id.btn_switchFlash).setOnClickListener(this);
		findViewById(R.id.btn_takePic).setOnClickListener(this);
		findViewById(R.id.btn_takePic).setOnLongClickListener(this);
		
		// 사용자가 지정한 사진의 크기, 저장할 경로 등을 설정
		Intent intent = getIntent();
		// Without extras the requested size falls back to 800 by 600.
		int width = intent.getIntExtra(INTENT_PICTURE_WIDTH, 800);
		int height = intent.getIntExtra(INTENT_PICTURE_HEIGHT, 600);
		
		mCamera.setOptimalPictureSize(width, height);
		
		Uri uri = intent.getParcelableExtra(INTENT_PICTURE_SAVE_URI);
		mCamera.setPicturePath(uri);
		
		// 카메라상에 표시할 객체 설정
		img_camera = (ImageView) findViewById(R.id.img_camera);
		// Matrix scale type makes an image matrix set on these views take effect when they are
		// drawn.
		img_camera.setScaleType(ImageView.ScaleType.MATRIX);
		
		img_flash = (ImageView) findViewById(R.id.img_switchFlash);
		img_flash.setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_takePic :
				mCamera.capture(this);
			break;
			
			case R.id.btn_switchFlash :
				// The icon is switched together with the flash so it shows the new state.
				if(mCamera.isFlashed())
				{
					mCamera.hideFlash();
					img_flash.setImageResource(R.drawable.img_flash_off);
				}
				else
				{
					mCamera.showFlash();
					img_flash.setImageResource(R.drawable.img_flash_on);
				}
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.btn_takePic :
				// 카메라 포커싱
				mCamera.autoFocus(new Camera.AutoFocusCallback() 
				{
					@Override
					public void onAutoFocus(boolean success, Camera camera) 
					{
						ImageView image = (ImageView) findViewById(R.id.camera_aim);
						
						if(success)
							image.setImageResource(R.drawable.camera_aim_green);
						else
							image.setImageResource(R.drawable.camera_aim_red);
					}
				});
			break;
		}
		
		// Returning false leaves the long press unconsumed, so releasing the button also delivers
		// onClick, which starts the capture.
		return false;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera) 
	{
		Intent result = new Intent();
		// The result intent carries no extras; the caller gets only RESULT_OK.
		setResult(Activity.RESULT_OK, result);
		finish();
	}
	
	@Override
	public void onOrientationChange(int postOrientation, int nowOrientation)
	{
		// -1 marks an orientation with no mapped angle; the mapped angles are only 0, -90 and
		// -180, so the marker cannot collide with them.
		int post = -1;
		int now = -1;

		// EXIF 방향 값을 회전 각도로 변환
		switch(postOrientation)
		{
			case ExifInterface.ORIENTATION_NORMAL : post = 0; break;
			case ExifInterface.ORIENTATION_ROTATE_90 : post = -90; break;
			case ExifInterface.ORIENTATION_ROTATE_180 : post = -180; break;
			// ROTATE_270 as the previous orientation starts from the last angle reached instead of
			// a fixed value.
			case ExifInterface.ORIENTATION_ROTATE_270 : post = last_degree; break;
		}
		
		switch(nowOrientation)
		{
			case ExifInterface.ORIENTATION_NORMAL : now = 0; break;
			case ExifInterface.ORIENTATION_ROTATE_90 : now = -90; break;
			case ExifInterface.ORIENTATION_ROTATE_180 : now = -180; break;
		}
		
		// The animation runs only when both orientations mapped; a new orientation of ROTATE_270
		// or any unlisted value leaves the icons as they are. For example, NORMAL to ROTATE_90
		// animates 0 to -90 and records -90.
		if(post != -1 && now != -1)
		{
			last_degree = now;
			
			Log.e("post -> now", post+", "+now);
			RotateAnimation anim = new RotateAnimation(post, now, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setDuration(300);
			anim.setFillEnabled(true);
			// Fill-after keeps each icon at the end angle once the 300 ms rotation finishes
			// instead of snapping back.
			anim.setFillAfter(true);
			
			img_flash.startAnimation(anim);
			img_camera.startAnimation(anim);
		}		
	}	
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// ElneRa.finish_activity is raised by the failed re-login and logout paths in Scanner;
		// once it is true this activity closes whenever it resumes.
		if(ElneRa.finish_activity)
			finish();
	}

	public void onAnimationStart(Animation animation) {}
	
	public void onAnimationEnd(Animation animation)
	{
		Matrix matrix = img_flash.getImageMatrix();
		matrix.setRotate(last_degree, 0, 0);
		img_flash.setImageMatrix(matrix);
		
		matrix = img_camera.getImageMatrix();
		matrix.setRotate(last_degree, 0, 0);
		img_camera.setImageMatrix(matrix);
	}

	public void onAnimationRepeat(Animation animation) {	}
}
