package com.elnera.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnera.ElneRaTest;
import com.elnera.IDLogin;
import com.elnera.R;
import com.elnera.activity.setting.About;
import com.elnera.activity.setting.NoticeMain;
import com.elnera.activity.setting.Setting;
import com.elnera.activity.setting.Terms;
import com.elnera.activity.setting.UserOut;
import com.elnera.activity.setting.profile.BankAccount;
import com.elnera.activity.setting.profile.ChangePasswd;
import com.elnera.activity.setting.profile.ProfileList;
import com.elnera.activity.setting.social.Social;
import com.elnera.activity.setting.whowin.WhowinMain;
import com.elnera.activity.setting.whowin.WhowinMyPostscript;
import com.elnera.activity.setting.whowin.WhowinPopup;
import com.elnera.activity.setting.whowin.WhowinViewer;
import com.elnera.activity.setting.whowin.Whowin_Write;
import com.elnera.http.json.GetLogin;
import com.elnera.http.json.LogOut;
import com.elnera.util.DBFileCopyUtil;
import com.elnera.util.ElneRa;
import com.elnera.util.FileFTPDown;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTPClient;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ElneRaServer;

public class SettingTest extends ElneRaTest {

	@Before
	public void login() {
		login("elnera01", "pass1234");
		DBFileCopyUtil.copySQLiteDB(app);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static Intent next(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void rows(AdapterView<?> list, int count) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
	}

	@Test
	public void tabBarSettingMenuOpensItsScreens() {
		Setting setting = start(Setting.class, new Intent());
		setting.findViewById(R.id.tap_btn_setting).performClick();
		Activity menu = follow(setting);
		int[] items = {R.id.text_01, R.id.text_03, R.id.text_04, R.id.text_05};
		Class<?>[] screens = {ProfileList.class, WhowinMain.class, NoticeMain.class, Setting.class};
		for (int i = 0; i < items.length; i++) {
			assertFalse(text(menu, items[i]).isEmpty());
			menu.findViewById(items[i]).performClick();
			next(menu, screens[i]);
		}
	}

	@Test
	public void settingRowsOpenMailScreensAndLogOut() {
		app.getSharedPreferences("login", 0).edit().putBoolean("auto_login", true).commit();
		Setting setting = start(Setting.class, new Intent());
		ListView list = (ListView) setting.findViewById(R.id.setting_list);
		assertEquals("1.0", text(list.getAdapter().getView(4, null, list), R.id.setting_version_text2));
		list.performItemClick(null, 0, 0);
		assertEquals("mailto:help@company.example", shadowOf(setting).getNextStartedActivity().getDataString());
		list.performItemClick(null, 1, 1);
		assertEquals(app.getString(R.string.setting_about_text1), text(start(next(setting, About.class)), R.id.about_text1));
		list.performItemClick(null, 2, 2);
		assertEquals("1", start(next(setting, Terms.class)).getIntent().getStringExtra("direction"));
		list.performItemClick(null, 3, 3);
		assertEquals("2", start(next(setting, Terms.class)).getIntent().getStringExtra("direction"));
		list.performItemClick(null, 6, 6);
		next(setting, UserOut.class);
		list.performItemClick(null, 5, 5);
		ok(dialog());
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertTrue(server.sessions.isEmpty());
		assertTrue(next(setting, IDLogin.class).getBooleanExtra("KILL_APP", false));
		assertFalse(app.getSharedPreferences("login", 0).getBoolean("auto_login", true));
	}

	@Test
	public void userOutWithdrawsOnlyWithTheMembersPassword() throws Exception {
		UserOut out = start(UserOut.class, new Intent());
		EditText password = (EditText) out.findViewById(R.id.find_edit1);
		password.setText("wrongpass1");
		out.findViewById(R.id.topbar_rightbt).performClick();
		ok(dialog());
		assertEquals(app.getString(R.string.signup1_txt8), ShadowToast.getTextOfLatestToast());
		server.members.get("elnera01").put("member_password", "changed99");
		password.setText("pass1234");
		out.findViewById(R.id.topbar_rightbt).performClick();
		ok(dialog());
		waitFor(() -> app.getString(R.string.find_id_pw_dinnine_toast).equals(ShadowToast.getTextOfLatestToast()));
		server.members.get("elnera01").put("member_password", "abc123");
		ElneRa.user_pw = "abc123";
		password.setText("abc123");
		out.findViewById(R.id.topbar_rightbt).performClick();
		ok(dialog());
		waitFor(out::isFinishing);
		assertTrue(shadowOf(out).getResultCode() == 7 && shadowOf(out).getResultIntent().getBooleanExtra("user_delete", false));
		assertEquals(3, GetLogin.login("elnera01", "abc123"));
	}

	@Test
	public void withdrawnMemberIsLoggedOutOfTheApp() {
		app.getSharedPreferences("login", 0).edit().putBoolean("auto_login", true).commit();
		Setting setting = start(Setting.class, new Intent());
		((ListView) setting.findViewById(R.id.setting_list)).performItemClick(null, 6, 6);
		Intent asked = next(setting, UserOut.class);
		Activity out = start(asked);
		((EditText) out.findViewById(R.id.find_edit1)).setText("pass1234");
		out.findViewById(R.id.topbar_rightbt).performClick();
		ok(dialog());
		waitFor(out::isFinishing);
		shadowOf(setting).receiveResult(asked, shadowOf(out).getResultCode(), shadowOf(out).getResultIntent());
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
		assertTrue(next(setting, IDLogin.class).getBooleanExtra("KILL_APP", false));
		assertFalse(app.getSharedPreferences("login", 0).getBoolean("auto_login", true));
	}

	@Test
	public void noticesOpenToTheirText() {
		NoticeMain notices = start(NoticeMain.class, new Intent());
		ExpandableListView list = (ExpandableListView) notices.findViewById(R.id.notice_list);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("New draw time", text(list.getChildAt(1), R.id.setting_notice_tiem_title));
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		waitFor(() -> list.getChildCount() == 3);
		View notice = list.getChildAt(2);
		assertEquals("The weekly draw is now on Saturday at 20:00.", text(notice, R.id.notice_item_txt));
		waitFor(() -> ((ImageView) notice.findViewById(R.id.notice_item_img)).getDrawable() != null);
	}

	static void edit(ProfileList profile, int row, String value) {
		profile.findViewById(row).performClick();
		((EditText) dialog().findViewById(R.id.alert_edit_edittext)).setText(value);
		ok(dialog());
	}

	static void pick(AlertDialog region, int field, int item) {
		region.findViewById(field).performClick();
		shadowOf(dialog()).clickOnItem(item);
	}

	@Test
	public void profileFieldsChangeOnTheServer() throws Exception {
		ProfileList profile = start(ProfileList.class, new Intent());
		assertEquals("Beijing\t Chaoyang", text(profile, 107));
		edit(profile, 102, "LiMing");
		edit(profile, 104, "wangfang@example.com");
		assertEquals(app.getString(R.string.err_sign3_emailcheck), ShadowToast.getTextOfLatestToast());
		edit(profile, 104, "liming@example.com");
		profile.findViewById(105).performClick();
		shadowOf(dialog()).clickOnItem(1);
		ok(dialog());
		profile.findViewById(106).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1990, 0, 5);
		ok(date);
		profile.findViewById(107).performClick();
		AlertDialog region = dialog();
		pick(region, R.id.signup3_address1, 1);
		pick(region, R.id.signup3_address2, 0);
		ok(region);
		assertEquals("LiMing liming@example.com Female 1990-01-05 Shanghai Huangpu", text(profile, 102) + " " + text(profile, 104) + " "
				+ text(profile, 105) + " " + text(profile, 106) + " " + text(profile, 107));
		JSONObject m = server.members.get("elnera01");
		assertEquals("LiMing liming@example.com 0253 1990-01-05 310000 310100", m.get("member_name") + " " + m.get("member_email") + " "
				+ m.get("member_gender") + " " + m.get("member_birthday") + " " + m.get("member_zip_code_1") + " " + m.get("member_zip_code_2"));
	}

	@Test
	public void regionSendsNoAreaOfAnotherCastle() throws Exception {
		ProfileList profile = start(ProfileList.class, new Intent());
		profile.findViewById(107).performClick();
		AlertDialog region = dialog();
		pick(region, R.id.signup3_address1, 1);
		pick(region, R.id.signup3_address2, 0);
		pick(region, R.id.signup3_address1, 0);
		ok(region);
		JSONObject m = server.members.get("elnera01");
		assertEquals("110000 110300", m.get("member_zip_code_1") + " " + m.get("member_zip_code_2"));
	}

	static void type(Activity change, String... passwords) {
		for (int i = 0; i < 4; i++) {
			change.findViewById(100 + i % 3).requestFocus();
			((EditText) change.findViewById(100 + i % 3)).setText(passwords[i % 3]);
		}
		change.findViewById(R.id.topbar_rightbt).performClick();
	}

	@Test
	public void passwordChangesOnlyFromTheRightOldOne() {
		ChangePasswd change = start(ChangePasswd.class, new Intent());
		type(change, "wrongold1", "newpass99", "newpass99");
		assertEquals(app.getString(R.string.err_pwtxt4), text(change, R.id.profile_alerttext));
		assertFalse(change.isFinishing());
		type(change, "pass1234", "newpass99", "newpass99");
		assertEquals("newpass99", shadowOf(change).getResultIntent().getStringExtra("password"));
		assertEquals(4, GetLogin.login("elnera01", "pass1234"));
		assertEquals(1, GetLogin.login("elnera01", "newpass99"));
	}

	@Test
	public void newPhoneIsCheckedWithTheServersCode() throws Exception {
		ProfileList profile = start(ProfileList.class, new Intent());
		profile.findViewById(103).performClick();
		Intent asked = shadowOf(profile).getNextStartedActivity();
		Activity phone = start(asked);
		((EditText) phone.findViewById(R.id.signup2_edit1)).setText("13700001111");
		phone.findViewById(R.id.signup2_txt6).performClick();
		assertEquals("", text(phone, R.id.signup2_edit2));
		((EditText) phone.findViewById(R.id.signup2_edit2)).setText(server.data.getJSONObject("certifications").getJSONObject("1").getString("certify_no"));
		phone.findViewById(R.id.topbar_rightbt).performClick();
		assertEquals(app.getString(R.string.signup2_txt9), ShadowToast.getTextOfLatestToast());
		assertEquals("13700001111", ElneRa.user_phone);
		shadowOf(profile).receiveResult(asked, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		assertEquals("13700001111", text(profile, 103));
	}

	@Test
	public void bankAccountShowsAndSavesTheMembersData() throws Exception {
		BankAccount bank = start(BankAccount.class, new Intent());
		assertEquals("Haidian", text(bank, R.id.profile_bank_edit2));
		assertEquals(app.getString(R.string.bank_account_txt4), text(bank, R.id.profile_bank_txt4));
		((EditText) bank.findViewById(R.id.profile_bank_edit1)).setText("ICBC");
		bank.findViewById(R.id.topbar_rightbt).performClick();
		assertTrue(bank.isFinishing());
		assertEquals("ICBC", server.data.getJSONObject("banks").getJSONObject("elnera01").getString("bank_name"));
	}

	@Test
	public void socialSwitchesToggle() {
		Social social = start(Social.class, new Intent());
		social.findViewById(R.id.socialbt1).performClick();
		assertEquals(app.getString(R.string.off), text(social, R.id.social_bt1_right));
		social.findViewById(R.id.socialbt1).performClick();
		social.findViewById(R.id.socialbt2).performClick();
		assertEquals(app.getString(R.string.on) + app.getString(R.string.off), text(social, R.id.social_bt1_right) + text(social, R.id.social_bt2_right));
	}

	@Test
	public void viewerShowsStoryAndSavesComment() {
		WhowinMain main = start(WhowinMain.class, new Intent());
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.whowin_grid);
		rows(grid, 1);
		grid.performItemClick(null, 0, 0);
		Activity viewer = follow(main);
		ListView comments = (ListView) viewer.findViewById(R.id.whowin_comment);
		rows(comments, 1);
		assertEquals("Wang Fang", text(viewer, R.id.whowin_top_name));
		((EditText) viewer.findViewById(R.id.whowin_comment_edit)).setText("Well done!");
		viewer.findViewById(R.id.whowin_comment_savebt).performClick();
		rows(comments, 2);
		assertEquals("Well done!", text(comments.getAdapter().getView(1, null, comments), R.id.whowin_cmt_txt));
	}

	@Test
	public void viewerStaysOnAMissingStory() {
		Activity viewer = start(WhowinViewer.class, new Intent().putExtra("talk_seq", "2"));
		FrameLayout frame = (FrameLayout) viewer.findViewById(R.id.frame_layout);
		waitFor(() -> frame.getChildAt(frame.getChildCount() - 1).getVisibility() == View.INVISIBLE);
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void writtenStoryWithPictureAppearsInLists() throws Exception {
		WhowinMyPostscript my = start(WhowinMyPostscript.class, new Intent());
		ListView rows = (ListView) my.findViewById(R.id.whowin_my_listview);
		rows(rows, 1);
		rows.performItemClick(null, 0, 0);
		Activity write = follow(my);
		write.findViewById(R.id.whowin_write_img).performClick();
		shadowOf(dialog()).clickOnItem(1);
		Intent pick = shadowOf(write).getNextStartedActivity();
		byte[] picture = "picture\r\n\u0000bytes".getBytes();
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
		Uri uri = write.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		try (Cursor row = write.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			row.moveToFirst();
			new File(row.getString(0)).getParentFile().mkdirs();
			Files.write(new File(row.getString(0)).toPath(), picture);
		}
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		((EditText) write.findViewById(R.id.whowin_write_edit)).setText("Four balls, one bike!");
		write.findViewById(R.id.topbar_rightbt).performClick();
		waitFor(write::isFinishing);
		JSONObject story = server.data.getJSONArray("whowin").getJSONObject(1);
		assertArrayEquals(picture, new URL(ElneRaServer.ADDRESS + story.getString("talk_image_path")).openStream().readAllBytes());
		ListView mine = (ListView) start(WhowinMyPostscript.class, new Intent()).findViewById(R.id.whowin_my_listview);
		rows(mine, 1);
		View row = mine.getAdapter().getView(0, null, mine);
		assertEquals("Four balls, one bike!" + app.getString(R.string.whowin_my_text1), text(row, R.id.text_title1) + text(row, R.id.text_title3));
		rows((AdapterView<?>) start(WhowinMain.class, new Intent()).findViewById(R.id.whowin_grid), 2);
	}

	@Test
	public void storyWithoutPictureNamesNoUpload() throws Exception {
		Activity write = start(Whowin_Write.class, new Intent().putExtra("talk_seq", "2").putExtra("lotto_times", "11"));
		((EditText) write.findViewById(R.id.whowin_write_edit)).setText("No picture this time.");
		write.findViewById(R.id.topbar_rightbt).performClick();
		waitFor(write::isFinishing);
		JSONObject story = server.data.getJSONArray("whowin").getJSONObject(1);
		assertEquals("No picture this time.", story.getString("talk_content"));
		assertFalse(story.has("talk_image_path"));
	}

	@Test
	public void storyKeepsItsTextAfterAnUnknownPictureAndAnExpiredSession() throws Exception {
		Activity write = start(Whowin_Write.class, new Intent().putExtra("talk_seq", "2").putExtra("lotto_times", "11"));
		write.findViewById(R.id.whowin_write_img).performClick();
		shadowOf(dialog()).clickOnItem(1);
		Intent pick = shadowOf(write).getNextStartedActivity();
		shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		server.sessions.clear();
		((EditText) write.findViewById(R.id.whowin_write_edit)).setText("Four balls, one bike!");
		write.findViewById(R.id.topbar_rightbt).performClick();
		waitFor(write::isFinishing);
		assertEquals("Four balls, one bike!", server.data.getJSONArray("whowin").getJSONObject(1).getString("talk_content"));
	}

	@Test
	public void popupReturnsThePictureSource() {
		WhowinPopup popup = start(WhowinPopup.class, new Intent());
		popup.findViewById(R.id.whowin_bt2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals(102, shadowOf(popup).getResultIntent().getIntExtra("choice", 0));
	}

	@Test
	public void ftpFileComesDownAndLogOutEndsSession() throws Exception {
		byte[] video = "video\u0000\r\nbytes\u00ff".getBytes();
		FTPClient ftp = new FTPClient();
		ftp.connect(ElneRa.ftpaddress, ElneRa.ftpPort);
		ftp.login(ElneRa.ftp_user, ElneRa.ftp_pw);
		ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
		ftp.makeDirectory("video");
		ftp.storeFile("video/ad.mp4", new ByteArrayInputStream(video));
		ftp.disconnect();
		assertTrue(new FileFTPDown(ElneRaServer.ADDRESS + "/files/video/ad.mp4").file_downFTP());
		assertArrayEquals(video, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "tmp/ad.mp4").toPath()));
		assertEquals(1, LogOut.logout());
		assertTrue(server.sessions.isEmpty());
	}
}
