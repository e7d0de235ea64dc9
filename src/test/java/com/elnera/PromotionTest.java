/*
 * Exercises the promotion flow end to end against the test server. It covers the promotion list
 * and its announcement screen, how tapping a row joins a promotion and picks the next screen from
 * the member's stored progress, the image, pager and video ad screens, the app, follow and survey
 * task screens, and the helper that joins a promotion without the list. Helpers turn the next
 * started intent into a short "Class extra" string, wait for a newer alert dialog and advance the
 * main looper. Each step can then be checked against server state, toasts, dialogs and started
 * screens.
 */
package com.elnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.elnera.activity.lotto.PromotionList;
import com.elnera.activity.lotto.ad.AdImage;
import com.elnera.activity.lotto.ad.AdImage_Pager;
import com.elnera.activity.lotto.ad.AdVideo;
import com.elnera.activity.lotto.promotion.PromotionApp;
import com.elnera.activity.lotto.promotion.PromotionQuestion;
import com.elnera.dao.PromotionListDAO;
import com.elnera.http.promotion.PromotionGetData;
import com.elnera.util.DBFileCopyUtil;
import com.elnera.util.ElneRa;
import com.elnera.util.PopupDB;

import java.io.File;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PromotionTest extends ElneRaTest {
	/**
	 * The logged-in member's record on the test server. Tests change its progress before opening
	 * screens and read its points, tickets and presents afterwards.
	 */
	JSONObject member;

	@Before
	public void logIn() {
		login("elnera01", "pass1234");
		member = server.members.get("elnera01");
	}

	/**
	 * Starts the list and returns once all 15 promotions are bound, so tap() can find any of them
	 * by seq.
	 */
	private PromotionList list() {
		PromotionList list = start(PromotionList.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.listlayout);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 15);
		return list;
	}

	/**
	 * Clicks every row whose seq matches, then reports the next started activity not yet read;
	 * null means the tap opened nothing.
	 */
	private String tap(PromotionList list, String seq) {
		ListView rows = (ListView) list.findViewById(R.id.listlayout);
		for (int i = 0; i < rows.getCount(); i++) {
			if (((PromotionListDAO) rows.getItemAtPosition(i)).getPromotion_seq().equals(seq)) {
				rows.performItemClick(null, i, i);
			}
		}
		return next(list);
	}

	/** The screen the activity opened, with the promotion or the reward it opened it for. */
	private static String next(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Strips everything up to the last dot, so "com.elnera.activity.lotto.ad.AdImage" becomes
		// "AdImage". It then appends show_elnera if that extra is present, otherwise
		// promotion_seq. When neither exists, the null is concatenated as text, which gives
		// "MyFortune null".
		return next == null ? null : next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra(next.hasExtra("show_elnera") ? "show_elnera" : "promotion_seq");
	}

	/** The extras PromotionList opens the promotion's screens with. */
	private Intent extras(String seq) throws Exception {
		JSONObject pr = server.promotion(seq);
		return new Intent().putExtra("promotion_seq", seq).putExtra("mode", pr.getString("promotion_sub_type")).putExtra("promotion_type", pr.getString("promotion_type"))
				.putExtra("promotion_title", pr.getString("promotion_title")).putExtra("promotion_reward_type", pr.getString("promotion_reward_type"));
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs whatever becomes due; idle(0) runs only
		// what is already queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static AlertDialog dialogAfter(AlertDialog old) {
		// The latest alert dialog remains the same object after it is dismissed. The caller
		// therefore passes the dialog it already handled, and this waits for a different one that
		// is showing; pass null for the first.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != old && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Button handlers may post work to the main looper, and idling here lets that work run
		// before the caller asserts.
		idle(0);
	}

	@Test
	public void announcementShowsUntilClosedForGoodAndBackLogsOut() throws Exception {
		PromotionList list = list();
		// The first list opens the announcement screen, whose date line is filled asynchronously.
		Activity before = follow(list);
		waitFor(() -> text(before, R.id.intro_pop_txt3).endsWith("2013-06-22"));
		assertEquals("12th round", text(before, R.id.intro_pop_title));
		before.findViewById(R.id.myfortuneball_pop_foreverclose).performClick();
		// After the forever-close button, starting the list again opens no screen at all.
		assertNull(shadowOf(list()).getNextStartedActivity());

		// After winning numbers are set on the second lotto round, another member's promotion 4 is
		// marked done and the database is copied again, the next list opens the results screen
		// instead of the announcement.
		server.data.getJSONArray("lotto").getJSONObject(1).put("win_numbers", new JSONArray("[17, 40, 3, 28]"));
		server.progress(server.members.get("wangfang"), "4").put("promotion_yn", "y");
		DBFileCopyUtil.copySQLiteDB(app);
		PromotionList drawn = list();
		Activity after = follow(drawn);
		ListView presents = (ListView) after.findViewById(R.id.join_fortune_ball_list2);
		waitFor(() -> presents.getAdapter() != null);
		assertEquals("12th round", text(after, R.id.join_fortune_ball_title));
		ListView winners = (ListView) after.findViewById(R.id.join_fortune_ball_list);
		// Exactly one winner row is expected; its three text views hold the region, the name and
		// the prize.
		waitFor(() -> winners.getChildCount() == 1);
		ViewGroup row = (ViewGroup) winners.getChildAt(0);
		assertEquals("Beijing  Chaoyang Li Wei 5,000 RMB", ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText() + " "
				+ ((TextView) row.getChildAt(2)).getText());
		assertEquals(2, presents.getAdapter().getCount());

		// Back on the list asks for confirmation. Accepting it finishes the list and leaves the
		// server with no open session.
		drawn.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		waitFor(drawn::isFinishing);
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void tapJoinsAndRoutesByTheRowsState() throws Exception {
		new PopupDB(app).setClosing(1);
		// Progress set before the list loads: promotion_abusing 1 on promotions 1 and 8, 2 on
		// promotion 5, and promotion 8's ad already seen.
		server.progress(member, "1").put("promotion_abusing", "1");
		server.progress(member, "5").put("promotion_abusing", "2");
		server.progress(member, "8").put("promotion_abusing", "1").put("promotion_ad_yn", "y");
		PromotionList list = list();
		// A row whose ad has not been seen opens its ad screen, and the tap keeps
		// promotion_abusing at 1 instead of changing it.
		assertEquals("AdImage 1", tap(list, "1"));
		assertEquals("1", server.progress(member, "1").getString("promotion_abusing"));
		// Promotion 7 has no progress set here, and tapping it opens the video ad.
		assertEquals("AdVideo 7", tap(list, "7"));
		// With promotion_ad_yn y the ad is skipped and the survey opens directly.
		assertEquals("PromotionQuestion 8", tap(list, "8"));
		// Promotion 3 opens MyFortune with neither a show_elnera nor a promotion_seq extra.
		assertEquals("MyFortune null", tap(list, "3"));
		// promotion_abusing 2 blocks the tap: nothing starts and toast_07 shows.
		assertNull(tap(list, "5"));
		assertEquals(app.getString(R.string.toast_07), ShadowToast.getTextOfLatestToast());
		assertNull(tap(list, "9"));
		assertEquals(app.getString(R.string.promotion_alert0282), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A promotion still listed but no longer known to the server ends with the end-of-event
		// toast.
		server.promotions.remove(server.promotion("11"));
		assertNull(tap(list, "11"));
		assertEquals(app.getString(R.string.pop_text_end_event), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reusedRowDropsTheTypeImageItsNewPromotionHasNot() {
		ListView rows = (ListView) list().findViewById(R.id.listlayout);
		// The loop keeps the last index of a "w" row and of an "n" row. Both kinds must exist in
		// the list, or getView is called with -1.
		int follow = -1, plain = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			String type = ((PromotionListDAO) rows.getItemAtPosition(i)).getPromotion_sub_type();
			follow = type.equals("w") ? i : follow;
			plain = type.equals("n") ? i : plain;
		}
		// Binding with no convertView inflates a fresh row for the "w" promotion, and that row
		// shows a type image.
		View row = rows.getAdapter().getView(follow, null, rows);
		ImageView subtype = (ImageView) row.findViewById(R.id.image_promotion);
		assertNotNull(subtype.getDrawable());
		// Rebinding the same view for an "n" promotion has to clear that image, because the
		// recycled row would otherwise keep it.
		rows.getAdapter().getView(plain, row, rows);
		assertNull(subtype.getDrawable());
	}

	@Test
	public void adImagePagesThenEndsOnTheTaskScreen() throws Exception {
		// extras("10") mirrors what the list passes for promotion 10, whose ad has three images.
		AdImage ad = start(AdImage.class, extras("10"));
		ViewPager pager = (ViewPager) ad.findViewById(R.id.pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// 64 is the intrinsic width of the first page's decoded image.
		assertEquals(64, ((ImageView) pager.getChildAt(0)).getDrawable().getIntrinsicWidth());
		pager.setCurrentItem(2);
		// Reaching the last page, index 2, shows the end dialog.
		AlertDialog end = dialogAfter(null);
		assertEquals(app.getString(R.string.promotion_imglast_index), shadowOf(end).getMessage());
		click(end, AlertDialog.BUTTON_POSITIVE);
		// Positive replays the ad from page 0. The next wait uses dialogAfter(end) because end
		// stays the latest dialog until the second one appears.
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(2);
		// Negative leaves the ad for the app task screen and records promotion_ad_yn y on the
		// server.
		click(dialogAfter(end), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("PromotionApp 10", next(ad));
		assertEquals("y", server.progress(member, "10").getString("promotion_ad_yn"));
	}

	@Test
	public void pagerSlidesByItselfStopsOnATouchAndReplays() throws Exception {
		AdImage_Pager ad = start(AdImage_Pager.class, extras("8"));
		ViewPager pager = (ViewPager) ad.findViewById(R.id.pager);
		// This screen advances by itself, so no setCurrentItem call is needed to reach the last
		// page.
		waitFor(() -> pager.getAdapter() != null && pager.getCurrentItem() == 2);
		// After 1.5 s on the last page the end dialog appears. After positive, the pager again
		// reaches page 2.
		idle(1500);
		AlertDialog end = dialogAfter(null);
		click(end, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> pager.getCurrentItem() == 2);
		idle(1500);
		end = dialogAfter(end);
		// A 200-pixel leftward drag is sent while the end dialog is showing, going down at x 300
		// and up at x 100. Replay must still run to the last page afterwards.
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 50, 0));
		click(end, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> pager.getCurrentItem() == 2);
		idle(1500);
		// Negative ends on promotion 8's survey and records its ad as seen.
		click(dialogAfter(end), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("PromotionQuestion 8", next(ad));
		assertEquals("y", server.progress(member, "8").getString("promotion_ad_yn"));
	}

	@Test
	public void adScreensLogInAgainOnAnOldSessionAndEndOnAFailedDownload() throws Exception {
		// Each screen starts from a stale session id and must still load all three images, so it
		// has logged in again by itself.
		for (Class<? extends Activity> cls : new Class[] {AdImage.class, AdImage_Pager.class}) {
			ElneRa.session_id = "old";
			ViewPager pager = (ViewPager) start(cls, extras("10")).findViewById(R.id.pager);
			waitFor(() -> pager.getAdapter() != null);
			assertEquals(3, pager.getAdapter().getCount());
		}
		ElneRa.session_id = "old";
		VideoView video = (VideoView) start(AdVideo.class, extras("14")).findViewById(R.id.video_view);
		waitFor(() -> shadowOf(video).getOnCompletionListener() != null);
		// The session is made stale again before completion, so recording the ad as seen also has
		// to survive an old session.
		ElneRa.session_id = "old";
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals("y", server.progress(member, "14").getString("promotion_ad_yn"));
		// Without the video file on the server, the download fails: the screen finishes with
		// toast_11 and never attaches a completion listener.
		server.files.remove("video/14.mp4");
		AdVideo broken = start(AdVideo.class, extras("14"));
		waitFor(broken::isFinishing);
		assertEquals(app.getString(R.string.toast_11), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf((VideoView) broken.findViewById(R.id.video_view)).getOnCompletionListener());
		ElneRa.session_id = "old";
		// A stale session together with a wrong stored password makes the re-login fail, which
		// finishes the pager screen with toast_08.
		ElneRa.user_pw = "wrong";
		AdImage_Pager out = start(AdImage_Pager.class, extras("10"));
		waitFor(out::isFinishing);
		assertEquals(app.getString(R.string.toast_08), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adVideoDownloadsPlaysAndEndsOnTheTaskScreen() throws Exception {
		AdVideo ad = start(AdVideo.class, extras("14"));
		VideoView video = (VideoView) ad.findViewById(R.id.video_view);
		waitFor(() -> shadowOf(video).getOnCompletionListener() != null);
		// The video is downloaded to tmp/sample.mp4 on external storage and played from there, and
		// its length must match the server's bytes.
		File file = new File(Environment.getExternalStorageDirectory(), "tmp/sample.mp4");
		assertEquals(file.getPath(), shadowOf(video).getVideoURIString());
		assertEquals(server.files.get("video/14.mp4").length, file.length());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// Completion opens the survey, records the ad as seen, deletes the downloaded file and
		// leaves promotion_yn at n.
		assertEquals("PromotionQuestion 14", next(ad));
		assertEquals("y", server.progress(member, "14").getString("promotion_ad_yn"));
		assertFalse(file.exists());
		assertEquals("n", server.progress(member, "14").getString("promotion_yn"));
		// Completing promotion 7's video on its own raises the member's tickets to five.
		VideoView only = (VideoView) start(AdVideo.class, extras("7")).findViewById(R.id.video_view);
		waitFor(() -> shadowOf(only).getOnCompletionListener() != null);
		shadowOf(only).getOnCompletionListener().onCompletion(null);
		assertEquals(5, member.getJSONArray("tickets").length());
	}

	@Test
	public void appPromotionInstallsTheAppAndClaimsItsTicket() throws Exception {
		PromotionApp pa = start(PromotionApp.class, extras("10"));
		// The title and the +220P reward come from the promotion's server data; 220 shows up again
		// below as the points entry awarded.
		assertEquals("Word Master app +220P", text(pa, R.id.pr_last_appname) + " " + text(pa, R.id.pr_last_point));
		waitFor(() -> ((ImageView) pa.findViewById(R.id.pr_last_mainimg)).getDrawable() != null);
		pa.findViewById(R.id.pr_last_left).performClick();
		Intent[] install = new Intent[1];
		// The installer intent is captured inside the wait condition, because reading
		// getNextStartedActivity consumes it.
		waitFor(() -> (install[0] = shadowOf(pa).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer's file has the server's APK length, so the whole download was saved before
		// the installer opened.
		assertEquals(server.files.get("app/10.apk").length, new File(install[0].getData().getPath()).length());
		pa.findViewById(R.id.pr_last_right).performClick();
		// The right button asks for confirmation, and accepting it claims the reward and opens
		// MyFortune with show_elnera y.
		click(dialogAfter(null), AlertDialog.BUTTON_POSITIVE);
		assertEquals("MyFortune y", next(pa));
		assertEquals("y", server.progress(member, "10").getString("promotion_yn"));
		assertEquals(5, member.getJSONArray("tickets").length());
		// Index 4, the fifth points entry, holds the 220 points named on the label above.
		assertEquals(220, member.getJSONArray("points").getJSONObject(4).getInt("point"));
	}

	@Test
	public void appDownloadThatCannotBeSavedOpensNoInstaller() throws Exception {
		// A plain file named tmp takes the path the download needs for its directory.
		// createNewFile returning true shows nothing was there before.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "tmp").createNewFile());
		PromotionApp pa = start(PromotionApp.class, extras("10"));
		pa.findViewById(R.id.pr_last_left).performClick();
		// The progress image is hidden once the download gives up, and no installer is started.
		waitFor(() -> pa.findViewById(R.id.downimg).getVisibility() == android.view.View.GONE);
		assertNull(shadowOf(pa).getNextStartedActivity());
	}

	@Test
	public void weiboPromotionFollowsOnceThenSaysItDidNotWork() throws Exception {
		PromotionApp pa = start(PromotionApp.class, extras("4"));
		assertEquals("Follow Shanghai Motors +150P", text(pa, R.id.pr_last_appname) + " " + text(pa, R.id.pr_last_point));
		// The follow button shows the reward dialog and toast sns_02 together on the first try.
		pa.findViewById(R.id.pr_last_left).performClick();
		AlertDialog reward = dialogAfter(null);
		assertEquals(app.getString(R.string.text_promotion_sns_02), ShadowToast.getTextOfLatestToast());
		click(reward, AlertDialog.BUTTON_POSITIVE);
		// Positive opens MyFortune with show_elnera n, and the member's presents count becomes 2.
		assertEquals("MyFortune n", next(pa));
		assertEquals(2, member.getInt("presents"));
		// A second follow from a new screen shows a dialog again, but with toast sns_03 instead.
		start(PromotionApp.class, extras("4")).findViewById(R.id.pr_last_left).performClick();
		dialogAfter(reward);
		assertEquals(app.getString(R.string.text_promotion_sns_03), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void surveyAsksOneQuestionAtATimeAndPostsTheAnswers() throws Exception {
		PromotionQuestion q = start(PromotionQuestion.class, extras("8"));
		// The first question is loaded from the server. Answer 2 moves on to the second and last
		// question, shown as (2/2).
		waitFor(() -> text(q, R.id.survey_text_q).equals("Do you have a City Bank card?"));
		q.findViewById(R.id.survey_text_2).performClick();
		assertEquals("Which City Bank card has no yearly fee?", text(q, R.id.survey_text_q));
		assertTrue(text(q, R.id.survey_textprogress).endsWith("(2/2)"));
		q.findViewById(R.id.survey_text_1).performClick();
		// Answer 1 to the second question brings a dialog with toast_15, and the screen stays on
		// that question.
		AlertDialog wrong = dialogAfter(null);
		assertEquals(app.getString(R.string.toast_15), shadowOf(wrong).getMessage());
		click(wrong, AlertDialog.BUTTON_POSITIVE);
		q.findViewById(R.id.survey_text_3).performClick();
		// Answer 3 is accepted. The posted answers hold only the accepted choice for each
		// question, keyed by survey_seq 81 and 82.
		click(dialogAfter(wrong), AlertDialog.BUTTON_POSITIVE);
		assertEquals("MyFortune y", next(q));
		assertEquals("[{\"question\":\"2\",\"survey_seq\":\"81\"},{\"question\":\"3\",\"survey_seq\":\"82\"}]",
				server.progress(member, "8").getJSONArray("answers").toString());
		assertEquals(5, member.getJSONArray("tickets").length());
	}

	@Test
	public void promotionGetDataJoinsAndRoutesOrEndsOnAnOldSession() throws Exception {
		// A bare Activity is enough, since the helper only needs an activity to start screens from
		// and to finish.
		Activity activity = Robolectric.setupActivity(Activity.class);
		PromotionGetData data = new PromotionGetData();
		// The helper joins promotion 7 on the server, setting promotion_abusing to 1, and starts
		// its video ad.
		data.promotion_JSON(activity, "7");
		assertEquals("AdVideo 7", next(activity));
		assertEquals("1", server.progress(member, "7").getString("promotion_abusing"));
		data.promotion_JSON(activity, "1");
		assertEquals("AdImage 1", next(activity));
		// With a stale session, the follow and app info requests end with toast_11 and toast_08.
		// The activity is left finishing with ElneRa.finish_activity set.
		ElneRa.session_id = "old";
		data.sns_info_JSON(activity, "4");
		assertEquals(app.getString(R.string.toast_11), ShadowToast.getTextOfLatestToast());
		data.app_info_JSON(activity, "10");
		assertEquals(app.getString(R.string.toast_08), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing() && ElneRa.finish_activity);
	}
}
