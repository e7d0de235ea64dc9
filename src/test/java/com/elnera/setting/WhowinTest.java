package com.elnera.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnera.ElneRaTest;
import com.elnera.R;
import com.elnera.activity.setting.whowin.WhowinMain;
import com.elnera.activity.setting.whowin.WhowinMyPostscript;
import com.elnera.activity.setting.whowin.WhowinPopup;
import com.elnera.activity.setting.whowin.Whowin_Write;
import com.elnera.http.json.GetLogin;
import com.elnera.http.json.LogOut;
import com.elnera.util.FileFTPDown;
import com.elnera.util.ElneRa;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.net.URL;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ElneRaServer;

public class WhowinTest extends ElneRaTest {

	@Before
	public void login() {
		ElneRa.server = ElneRaServer.ADDRESS;
		GetLogin.login("elnera01", "pass1234");
	}

	@Test
	public void viewerShowsStoryAndSavesComment() {
		WhowinMain main = start(WhowinMain.class, new Intent());
		GridView grid = (GridView) main.findViewById(R.id.whowin_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		Activity viewer = follow(main);
		ListView comments = (ListView) viewer.findViewById(R.id.whowin_comment);
		waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
		assertEquals("Wang Fang", ((TextView) viewer.findViewById(R.id.whowin_top_name)).getText().toString());
		((EditText) viewer.findViewById(R.id.whowin_comment_edit)).setText("Well done!");
		viewer.findViewById(R.id.whowin_comment_savebt).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 2);
	}

	@Test
	public void writtenStoryWithPictureAppearsInLists() throws Exception {
		System.out.println("T0 " + System.currentTimeMillis());
		WhowinMyPostscript my = start(WhowinMyPostscript.class, new Intent());
		ListView rows = (ListView) my.findViewById(R.id.whowin_my_listview);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		Whowin_Write write = (Whowin_Write) follow(my);
		write.findViewById(R.id.whowin_write_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(write).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		byte[] picture = "picture\r\n\u0000bytes".getBytes();
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		Uri uri = write.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		Cursor row = write.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picture);
		row.close();
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		System.out.println("T1 " + System.currentTimeMillis());
		((EditText) write.findViewById(R.id.whowin_write_edit)).setText("Four balls, one bike!");
		write.findViewById(R.id.topbar_rightbt).performClick();
		System.out.println("T2 " + System.currentTimeMillis());
		waitFor(write::isFinishing);
		System.out.println("T3 " + System.currentTimeMillis());
		String path = server.data.getJSONArray("whowin").getJSONObject(1).getString("talk_image_path");
		assertArrayEquals(picture, new URL(ElneRaServer.ADDRESS + path).openStream().readAllBytes());
		my = start(WhowinMyPostscript.class, new Intent());
		ListView mine = (ListView) my.findViewById(R.id.whowin_my_listview);
		waitFor(() -> mine.getAdapter() != null && mine.getChildCount() == 1);
		assertEquals("Four balls, one bike!", ((TextView) mine.getChildAt(0).findViewById(R.id.text_title1)).getText().toString());
		assertEquals(app.getString(R.string.whowin_my_text1), ((TextView) mine.getChildAt(0).findViewById(R.id.text_title3)).getText().toString());
		WhowinMain main = start(WhowinMain.class, new Intent());
		GridView grid = (GridView) main.findViewById(R.id.whowin_grid);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		System.out.println("T4 " + System.currentTimeMillis());
	}

	@Test
	public void ftpFileComesDownAndLogOutEndsSession() throws Exception {
		byte[] video = "video\u0000\nbytes\u00ff".getBytes();
		FTPClient ftp = new FTPClient();
		ftp.connect(ElneRa.ftpaddress, ElneRa.ftpPort);
		ftp.login(ElneRa.ftp_user, ElneRa.ftp_);
		ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
		ftp.makeDirectory("video");
		ftp.storeFile("video/ad.mp4", new ByteArrayInputStream(video));
		ftp.disconnect();
		assertTrue(new FileFTPDown(ElneRaServer.ADDRESS + "/files/video/ad.mp4").file_downFTP());
		assertArrayEquals(video, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tmp/ad.mp4").toPath()));
		assertEquals(1, LogOut.logout());
		assertTrue(server.sessions.isEmpty());
		ElneRa.finish_activity = false;
	}
}
