/*
 * Covers the scan path. The tab bar's scan button opens Scanner, which starts the Scanning camera
 * activity for a result; a decoded code returned to Scanner then either opens a promotion screen
 * or shows a message. Codes of the form 77-N name promotion N and route by the member's progress,
 * and an app promotion is refused when its app is already installed. A camera shadow hands back a
 * real JPEG, so the picture activity can write its output file with an EXIF orientation.
 */
package com.elnera;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import com.elnera.activity.lotto.ad.AdImage;
import com.elnera.activity.lotto.ad.AdVideo;
import com.elnera.activity.lotto.my.MyFortune;
import com.elnera.activity.lotto.promotion.PromotionApp;
import com.elnera.activity.lotto.promotion.PromotionQuestion;
import com.elnera.activity.point.PointInfo;
import com.elnera.activity.scan.CameraActivity;
import com.elnera.activity.scan.Scanner;
import com.elnera.activity.scan.Scanning;
import com.elnera.util.CameraView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScanTest extends ElneRaTest {

	@Before
	public void login() {
		login("elnera01", "pass1234");
	}

	/**
	 * Feeds the code back to Scanner as if Scanning had returned RESULT_OK, then returns the full
	 * class name of the screen it started, or null. getNextStartedActivity consumes the intent, so
	 * earlier results do not leak into later calls.
	 */
	private String routed(Scanner scanner, Intent scan, String code) {
		shadowOf(scanner).receiveResult(scan, RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		Intent next = shadowOf(scanner).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void tabBarScanReadsQrFromCameraAndJoinsPromotion() throws Exception {
		PointInfo info = start(PointInfo.class, new Intent());
		info.findViewById(R.id.tap_btn_scan).performClick();
		Scanner scanner = (Scanner) follow(info);
		// Scanner starts the scanning intent on creation, and the same intent is reused to deliver
		// every result back.
		Intent scan = shadowOf(scanner).getNextStartedActivity();
		// The cast shows the intent names Scanning.
		Scanning scanning = (Scanning) start(scan);
		BitMatrix qr = new QRCodeWriter().encode("77-14", BarcodeFormat.QR_CODE, 640, 480);
		// The frame is NV21, the camera's default preview format: 640 × 480 = 307,200 luma bytes
		// followed by 153,600 chroma bytes, 460,800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		for (int i = 0; i < 640 * 480; i++) {
			// Only the luma plane is drawn. Byte i is pixel (i % 640, i / 640), so i = 641 is (1,
			// 1); dark QR modules become 0, light ones 255, and the chroma bytes stay 0.
			frame[i] = qr.get(i % 640, i / 640) ? 0 : (byte) 255;
		}
		// The activity keeps its camera in a private field named camera, read by reflection to
		// reach its shadow.
		Camera camera = ReflectionHelpers.getField(scanning, "camera");
		// Handing the frame to the preview callback makes the activity decode it and finish with
		// its result at once.
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(scanning.isFinishing() && shadowOf(scanning).getResultCode() == RESULT_OK);
		String code = shadowOf(scanning).getResultIntent().getStringExtra("SCAN_RESULT");
		assertEquals("77-14", code);
		assertEquals(AdVideo.class.getName(), routed(scanner, scan, code));
		// Routing the code also joined promotion 14 on the server.
		assertEquals("1", server.progress(server.members.get("elnera01"), "14").getString("promotion_abusing"));
	}

	@Test
	public void scannedCodesRouteByProgressOrShowNoQshot() throws Exception {
		// Promotion 8 already has its ad seen, so its code goes straight to the survey.
		server.progress(server.members.get("elnera01"), "8").put("promotion_ad_yn", "y").put("promotion_abusing", "1");
		Scanner scanner = start(Scanner.class, new Intent());
		Intent scan = shadowOf(scanner).getNextStartedActivity();
		assertEquals(PromotionQuestion.class.getName(), routed(scanner, scan, "77-8"));
		assertEquals(MyFortune.class.getName(), routed(scanner, scan, "77-3"));
		// A code not in the 77-N form starts nothing and shows pop_text_no_qshot.
		assertNull(routed(scanner, scan, "hello"));
		assertEquals(app.getString(R.string.pop_text_no_qshot), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A well-formed code for an unknown promotion shows the end-of-event dialog.
		assertNull(routed(scanner, scan, "77-99"));
		assertEquals(app.getString(R.string.pop_text_end_event), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Scanning scanning = (Scanning) start(scan);
		// The cancel button returns RESULT_CANCELED, and a cancelled result makes Scanner start
		// nothing.
		scanning.findViewById(R.id.btn_cancle).performClick();
		assertEquals(RESULT_CANCELED, shadowOf(scanning).getResultCode());
		shadowOf(scanner).receiveResult(scan, RESULT_CANCELED, null);
		assertNull(shadowOf(scanner).getNextStartedActivity());
	}

	@Test
	public void scannedAppPromotionChecksWhetherTheAppIsInstalled() throws Exception {
		// Promotion 2 is set up with its ad seen, so its code goes straight to the app screen.
		server.progress(server.members.get("elnera01"), "2").put("promotion_ad_yn", "y").put("promotion_abusing", "1");
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.kungfukids";
		// With this package installed, promotion 15 is refused below with toast_07 and
		// promotion_abusing 2.
		shadowOf(app.getPackageManager()).installPackage(installed);
		Scanner scanner = start(Scanner.class, new Intent());
		Intent scan = shadowOf(scanner).getNextStartedActivity();
		// Promotion 10 has no progress yet, so its code opens the image ad and sets
		// promotion_abusing to 1.
		assertEquals(AdImage.class.getName(), routed(scanner, scan, "77-10"));
		assertEquals("1", server.progress(server.members.get("elnera01"), "10").getString("promotion_abusing"));
		assertNull(routed(scanner, scan, "77-15"));
		assertEquals(app.getString(R.string.toast_07), ShadowToast.getTextOfLatestToast());
		assertEquals("2", server.progress(server.members.get("elnera01"), "15").getString("promotion_abusing"));
		assertEquals(PromotionApp.class.getName(), routed(scanner, scan, "77-2"));
	}

	/** The host's camera, handing over a real JPEG as a phone's does. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The real Camera being shadowed, passed back to the callback as an Android camera passes
		 * itself.
		 */
		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	@Test
	@Config(shadows = JpegCamera.class)
	public void cameraTakesPictureToOutputUriAndTogglesFlash() throws Exception {
		// The output path is handed in as EXTRA_OUTPUT, the way a caller of an image-capture
		// intent does.
		File out = new File(app.getFilesDir(), "pic/shot.jpg");
		CameraActivity activity = start(CameraActivity.class, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out)));
		CameraView view = (CameraView) activity.findViewById(R.id.camera_surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The fake holder does not create its surface by itself, so each registered callback is
		// told by hand. An 800 × 600 change is then emitted before mCamera is read.
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGB_565, 800, 600);
		Camera camera = ReflectionHelpers.getField(view, "mCamera");
		// Each click of the flash button moves to the next mode: the first click turns on torch,
		// the second turns flash off.
		for (String mode : new String[] {Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF}) {
			activity.findViewById(R.id.btn_switchFlash).performClick();
			assertEquals(mode, camera.getParameters().getFlashMode());
		}
		activity.findViewById(R.id.btn_takePic).performClick();
		assertEquals(RESULT_OK, shadowOf(activity).getResultCode());
		// The file written from the shadow's JPEG must carry EXIF orientation normal.
		assertEquals(String.valueOf(ExifInterface.ORIENTATION_NORMAL), new ExifInterface(out.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION));
	}
}
