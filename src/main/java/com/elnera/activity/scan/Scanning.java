/*
 * Reads a QR code from the camera preview and returns its text to the caller. onResume opens the
 * camera and starts the preview, and onPause releases it. Each preview frame goes to
 * onPreviewFrame, which tries to decode it. The first success calls found, which stops the camera,
 * optionally vibrates and finishes with RESULT_OK. Cancel, back and a camera that cannot open all
 * finish with RESULT_CANCELED.
 */
package com.elnera.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elnera.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

// QR scanning: camera preview frames are decoded until a code is read; answers SCAN_RESULT
public class Scanning extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceView preview_view;
	private QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scanning);

		preview_view = (SurfaceView) findViewById(R.id.preview_view);
		preview_view.getHolder().addCallback(this);

		ImageView btn_cancle = (ImageView) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when the camera is busy or unavailable, and
			// returns null when there is no back-facing camera. Both cases are handled below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		// onResume and surfaceCreated can run in either order. Both call startPreview, so the
		// display is attached whichever comes second.
		startPreview(preview_view.getHolder());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releasing here frees the camera for other apps and stops frame callbacks while paused;
		// onResume reopens it.
		closeCamera();
	}

	void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (Exception e) {
		}
		camera.startPreview();
	}

	void closeCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame arrives for a camera that is about to be
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null)
			startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		try {
			Camera.Size size = cam.getParameters().getPreviewSize();
			// The whole frame is used as the crop (left 0, top 0, full width and height), without
			// mirroring. The luminance source reads the leading Y plane of the preview bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
					size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			found(result.getText());
		} catch (Exception e) {
			// no code in this frame
		} finally {
			// Frames without a code throw from decode. Resetting in finally clears the reader's
			// state before the next frame, whether or not this one succeeded.
			reader.reset();
		}
	}

	void found(String text) {
		// Closing first removes the preview callback, so no later frame can call found a second
		// time.
		closeCamera();
		if (getIntent().getBooleanExtra("ENABLE_VIBRATE", false)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
		}
		Intent intent = new Intent();
		intent.putExtra("SCAN_RESULT", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
