/*
 * Covers signing in from the intro and login screens, logging out from the main menu, and recovery
 * after the server forgets a session. typeLogin fills in the IDLogin fields, presses the button
 * and returns the screen, so a test can follow where it goes next. The other tests use login()
 * from the base class to start with a valid session.
 */
package com.elnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnera.activity.event.EventList;
import com.elnera.activity.lotto.PromotionList;
import com.elnera.activity.lotto.my.ChoosemyElneRa;
import com.elnera.activity.point.PointInfo;
import com.elnera.activity.point.PointList;
import com.elnera.activity.setting.NoticeMain;
import com.elnera.activity.setting.Setting;
import com.elnera.util.ElneRa;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ElneRaTest {

	private Activity typeLogin(String id, String pw) {
		IDLogin login = start(IDLogin.class, new Intent());
		((EditText) login.findViewById(R.id.text_id)).setText(id);
		((EditText) login.findViewById(R.id.text_pw)).setText(pw);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void introPagesThenStartOpensLogin() {
		Intro intro = start(Intro.class, new Intent());
		ViewPager pager = (ViewPager) intro.findViewById(R.id.intropager);
		View startButton = intro.findViewById(R.id.btn_start);
		// The start button stays hidden until the arrow moves the pager to page 1.
		assertEquals(View.GONE, startButton.getVisibility());
		intro.findViewById(R.id.arrow).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, startButton.getVisibility());
		startButton.performClick();
		assertTrue(follow(intro) instanceof IDLogin);
	}

	@Test
	public void memberLogsInAndSeesPromotionsPageByPage() {
		// A successful login goes to PromotionList and saves the password with auto_login switched
		// on.
		Activity list = follow(typeLogin("elnera01", "pass1234"));
		assertTrue(list instanceof PromotionList);
		SharedPreferences saved = app.getSharedPreferences("login", 0);
		assertTrue(saved.getBoolean("auto_login", false));
		assertEquals("pass1234", saved.getString("user_pw", ""));
		ListView rows = (ListView) list.findViewById(R.id.listlayout);
		// Promotions load in pages. The first load shows 15 rows, and scrolling to row 14 raises
		// the count to 20.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 15);
		rows.setSelection(14);
		waitFor(() -> rows.getAdapter().getCount() == 20);
		// After selecting row 19, the test waits for the frame's top child to turn invisible
		// before it restarts the screen.
		rows.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		FrameLayout frame = (FrameLayout) list.findViewById(R.id.frame_layout);
		waitFor(() -> frame.getChildAt(frame.getChildCount() - 1).getVisibility() == View.INVISIBLE);
		// A restart reloads from the first page, so the count falls back to 15 and scrolling adds
		// the next page again.
		new Instrumentation().callActivityOnRestart(list);
		waitFor(() -> rows.getAdapter().getCount() == 15);
		rows.setSelection(14);
		waitFor(() -> rows.getAdapter().getCount() == 20);
	}

	@Test
	public void wrongPasswordOrEmptyIdShowItsMessage() {
		Activity login = typeLogin("elnera01", "nope");
		// A refused password shows toast_05 and opens nothing. An empty id shows toast_01 right on
		// the click, with no waiting.
		waitFor(() -> app.getString(R.string.toast_05).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		typeLogin("", "pass1234");
		assertEquals(app.getString(R.string.toast_01), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuLogsOutOrOpensSetting() {
		// Stores a login first so the test can see logout clear it. text_03 opens Setting, while
		// text_01 opens PromotionList and wipes auto_login and user_id.
		app.getSharedPreferences("login", 0).edit().putString("user_id", "elnera01").putBoolean("auto_login", true).commit();
		MainMenu menu = start(MainMenu.class, new Intent());
		menu.findViewById(R.id.text_03).performClick();
		assertEquals(Setting.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu = start(MainMenu.class, new Intent());
		menu.findViewById(R.id.text_01).performClick();
		assertEquals(PromotionList.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertFalse(app.getSharedPreferences("login", 0).getBoolean("auto_login", true));
		assertEquals("", app.getSharedPreferences("login", 0).getString("user_id", "x"));
	}

	@Test
	public void forgottenSessionLogsInAgain() {
		login("elnera01", "pass1234");
		String old = ElneRa.session_id;
		// Clearing the server's sessions makes it forget the current one. Each screen below must
		// log in again and still load, and the login must produce a session id different from the
		// old one.
		server.sessions.clear();
		PromotionList list = start(PromotionList.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.listlayout);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		assertNotEquals(old, ElneRa.session_id);
		server.sessions.clear();
		ChoosemyElneRa choose = start(ChoosemyElneRa.class, new Intent());
		// The ticket count, 2, is shown only if the screen logged in again.
		assertEquals("(" + app.getString(R.string.myfortune_text_ticket) + " 2)",
				((TextView) choose.findViewById(R.id.choose_my_fb_txt2)).getText().toString());
		server.sessions.clear();
		// PointInfo shows the member's 470 points once it has logged in again.
		assertEquals("470", text(start(PointInfo.class, new Intent()), R.id.point_txt2));
		server.sessions.clear();
		ListView points = (ListView) start(PointList.class, new Intent()).findViewById(R.id.point_list);
		waitFor(() -> points.getAdapter() != null && points.getAdapter().getCount() > 0);
		server.sessions.clear();
		ListView events = (ListView) start(EventList.class, new Intent()).findViewById(R.id.eventlist);
		waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
		// The counts are checked after one more idle, so a result that arrived late would show up
		// as extra rows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, points.getAdapter().getCount());
		assertEquals(2, events.getAdapter().getCount());
		server.sessions.clear();
		// NoticeMain, unlike the other screens, finishes with toast_08. The session the app holds
		// afterwards is still one the server knows.
		NoticeMain notices = start(NoticeMain.class, new Intent());
		waitFor(notices::isFinishing);
		assertEquals(app.getString(R.string.toast_08), ShadowToast.getTextOfLatestToast());
		assertTrue(server.sessions.containsKey(ElneRa.session_id));
	}
}
