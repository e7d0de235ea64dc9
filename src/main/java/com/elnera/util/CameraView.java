/*
 * Shows a live camera preview and takes still pictures, saving each to a set path with an EXIF
 * orientation tag. The surface callbacks drive the camera's life: surfaceCreated opens it and
 * binds the preview, surfaceChanged sets focus, picture size and zoom and starts the preview, and
 * surfaceDestroyed releases it. While the preview runs, accelerometer readings keep mOrientation
 * current; capture writes it into the file, and an optional listener is told of changes. Flash,
 * zoom and focus calls act on the open camera, so they belong between surfaceCreated and
 * surfaceDestroyed.
 */
package com.elnera.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraView extends SurfaceView implements SurfaceHolder.Callback, SensorEventListener {
	private Camera mCamera = null;
	private SurfaceHolder mHolder = null;
	private SensorManager mSensorManager = null;
	private Uri mPicturePath = null;
	private boolean mFlash = false;
	private int mZoom = 0;
	private int mPictureWidth = 0;
	private int mPictureHeight = 0;
	private OnOrientationChangeListener mListener = null;
	private int mOrientation = ExifInterface.ORIENTATION_NORMAL;

	public interface OnOrientationChangeListener {
		public void onOrientationChange(int old, int current);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// Push buffers let the camera feed preview frames straight to this surface.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The sensor listener is removed while the camera is reconfigured and is added back once
		// the preview runs again.
		mSensorManager.unregisterListener(this);
		Camera.Parameters params = mCamera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		mCamera.setParameters(params);
		setOptimalPictureSize(width, height);
		setZoom(0);
		mCamera.startPreview();
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (Exception e) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSensorManager.unregisterListener(this);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	public void setPicturePath(Uri path) {
		mPicturePath = path;
	}

	public boolean isFlashed() {
		return mFlash;
	}

	public void showFlash() {
		mFlash = true;
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(params);
	}

	public void hideFlash() {
		mFlash = false;
		Camera.Parameters params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
	}

	public void autoFocus(Camera.AutoFocusCallback afc) {
		mCamera.autoFocus(afc);
	}

	/**
	 * Clamps the level to 0..getMaxZoomLevel() and writes it under both the "zoom" and
	 * "taking-picture-zoom" keys. Example: with a maximum of 30, setZoom(45) stores 30 and
	 * setZoom(-2) stores 0.
	 */
	public void setZoom(int zoom) {
		Camera.Parameters params = mCamera.getParameters();
		mZoom = zoom;
		if (mZoom < 0) {
			mZoom = 0;
		} else if (mZoom > getMaxZoomLevel()) {
			mZoom = getMaxZoomLevel();
		}
		params.set("zoom", "" + mZoom);
		params.set("taking-picture-zoom", "" + mZoom);
		mCamera.setParameters(params);
	}

	/**
	 * The field is incremented first and the new value is passed on, so at the maximum the clamp
	 * in setZoom pulls it back; zoomOut at 0 likewise goes to -1 and is clamped to 0.
	 */
	public void zoomIn() {
		setZoom(++mZoom);
	}

	public void zoomOut() {
		setZoom(--mZoom);
	}

	public int getMaxZoomLevel() {
		return mCamera.getParameters().getMaxZoom();
	}

	/**
	 * mPicturePath must be set before calling. The bytes are written, then tagged with the
	 * orientation held when they arrive, and only then is the caller's callback run; after an
	 * IOException it is not run.
	 */
	public void capture(final Camera.PictureCallback callback) {
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				try {
					Log.e("PATH", mPicturePath.getPath());
					File file = new File(mPicturePath.getPath());
					// Missing parent folders are created; an existing file is kept and then
					// overwritten by the stream.
					if (!file.exists()) {
						file.getParentFile().mkdirs();
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data);
						fos.flush();
					} finally {
						fos.close();
					}
					ExifInterface exif = new ExifInterface(mPicturePath.getPath());
					Log.e("Orientation", mOrientation + "");
					exif.setAttribute(ExifInterface.TAG_ORIENTATION, mOrientation + "");
					exif.saveAttributes();
					callback.onPictureTaken(data, camera);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Among supported sizes whose width/height ratio is within 0.05 of the target, picks the one
	 * whose height is nearest the target height; if none fits the ratio, the nearest height wins
	 * regardless of shape. Example: target 800x480 (ratio 1.667) skips 854x480 (1.779) and takes
	 * 1280x768 (1.667). With no camera open it only stores the given size and returns false.
	 */
	public boolean setOptimalPictureSize(int width, int height) {
		if (null == mCamera) {
			mPictureWidth = width;
			mPictureHeight = height;
			return false;
		}
		final double ASPECT_TOLERANCE = 0.05;
		Camera.Parameters params = mCamera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		double targetRatio = (double)width / height;
		if (null == sizes) {
			return false;
		}
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;
		int targetHeight = height;
		for (Camera.Size size : sizes) {
			double ratio = (double)size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
				continue;
			}
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}
		if (null == optimalSize) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		mPictureWidth = optimalSize.width;
		mPictureHeight = optimalSize.height;
		Log.e("Optimal Size", mPictureWidth + " x " + mPictureHeight);
		params.setPictureSize(optimalSize.width, optimalSize.height);
		mCamera.setParameters(params);
		return true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	public void setOnOrientationChangeListener(OnOrientationChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Orientation comes from whichever axis reads at least 5 in magnitude, with y checked
		// before x; while both stay between -5 and 5, as when lying flat, the old value is kept.
		// Example: held upright, y near 9.8 gives ORIENTATION_ROTATE_90.
		float x = event.values[0];
		float y = event.values[1];
		int temp = mOrientation;
		if (y >= 5) {
			mOrientation = ExifInterface.ORIENTATION_ROTATE_90;
		} else if (y <= -5) {
			mOrientation = ExifInterface.ORIENTATION_ROTATE_270;
		} else if (x >= 5) {
			mOrientation = ExifInterface.ORIENTATION_NORMAL;
		} else if (x <= -5) {
			mOrientation = ExifInterface.ORIENTATION_ROTATE_180;
		}
		// The listener hears only real changes and never a change to ORIENTATION_ROTATE_270,
		// though mOrientation still takes that value for the EXIF tag.
		if (mListener != null && mOrientation != ExifInterface.ORIENTATION_ROTATE_270 && temp != mOrientation) {
			mListener.onOrientationChange(temp, mOrientation);
		}
	}
}
