/*
 * Starts the app from its launcher activity and checks where startup leads on a first run, with a
 * saved login, with a newer server version, and with no network. saveLogin calls initIntro and
 * stores auto-login credentials in the "login" preferences. The saved-login tests build on that
 * state.
 */
package com.elnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elnera.activity.lotto.PromotionList;
import com.elnera.service.DownloadService;
import com.elnera.util.DBHelper;
import com.elnera.util.PopupDB;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends ElneRaTest {

	private void saveLogin(String id, String pw) {
		// Tests that call initIntro do not expect the Intro screen. The first-run test skips the
		// call and gets Intro.
		new PopupDB(app).initIntro();
		app.getSharedPreferences("login", 0).edit().putBoolean("auto_login", true).putString("user_id", id)
				.putString("user_pw", pw).commit();
	}

	@Test
	public void firstRunCopiesCityDbAndShowsIntro() {
		Activity main = launch();
		assertTrue(main instanceof MainActivity);
		assertTrue(follow(main) instanceof Intro);
		File db = app.getDatabasePath("city.db");
		// The copy counts as done once the database file is as large as the asset. It is polled
		// because the copy may still be running.
		waitFor(() -> db.length() == new File("src/main/assets/db/city.db").length());
		assertFalse(new DBHelper(app, "city", 1).getCastleList().isEmpty());
	}

	@Test
	public void savedLoginLogsInAndStartsDownloads() {
		saveLogin("elnera01", "pass1234");
		Activity main = launch();
		assertTrue(follow(main) instanceof PromotionList);
		// A successful saved login also starts DownloadService and leaves a session on the server.
		assertEquals(DownloadService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertFalse(server.sessions.isEmpty());
	}

	@Test
	public void savedPasswordWithAPlusLogsIn() throws Exception {
		// The plus sign must survive the login request, since form-style decoding reads an
		// unescaped + as a space.
		server.members.get("elnera01").put("member_password", "pass+1234");
		saveLogin("elnera01", "pass+1234");
		assertTrue(follow(launch()) instanceof PromotionList);
	}

	@Test
	public void refusedSavedLoginOpensLoginOnce() {
		saveLogin("elnera01", "wrong");
		Activity main = launch();
		assertTrue(follow(main) instanceof IDLogin);
		// A refused saved login opens IDLogin once, starts no second screen, and turns auto_login
		// off.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertFalse(app.getSharedPreferences("login", 0).getBoolean("auto_login", true));
	}

	@Test
	public void newerVersionAsksAndNoGoesOn() throws Exception {
		new PopupDB(app).initIntro();
		// With the server reporting version 9.0, startup asks about an update. The negative button
		// carries on to the promotion list.
		server.data.put("version", "9.0");
		Activity main = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(follow(main) instanceof PromotionList);
	}

	@Test
	public void failedUpdateDownloadAsksAgain() throws Exception {
		new PopupDB(app).initIntro();
		server.data.put("version", "9.0");
		Activity main = launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// With the APK gone from the server, accepting the update fails. The app shows toast_06
		// and a fresh dialog, starts nothing, and keeps the launcher activity open.
		server.files.remove("ElneRa.apk");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ask);
		assertEquals(app.getString(R.string.toast_06), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void noNetworkShowsDialogAndFinishes() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile network is reported as disconnected, so launching shows a dialog whose
		// positive button finishes the activity.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		Activity main = launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(main::isFinishing);
	}
}
