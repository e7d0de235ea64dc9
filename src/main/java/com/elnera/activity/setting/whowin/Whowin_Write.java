/*
 * Composes a winner's post for the talk_seq and lotto_times passed in the intent, with an optional
 * photo. A photo from the camera or the gallery goes through the system crop activity into a
 * temporary file on external storage; a gallery image is first copied there so the crop never
 * writes over the original. The save button uploads the chosen image over FTP under a timestamp
 * name, then runs AccumulateTask, whose insertData sends the text and the image path to the
 * server. onActivityResult depends on mImageCaptureUri having been set by the step that launched
 * the camera or crop activity.
 */
package com.elnera.activity.setting.whowin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.elnera.R;
import com.elnera.http.JSONHTTPConnection;
import com.elnera.http.fileUploadFromFTP;
import com.elnera.http.json.GetLogin;
import com.elnera.layout.Menu;
import com.elnera.layout.Topbar;
import com.elnera.util.ElneRa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Whowin_Write extends Activity {

	ImageView mPhotoImageView;
	EditText edit;
	ImageView tabbt;

	/**
	 * Target file handed to the camera and to the crop activity; the CROP_FROM_CAMERA result is
	 * read back from this same path.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Request codes that onActivityResult switches on; both the camera and the album results lead
	 * into the crop step, which reports back under CROP_FROM_CAMERA.
	 */
	private final int PICK_FROM_CAMERA = 0;
	private final int PICK_FROM_ALBUM = 1;
	private final int CROP_FROM_CAMERA = 2;

	String talk_seq, lotto_times, talk_content;

	int imageName;

	private final int BUTTON_ACTION1 = 101;

	private final int BUTTON_ACTION2 = 102;

	private final int BUTTON_ACTION3 = 103;

	ArrayList<String> dialog_itemlist;

	/**
	 * Local path of the image to upload; null means no image was chosen, so no FTP upload happens
	 * and img_name is sent empty.
	 */
	private Uri originalFile;

	/**
	 * Gallery copy that the crop writes into; deleted after a successful insert.
	 */
	File copy_file;

	/**
	 * Set true by insertData on success and false when it throws.
	 */
	boolean finish_Flag;

	/**
	 * Server-side path sent as img_name; it stays null until an image is uploaded.
	 */
	String fileName;

	String img_name = "";

	/**
	 * 9999 marks the content failure shown as a toast in onPostExecute; 1 is set before a retry
	 * after re-login.
	 */
	int ERROR_CODE = 0;

	/** Bottom Menu visible Variable */
	boolean menu_visible_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(0, 0);
		setContentView(R.layout.whowin_write);
		Intent intent = getIntent();
		talk_seq = intent.getStringExtra("talk_seq");
		lotto_times = intent.getStringExtra("lotto_times");
		initView();
		initBar();
	}

	/** View Init */
	void initView() {
		edit = (EditText) findViewById(R.id.whowin_write_edit);
		mPhotoImageView = (ImageView) findViewById(R.id.whowin_write_img);
		mPhotoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(Whowin_Write.this.getResources().getString(R.string.pop_btn_picture));
				list.add(Whowin_Write.this.getResources().getString(R.string.pop_btn_album));
				list.add(Whowin_Write.this.getResources().getString(R.string.pop_btn_cancel));
				showPictureDialog(list);
			}
		});
	}

	/** Topbar Init */
	void initBar() {
		Topbar topbar = new Topbar(this);
		topbar.setTitletext(getResources().getString(R.string.whowin_main_title));
		topbar.setLeftButton(R.xml.btn_my);
		topbar.setOnLeftButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topbar.setRightButton(R.xml.btn_save);
		topbar.setOnRightButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty text box nothing is uploaded or sent.
				if (edit.getText().length() > 0) {
					try {
						talk_content = edit.getText().toString();
						long today = System.currentTimeMillis();

						if (originalFile != null) {
							// With today = 42 the path becomes "/upload/42.png" and the FTP file
							// is named "42.png", so the name sent by insertData matches the
							// uploaded file.
							fileName = "/upload/" + today + ".png";

							fileUploadFromFTP ftp = new fileUploadFromFTP(ElneRa.ftpaddress, ElneRa.ftpPort);
							ftp.login(ElneRa.upload_user, "YOUR_FTP_PASSWORD");
							ftp.settingFTP(10000, "UTF-8", "/fb_user/upload");

							ftp.FileUploadFtp(today + ".png", originalFile.getPath());
							ftp.closedSocket();
						}
						new AccumulateTask().execute(0);
					} catch (Exception e) {
					}
				}
				if (finish_Flag) {
					finish();
				}
			}
		});
		Menu.setupMenuBar(this, 5);
		tabbt = (ImageView) findViewById(R.id.menu_onoff_bt);
		// menu_visible_flag starts false, so the tab screens are hidden at first; the tab button
		// then animates them.
		init_menu();
		tabbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Menu.allTab_AnimationVisible(Whowin_Write.this);
			}
		});
	}

	/** Picture Dialog Pop */
	private void showPictureDialog(ArrayList<String> list) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final ArrayList<String> itemlist = dialog_itemlist = list;
		ArrayList<String> strlist = new ArrayList<String>();

		for (int i = 0; i < itemlist.size(); i++) {
			String title = itemlist.get(i);
			strlist.add(title);
		}

		String[] stringlist = strlist.toArray(new String[strlist.size()]);
		builder.setItems(stringlist, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 opens the camera and index 1 the gallery; index 2, the cancel item,
				// matches neither branch and just closes the dialog.
				if (which == 0) {
					doTakePhotoAction();
				} else if (which == 1) {
					doTakeAlbumAction();
				}
			}
		});
		builder.show();
		builder.setNegativeButton("Cancel", null);
	}

	void init_menu() {
		if (menu_visible_flag) {
			Menu.allTabScreenVisble(this);
		} else {
			Menu.allTabScreenGone(this);
		}
	}

	public static Bitmap getImageBitmap(String path) throws IOException {
		File file = new File(path);
		RandomAccessFile in = new RandomAccessFile(file, "rws");

		FileChannel channel = in.getChannel();
		int fileSize = (int) channel.size();
		byte[] testBytes = new byte[fileSize];

		ByteBuffer buff = ByteBuffer.allocate(fileSize);
		byte[] buffArray = buff.array();
		int offset = buff.arrayOffset();
		channel.position(0);
		channel.read(buff);
		buff.flip();
		buff.get(testBytes);

		Bitmap bmp = Bitmap_process(buffArray);
		return bmp;
	}

	public static Bitmap Bitmap_process(byte[] buffArray) {
		// 비트맵팩토리 옵션 준비
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[64 * 4 * 128];
		// 이미지의 크기를 줄이기 위한 옵션값
		// 이미지를 이 값만큼 나눈다
		options.inSampleSize = 1;
		// 팩토리에서 이미지 가져오기
		Bitmap imageBitmap = BitmapFactory.decodeByteArray(buffArray, 0, buffArray.length, options);
		return imageBitmap;
	}

	private void doTakePhotoAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size picture to this new temporary file through EXTRA_OUTPUT.
		mImageCaptureUri = createSaveCropFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, PICK_FROM_CAMERA);
	}

	private void doTakeAlbumAction() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop leaves every field as it was, so a cancelled crop
		// keeps whatever originalFile already held.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		Intent intent;
		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// The crop reads from and writes back to the same file; aspectX and aspectY of 1 give
			// a square crop.
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(mImageCaptureUri, "image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent, CROP_FROM_CAMERA);
			break;

		case PICK_FROM_ALBUM:
			// The gallery returns a content Uri; getImageFile resolves it to a file path, and a
			// null result ends the flow without cropping.
			mImageCaptureUri = data.getData();
			File original_file = getImageFile(mImageCaptureUri);
			if (original_file == null) {
				break;
			}
			mImageCaptureUri = createSaveCropFile();
			copy_file = new File(mImageCaptureUri.getPath());
			copyFile(original_file, copy_file);
			// The uncropped gallery file is recorded first, so if the user cancels the crop, the
			// original image is what gets uploaded.
			originalFile = Uri.parse(original_file.getAbsolutePath());
			intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(mImageCaptureUri, "image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent, CROP_FROM_CAMERA);
			break;

		case CROP_FROM_CAMERA:

			// After cropping, the cropped temporary file becomes the upload source, and its
			// full-size decode is shown as the preview.
			originalFile = Uri.parse(mImageCaptureUri.getPath());
			String photo_path = mImageCaptureUri.getPath();
			final Bitmap photo = BitmapFactory.decodeFile(photo_path);

			mPhotoImageView.setImageBitmap(photo);
			break;
		}
	}

	private Uri createSaveCropFile() {
		Uri uri;
		// Named after the current time, for example tmp_42.jpg in the root of external storage, so
		// each capture gets a new file.
		String url = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));
		return uri;
	}

	/**
	 * Reads the DATA column for the Uri. A null Uri queries the whole external image collection,
	 * and the DATE_MODIFIED descending order makes the first row the most recently modified image.
	 * It returns null when the query yields no cursor or no rows.
	 */
	private File getImageFile(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor mCursor = getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (mCursor == null || mCursor.getCount() < 1) {
			return null; // no cursor or no record
		}
		int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		mCursor.moveToFirst();

		String path = mCursor.getString(column_index);

		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

		return new File(path);
	}

	/**
	 * Returns false on an IOException; the input stream is closed in finally even when the copy
	 * fails.
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		boolean result = false;
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				result = copyToFile(in, destFile);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1; the output is closed in finally, and any
	 * IOException turns into a false result.
	 */
	private static boolean copyToFile(InputStream inputStream, File destFile) {
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				byte[] buffer = new byte[4096];
				int bytesRead;
				while ((bytesRead = inputStream.read(buffer)) >= 0) {
					out.write(buffer, 0, bytesRead);
				}
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Runs on the background thread. The query always includes img_name, which is empty when no
	 * image was uploaded.
	 */
	void insertData() {
		try {
			String content = URLEncoder.encode(new String(talk_content.getBytes("UTF-8")));
			String param;
			if (fileName != null) {
				param =
						"?sessionID=" + ElneRa.session_id + "&talk_seq=" + talk_seq + "&lotto_times=" + lotto_times + "&talk_content=" + content + "&img_name=" + fileName;
			} else {
				param = "?sessionID=" + ElneRa.session_id + "&talk_seq=" + talk_seq + "&lotto_times=" + lotto_times + "&talk_content=" + content + "&img_name=";
			}
			JSONHTTPConnection json = new JSONHTTPConnection();
			JSONObject result_html = json.httpconnection("/talk/myWinTalkInsertProc", param);
			String resultCode = result_html.getString("resultCode");

			// 9999: the server failed on this post's content; shown as a toast afterwards
			if (resultCode.equals(ElneRa.errorCode) && result_html.optString("result_msg").toString().equals("java.lang.StringIndexOutOfBoundsException: String index out of range: -1")) {
				ERROR_CODE = 9999;
			} else if (resultCode.equals(ElneRa.errorCode)) {
				int result_login = GetLogin.login(ElneRa.user_id, ElneRa.user_pw);
				if (result_login == 1) {
					ERROR_CODE = 1;
					insertData();
				}
			} else {
				// On success the gallery copy is removed and the activity closes itself.
				if ("1".equals(result_html.getString("result_code").toString())) {
					finish_Flag = true;
					if (copy_file != null) {
						copy_file.delete();
					}
					finish();
				}
			}
		} catch (JSONException e) {
			// A failure keeps the activity open with finish_Flag false.
			finish_Flag = false;
		} catch (Exception e) {
			finish_Flag = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A global flag set elsewhere closes this screen when it returns to the foreground.
		if (ElneRa.finish_activity)
			finish();
	}

	private class AccumulateTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// The return value is unused; onPostExecute reacts only to ERROR_CODE.
			insertData();
			return 0;
		}

		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only the 9999 case produces feedback here; success closes the activity inside
			// insertData.
			if (ERROR_CODE == 9999) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_06), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
