package com.elnera.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.elnera.activity.setting.profile.ProfileList;
import com.elnera.activity.setting.whowin.WhowinMain;
import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ElneRaServer;

public class SettingTest extends ElneRaTest {

	@Before
	public void login() {
		ElneRa.server = ElneRaServer.ADDRESS;
		GetLogin.login("elnera01", "pass1234");
	}

	@After
	public void keepScreens() {
		ElneRa.finish_activity = false;
	}

	private Intent next(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabBarSettingMenuOpensItsScreens() {
		Setting setting = start(Setting.class, new Intent());
		setting.findViewById(R.id.tap_btn_setting).performClick();
		Activity menu = follow(setting);
		int[] rows = {R.id.text_01, R.id.text_03, R.id.text_04, R.id.text_05};
		Class<?>[] screens = {ProfileList.class, WhowinMain.class, NoticeMain.class, Setting.class};
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			next(menu, screens[i]);
		}
	}

	@Test
	public void settingRowsOpenMailScreensAndLogOut() {
		app.getSharedPreferences("login", 0).edit().putBoolean("auto_login", true).commit();
		Setting setting = start(Setting.class, new Intent());
		ListView list = (ListView) setting.findViewById(R.id.setting_list);
		assertEquals("1.0", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.setting_version_text2)).getText().toString());
		list.performItemClick(null, 0, 0);
		Intent mail = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:help@company.example", mail.getDataString());
		list.performItemClick(null, 1, 1);
		next(setting, About.class);
		list.performItemClick(null, 2, 2);
		assertEquals("1", next(setting, Terms.class).getStringExtra("direction"));
		list.performItemClick(null, 3, 3);
		assertEquals("2", next(setting, Terms.class).getStringExtra("direction"));
		list.performItemClick(null, 6, 6);
		next(setting, UserOut.class);
		list.performItemClick(null, 5, 5);
		ok();
		Intent[] login = new Intent[1];
		waitFor(() -> (login[0] = shadowOf(setting).getNextStartedActivity()) != null);
		assertEquals(IDLogin.class.getName(), login[0].getComponent().getClassName());
		assertTrue(server.sessions.isEmpty());
		assertFalse(app.getSharedPreferences("login", 0).getBoolean("auto_login", true));
	}

	@Test
	public void userOutWithdrawsOnlyWithTheMembersPassword() throws Exception {
		UserOut out = start(UserOut.class, new Intent());
		EditText password = (EditText) out.findViewById(R.id.find_edit1);
		password.setText("wrongpass1");
		out.findViewById(R.id.topbar_rightbt).performClick();
		ok();
		assertEquals(app.getString(R.string.signup1_txt8), ShadowToast.getTextOfLatestToast());
		server.members.get("elnera01").put("member_password", "changed99");
		password.setText("pass1234");
		out.findViewById(R.id.topbar_rightbt).performClick();
		ok();
		waitFor(() -> app.getString(R.string.find_id_pw_dinnine_toast).equals(ShadowToast.getTextOfLatestToast()));
		server.members.get("elnera01").put("member_password", "pass1234");
		out.findViewById(R.id.topbar_rightbt).performClick();
		ok();
		waitFor(out::isFinishing);
		assertEquals(7, shadowOf(out).getResultCode());
		assertTrue(shadowOf(out).getResultIntent().getBooleanExtra("user_delete", false));
		assertEquals(3, GetLogin.login("elnera01", "pass1234"));
	}

	@Test
	public void noticesOpenToTheirText() {
		NoticeMain notices = start(NoticeMain.class, new Intent());
		ExpandableListView list = (ExpandableListView) notices.findViewById(R.id.notice_list);
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("New draw time", ((TextView) list.getChildAt(1).findViewById(R.id.setting_notice_tiem_title)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		waitFor(() -> list.getChildCount() == 3);
		View text = list.getChildAt(2);
		assertEquals("The weekly draw is now on Saturday at 20:00.", ((TextView) text.findViewById(R.id.notice_item_txt)).getText().toString());
		waitFor(() -> ((ImageView) text.findViewById(R.id.notice_item_img)).getDrawable() != null);
	}
}
