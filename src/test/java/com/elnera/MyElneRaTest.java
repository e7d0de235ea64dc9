/*
 * Drives the member's own lotto screens: picking balls, the fortune summary, the history, the
 * number popup and sharing with contacts. A ball is identified by the drawable resource its
 * ImageView was created from, compared with the ON and OFF arrays from GetElneRaImg, where index n
 * - 1 is ball n. The tall screen qualifier lets rows() wait until every adapter item has a
 * laid-out child, so children can be read by index. A stub Contacts provider serves a fixed phone
 * book to the share tests.
 */
package com.elnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnera.activity.lotto.my.ChoosemyElneRa;
import com.elnera.activity.lotto.my.MyFortune;
import com.elnera.activity.lotto.my.PopShareChoiceFriend;
import com.elnera.activity.lotto.my.pop.MyElneRa_POP;
import com.elnera.lotto.my.history.MyHistory;
import com.elnera.util.ElneRa;
import com.elnera.util.GetElneRaImg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

// tall enough that every ball and row of a list is laid out at once
@Config(qualifiers = "h2400dp")
public class MyElneRaTest extends ElneRaTest {
	/**
	 * OFF[n - 1] and ON[n - 1] are ball n's off and on images, so OFF[39] is ball 40.
	 */
	static final int[] OFF = new GetElneRaImg().getOffImg(), ON = new GetElneRaImg().getOnImg();

	/**
	 * Returns the resource id that the child's drawable was loaded from, for matching against ON
	 * or OFF.
	 */
	private static int ball(ViewGroup row, int index) {
		return shadowOf(((ImageView) row.getChildAt(index)).getDrawable()).getCreatedFromResId();
	}

	private static AbsListView rows(Activity a, int id) {
		AbsListView list = (AbsListView) a.findViewById(id);
		// Ready only when every adapter item has a child view, which the tall screen makes
		// possible.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
		return list;
	}

	/**
	 * Clicks the view and returns the class name of the activity it started.
	 */
	private String opens(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myFortuneShowsTheRoundAndRewardAndOpensItsScreens() {
		login("elnera01", "pass1234");
		// With show_elnera=y, MyFortune opens the ball picker at once and shows no dialog yet.
		// Result code 1001 with choosefortune=y then brings up the txt3 dialog.
		MyFortune fortune = start(MyFortune.class, new Intent().putExtra("show_elnera", "y"));
		Intent pick = shadowOf(fortune).getNextStartedActivity();
		assertEquals(ChoosemyElneRa.class.getName(), pick.getComponent().getClassName());
		waitFor(() -> text(fortune, R.id.myfotune_title).length() > 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(fortune).receiveResult(pick, 1001, new Intent().putExtra("choosefortune", "y"));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(app.getString(R.string.myfortune_text_txt3), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// These values come from the test server's data for this member.
		assertEquals("12th round (2013-06-22)", text(fortune, R.id.myfotune_title));
		assertEquals("1 ea", text(fortune, R.id.myfotune_text2));
		assertEquals("1 items", text(fortune, R.id.gift_text2));
		assertEquals("2 ea", text(fortune, R.id.myfotune_text3));
		fortune.findViewById(R.id.myfotune_text2).performClick();
		// Tapping the first count opens a screen for round 12, passed in the lottotimes extra.
		assertEquals("12", shadowOf(fortune).getNextStartedActivity().getStringExtra("lottotimes"));
		assertEquals(ChoosemyElneRa.class.getName(), opens(fortune, R.id.use_ticket));
		assertEquals(PopShareChoiceFriend.class.getName(), opens(fortune, R.id.btn_sharebt));
		assertEquals(MyHistory.class.getName(), opens(fortune, R.id.topbar_rightbt));
	}

	@Test
	public void ticketButtonBeforeTheCountLoadsOpensNothing() {
		login("elnera01", "pass1234");
		MyFortune fortune;
		// The screen is started and the button clicked inside a block synchronized on the server,
		// while the ticket count has not loaded. Without a count the button starts nothing.
		synchronized (server) {
			fortune = start(MyFortune.class, new Intent());
			fortune.findViewById(R.id.use_ticket).performClick();
		}
		assertNull(shadowOf(fortune).getNextStartedActivity());
	}

	private static List<Integer> picked(AbsListView grid) {
		List<Integer> on = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Lists the ball numbers showing their on image, so if children 0 and 5 are lit the
			// result is [1, 6].
			if (ball((ViewGroup) grid.getChildAt(i), 0) == ON[i]) {
				on.add(i + 1);
			}
		}
		return on;
	}

	private static void tap(AbsListView grid, int... numbers) {
		for (int n : numbers) {
			// Ball n sits at position n - 1.
			grid.performItemClick(grid.getChildAt(n - 1), n - 1, n - 1);
		}
	}

	@Test
	public void autoPickChangedByHandSpendsATicketOnTheNumbersShown() throws Exception {
		login("elnera01", "pass1234");
		ChoosemyElneRa choose = start(ChoosemyElneRa.class, new Intent());
		choose.findViewById(R.id.elnera_autoselect).performClick();
		AbsListView grid = rows(choose, R.id.elnera_gridview);
		List<Integer> auto = picked(grid);
		assertEquals(4, auto.size());
		// other is the lowest number that auto-select did not pick, so auto [1, 5, 9, 20] gives 2.
		int other = 1;
		while (auto.contains(other))
			other++;
		// Turns one auto-picked ball off and another on. The member's third ticket on the server
		// must then hold the numbers shown, in order, as lotto_num_1 to lotto_num_4.
		tap(grid, auto.get(0), other);
		List<Integer> shown = picked(grid);
		assertTrue(shown.contains(other));
		choose.findViewById(R.id.elnera_complete).performClick();
		assertEquals(1001, shadowOf(choose).getResultCode());
		assertEquals("y", shadowOf(choose).getResultIntent().getStringExtra("choosefortune"));
		JSONObject ticket = server.members.get("elnera01").getJSONArray("tickets").getJSONObject(2);
		for (int i = 0; i < 4; i++) {
			assertEquals((int) shown.get(i), ticket.getInt("lotto_num_" + (i + 1)));
		}
	}

	@Test
	public void fewerThanFourOrNoTicketSpendsNothing() throws Exception {
		login("elnera01", "pass1234");
		ChoosemyElneRa choose = start(ChoosemyElneRa.class, new Intent());
		choose.findViewById(R.id.elnera_autoselect).performClick();
		choose.findViewById(R.id.elnera_clear).performClick();
		AbsListView grid = rows(choose, R.id.elnera_gridview);
		assertTrue(picked(grid).isEmpty());
		// Three balls are not enough, so complete shows choose_my_alert. Tapping 4 and then 5
		// shows text_lotto_register_02 for the fifth ball, which stays off, leaving [1, 2, 3, 4].
		tap(grid, 1, 2, 3);
		choose.findViewById(R.id.elnera_complete).performClick();
		assertEquals(app.getString(R.string.choose_my_alert), ShadowToast.getTextOfLatestToast());
		tap(grid, 4, 5);
		assertEquals(app.getString(R.string.text_lotto_register_02), ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(1, 2, 3, 4), picked(grid));
		// Nothing was submitted, so the unused ticket still has no numbers.
		assertFalse(server.members.get("elnera01").getJSONArray("tickets").getJSONObject(2).has("lotto_num_1"));

		// A member with no tickets gets choose_my_alert even with four balls picked, and the
		// screen stays open.
		login("wangfang", "fang2013");
		choose = start(ChoosemyElneRa.class, new Intent());
		assertEquals("(Tickets 0)", text(choose, R.id.choose_my_fb_txt2));
		tap(grid = rows(choose, R.id.elnera_gridview), 7, 8, 9, 10);
		// Resetting makes sure the checked toast comes from this click.
		ShadowToast.reset();
		choose.findViewById(R.id.elnera_complete).performClick();
		assertEquals(app.getString(R.string.choose_my_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());
	}

	@Test
	public void aTicketTheServerRefusesIsNotReportedAsUsed() throws Exception {
		login("elnera01", "pass1234");
		ChoosemyElneRa choose = start(ChoosemyElneRa.class, new Intent());
		// The third and fourth tickets are removed after the screen has loaded its count, so the
		// server refuses the submission. The screen then shows toast_06 and stays open. Index 3
		// goes first so that removing index 2 still hits the original third ticket.
		server.members.get("elnera01").getJSONArray("tickets").remove(3);
		server.members.get("elnera01").getJSONArray("tickets").remove(2);
		tap(rows(choose, R.id.elnera_gridview), 1, 2, 3, 4);
		choose.findViewById(R.id.elnera_complete).performClick();
		assertEquals(app.getString(R.string.toast_06), ShadowToast.getTextOfLatestToast());
		assertFalse(choose.isFinishing());
	}

	@Test
	public void myElneRaPopShowsEachNumberAsItsBall() {
		login("elnera01", "pass1234");
		MyElneRa_POP pop = start(MyElneRa_POP.class, new Intent().putExtra("lottotimes", "12"));
		AbsListView list = rows(pop, R.id.myfortuneball_pop_list);
		assertEquals(1, list.getChildCount());
		// Round 12's saved numbers, each shown with its off image.
		int[] numbers = { 3, 17, 28, 40 };
		for (int i = 0; i < 4; i++) {
			assertEquals(OFF[numbers[i] - 1], ball((ViewGroup) list.getChildAt(0), i));
		}
	}

	/**
	 * Answers every query with the same four rows of a name and a number, using the column names
	 * the caller asked for. This requires exactly two requested columns, name first. Insert,
	 * update and delete change nothing.
	 */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { "Chen Jing", "137 0000 1111" });
			c.addRow(new Object[] { "Office", "010-1234-5678" });
			c.addRow(new Object[] { "Taxi", "12345" });
			c.addRow(new Object[] { "Wang Fang", "+86 139-1234-5678" });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private PopShareChoiceFriend share(int... rows) {
		// Registering under the contacts authority sends the app's contact queries to the stub.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
		PopShareChoiceFriend share = start(PopShareChoiceFriend.class, new Intent());
		AbsListView list = rows(share, R.id.joinedlist);
		// Ticks the first child of each given row, then presses the top-bar button to send.
		for (int row : rows) {
			((ViewGroup) list.getChildAt(row)).getChildAt(0).performClick();
		}
		share.findViewById(R.id.topbar_rightbt).performClick();
		return share;
	}

	@Test
	public void shareSendsTheTickedMobileContacts() throws Exception {
		login("elnera01", "pass1234");
		PopShareChoiceFriend share = share(1);
		AbsListView list = rows(share, R.id.joinedlist);
		// Only two of the four stub contacts are listed, their numbers reduced to plain digits.
		// Ticking row 1 sends that one number as the invited list, and the screen finishes with
		// share03.
		assertEquals("Chen Jing\n13700001111", text((ViewGroup) list.getChildAt(0)));
		assertEquals("Wang Fang\n13912345678", text((ViewGroup) list.getChildAt(1)));
		waitFor(share::isFinishing);
		assertEquals(app.getString(R.string.myfortune_text_share03), ShadowToast.getTextOfLatestToast());
		assertEquals("[\"13912345678\"]", server.members.get("elnera01").getJSONArray("invited").toString());
	}

	private static String text(ViewGroup row) {
		return ((TextView) row.getChildAt(0)).getText().toString();
	}

	@Test
	public void shareNeedsATickAndTellsWhenLoginFails() {
		login("elnera01", "pass1234");
		// With nothing ticked, sending shows text_share_pop_05.
		share();
		assertEquals(app.getString(R.string.text_share_pop_05), ShadowToast.getTextOfLatestToast());
		// The session is gone and the stored password is wrong, so logging in again fails. The
		// screen finishes with toast_08 and no invite is recorded.
		server.sessions.clear();
		ElneRa.user_pw = "changed";
		PopShareChoiceFriend share = share(0);
		waitFor(share::isFinishing);
		assertEquals(app.getString(R.string.toast_08), ShadowToast.getTextOfLatestToast());
		assertFalse(server.members.get("elnera01").has("invited"));
	}

	@Test
	public void myHistoryListsEveryPickedSetWithItsPrize() {
		login("elnera01", "pass1234");
		MyHistory history = start(MyHistory.class, new Intent());
		AbsListView list = rows(history, R.id.list);
		// Two picked sets, round 11 first. Child 0 is the round, children 1 to 4 the balls, 5 the
		// draw date and 6 the prize, with "-" when there is none.
		assertEquals(2, list.getChildCount());
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		assertEquals("11th", text(row));
		assertEquals(OFF[40 - 1], ball(row, 4));
		assertEquals("2013-06-10", ((TextView) row.getChildAt(5)).getText().toString());
		assertEquals("500 RMB", ((TextView) row.getChildAt(6)).getText().toString());
		row = (ViewGroup) list.getChildAt(1);
		assertEquals("12th", text(row));
		assertEquals(OFF[17 - 1], ball(row, 2));
		assertEquals("-", ((TextView) row.getChildAt(6)).getText().toString());
	}
}
