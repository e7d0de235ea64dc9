/*
 * Drives the social-network screens under Robolectric. Each test fills in a send, follow or list
 * screen, clicks through it, and checks the rows ResponseAct shows for the answer. The SDK classes
 * behind the screens answer with the request's own parameters, so each assertion checks what the
 * screen sent: a text, a graph path or a picture's byte count. The helpers build on one another.
 * send types the text, clicks send and reads the response screen through shown, which waits
 * because the answers come from worker threads. pick and withPicture choose a picture through the
 * image dialog first.
 */
package com.elnera.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnera.ElneRaTest;
import com.elnera.R;
import com.elnera.sns.handler.SampleParser;
import com.renren.api.connect.android.Renren;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

// The social-network screens, answered by the SDK stand-ins.
public class SnsTest extends ElneRaTest {

	/** waits for ResponseAct's rows, one "key:value" a line */
	private String shown(Activity resp) {
		LinearLayout list = (LinearLayout) resp.findViewById(R.id.lyt_list);
		// The answers come from worker threads, so the list can still be empty right after the
		// click. This blocks only until the first row appears, not until every row has.
		waitFor(() -> list.getChildCount() > 0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Rows without a key view are skipped. Key and value are joined with no separator, so
			// an expected part such as API:update must match the two texts run together.
			if (row.findViewById(R.id.txt_key) != null)
				s.append(((TextView) row.findViewById(R.id.txt_key)).getText()).append(((TextView) row.findViewById(R.id.txt_value)).getText()).append('\n');
		}
		return s.toString();
	}

	/**
	 * The whole shown text is the failure message, so a failing part prints everything the screen
	 * displayed. With no parts it checks nothing.
	 */
	private static void has(String shown, String... parts) {
		for (String part : parts)
			assertTrue(shown, shown.contains(part));
	}

	/** picks the image dialog's item; the gallery answers with the Uri */
	private void pick(Activity act, int item, Uri pic) {
		// As the tests use them, item 0 is the camera, item 1 the gallery and item 2 a web
		// address.
		act.findViewById(R.id.btn_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// With a null pic the item is only chosen and no result is delivered. That suits the
		// camera, whose result the caller delivers itself, and the address item, which needs none.
		if (pic != null)
			shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pic));
	}

	/**
	 * Types into the edt field, clicks send, then reads the rows of the screen that follow gives
	 * for act. So it fits only screens whose send leads to ResponseAct.
	 */
	private String send(Activity act, String text) {
		((EditText) act.findViewById(R.id.edt)).setText(text);
		act.findViewById(R.id.btn_send).performClick();
		return shown(follow(act));
	}

	/**
	 * Switches the screen to picture mode with rd_pic before picking pic from the gallery (item
	 * 1), leaving it ready for send.
	 */
	private Activity withPicture(Class<? extends Activity> cls, Intent intent, File pic) throws Exception {
		Activity act = start(cls, intent);
		act.findViewById(R.id.rd_pic).performClick();
		pick(act, 1, Uri.fromFile(pic));
		return act;
	}

	/** starts ResponseAct and recreates it once shown, as a rotation does */
	private ResponseAct rotated(Intent intent) {
		// setClass changes the caller's intent too, not just a copy.
		ActivityController<ResponseAct> screen = Robolectric.buildActivity(ResponseAct.class, intent.setClass(app, ResponseAct.class)).setup();
		// Waiting on the first instance makes sure its rows were built before recreate. The second
		// wait then checks that they come back on the new instance.
		shown(screen.get());
		ResponseAct page = screen.recreate().get();
		shown(page);
		return page;
	}

	private File picture() throws Exception {
		File pic = new File(app.getCacheDir(), "pic.jpg");
		// Five bytes, not a real image. The SDK classes only count what they receive, which is why
		// 5 appears as pic, filename and size in the expected answers. The same path is
		// overwritten on each call.
		Files.write(pic.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		return pic;
	}

	@Test
	public void weiboPostsTextPictureFileOrUrl() throws Exception {
		// Plain text goes to update with null and two 0.0 values after it, and the answer echoes
		// the text as status.
		has(send(start(SendAct.class, new Intent()), "hello weibo"), "SNS:Sina Weibo/\u65b0\u6d6a\u5fae\u535a\n", "API:update\n",
				"API param:hello weibo, null, 0.0, 0.0\n", "Whole Repsonse (Success):{", "\"status\": \"hello weibo\"");
		File pic = picture();
		// A gallery file switches the call to upload, whose params carry the file's path.
		has(send(withPicture(SendAct.class, new Intent(), pic), "with file"), "SNS:Sina Weibo", "API:upload\n",
				"API param:with file, " + pic.getPath(), "\"status\": \"with file\"", "\"pic\": ");
		// Item 2 is given no Uri, yet the call becomes uploadUrlText with a fixed image address.
		// The answer's JSON escapes each slash as \/.
		SendAct act = start(SendAct.class, new Intent());
		act.findViewById(R.id.rd_pic).performClick();
		pick(act, 2, null);
		has(send(act, "with url"), "API:uploadUrlText\n", "API param:with url, http://www.snsdemo.example/images/logo.png",
				"\"status\": \"with url\"", "\"url\": \"http:\\/\\/www.snsdemo.example\\/images\\/logo.png\"");
	}

	/** the gallery's content Uri and the camera's file give the picture, also when the screen was recreated meanwhile */
	@Test
	public void pickedPictureIsItsFile() throws Exception {
		File pic = picture();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Answers every query with one row whose _data column is the test file's path, so
		// resolving the gallery's content Uri leads to pic.
		ContentProvider media = new ContentProvider() {
			@Override public Cursor query(Uri u, String[] cols, String sel, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
				c.addRow(new Object[] { 7, "pic.jpg", pic.getPath() });
				return c;
			}
			@Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
			@Override public boolean onCreate() { return true; }
			@Override public String getType(Uri u) { return "image/jpeg"; }
			@Override public Uri insert(Uri u, ContentValues v) { return null; }
			@Override public int delete(Uri u, String sel, String[] args) { return 0; }
			@Override public int update(Uri u, ContentValues v, String sel, String[] args) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		media.attachInfo(app, info);
		// Registered under media, the authority in uri, so the screens' resolver reaches this
		// provider.
		ShadowContentResolver.registerProviderInternal("media", media);
		// The camera case runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Parallel arrays indexed by i: each screen gets the extras it needs, the QQ screen a
		// graph path in URL and the Renren photo screen a session.
		Intent[] intents = { new Intent(), new Intent(), new Intent().putExtra("URL", "t/add_pic_t"), new Intent().putExtra("Renren", new Renren()) };
		Class<?>[] screens = { SendAct.class, SendAct_Kaixin.class, SendAct_QQ.class, SendAct_RenrenPhoto.class };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			ActivityController<Activity> screen = Robolectric.buildActivity((Class<Activity>) screens[i], intents[i].setClass(app, screens[i])).setup();
			pick(screen.get(), 1, uri);
			// After a gallery pick the picture button must show the resolved file path, not the
			// content Uri.
			assertEquals(pic.getPath(), text(screen.get(), R.id.btn_pic));
			pick(screen.get(), 0, null);
			// The camera intent is taken before recreating, and its result, an Intent with no
			// data, goes to the new instance. The button must then name an existing file, so the
			// camera's target has to outlast the recreation.
			Intent camera = shadowOf(screen.get()).getNextStartedActivity();
			Activity act = screen.recreate().get();
			shadowOf(act).receiveResult(camera, Activity.RESULT_OK, new Intent());
			assertTrue(text(act, R.id.btn_pic), new File(text(act, R.id.btn_pic)).isFile());
		}
	}

	@Test
	public void followListsUsersThenFollowsAndUnfollows() {
		FollowAct act = start(FollowAct.class, new Intent());
		act.findViewById(R.id.btn_follow).performClick();
		// The uid field is still empty, so the follow is expected to end in a system error
		// carrying the number-parse message for an empty string.
		has(shown(follow(act)), "API:api.weibo.com/2/friendships/create\n", "Whole Repsonse (Error in System):For input string: \"\"");
		act.findViewById(R.id.btn_getusers).performClick();
		// Waits past any progress dialog until the latest dialog is the users list.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
		// WeiboAPI.request answers count statuses with id page*1000+i. Ten rows come back, and at
		// page 1 the third row (i = 3) gives uid 1003 and screen name user1003.
		assertEquals(10, users.getListView().getCount());
		shadowOf(users).clickOnItem(2);
		assertEquals("1003", ((EditText) act.findViewById(R.id.edt_uid)).getText().toString());
		assertEquals("user1003", ((EditText) act.findViewById(R.id.edt_screenname)).getText().toString());
		((EditText) act.findViewById(R.id.edt_uid)).setText("5005");
		((EditText) act.findViewById(R.id.edt_screenname)).setText("fang");
		act.findViewById(R.id.btn_follow).performClick();
		// A uid this account does not follow yet is followed, and uid and screen name are echoed
		// back.
		has(shown(follow(act)), "API:api.weibo.com/2/friendships/create\n", "API param:5005, fang\n", "\"uid\": 5005", "\"screen_name\": \"fang\"");
		act.findViewById(R.id.btn_unfollow).performClick();
		// Unfollow calls destroy for the same uid, which WeiboAPI drops from this account's
		// follows.
		has(shown(follow(act)), "API:api.weibo.com/2/friendships/destroy\n", "\"uid\": 5005");
	}

	@Test
	public void qqPostsToQzoneAndWeiboAndListsFriends() throws Exception {
		SendListQQAct list = start(SendListQQAct.class, new Intent());
		LinearLayout btns = (LinearLayout) list.findViewById(R.id.lyt_list);
		btns.getChildAt(0).performClick();
		// The first list button opens a QQ send screen for the Qzone topic path.
		Intent qzone = shadowOf(list).getNextStartedActivity();
		assertEquals("shuoshuo/add_topic", qzone.getStringExtra("URL"));
		// ret is 0 because Tencent.createInstance sets an expiry of Long.MAX_VALUE. graph_path
		// echoes the URL extra with its slash escaped.
		has(send(start(qzone), "to qzone"), "SNS:QQ\n", "API:Send\n", "\"ret\": 0", "\"graph_path\": \"shuoshuo\\/add_topic\"", "\"content\": \"to qzone\"");
		// The same Qzone path with a picture is expected to be refused with an SNS error rather
		// than sent.
		has(send(withPicture(SendAct_QQ.class, qzone, picture()), "no"), "Error in the SNS):Shuoshuo cannot directly upload pics");
		btns.getChildAt(1).performClick();
		Intent weibo = shadowOf(list).getNextStartedActivity();
		// The second button's path is t/add_pic_t, and Tencent.requestAsync turns the picture's
		// bytes into their count, 5.
		has(send(withPicture(SendAct_QQ.class, weibo, picture()), "to weibo"), "\"graph_path\": \"t\\/add_pic_t\"", "\"content\": \"to weibo\"", "\"pic\": 5");
		FriendsListQQAct friends = start(FriendsListQQAct.class, new Intent());
		btns = (LinearLayout) friends.findViewById(R.id.lyt_list);
		String[] apis = { "user/get_app_friends", "relation/get_fanslist", "relation/get_idollist" };
		for (int i = 0; i < 3; i++) {
			btns.getChildAt(i).performClick();
			// Each friends button sends its own path, and the echoed openid must be the one held
			// by ApiQQAct's instance. The first call sends empty data; the other two send reqnum
			// 10.
			has(shown(follow(friends)), "API:" + apis[i] + "\n", "\"ret\": 0", "\"openid\": \"" + ApiQQAct.getTencentInstance().getOpenId() + "\"", i == 0 ? "\"data\": {}" : "\"reqnum\": \"10\"");
		}
	}

	@Test
	public void kaixinAddsRecordThenLikesAndUnlikesIt() throws Exception {
		has(send(start(SendAct_Kaixin.class, new Intent()), "kaixin text"), "SNS:Kaixin/\u5f00\u5fc3\u7f51\n", "API:Send\n", "Notes:",
				"\"request\": \"\\/records\\/add.json\"", "\"content\": \"kaixin text\"");
		// Kaixin.uploadContent replaces each uploaded stream with its byte count under its key.
		has(send(withPicture(SendAct_Kaixin.class, new Intent(), picture()), "kaixin pic"), "\"content\": \"kaixin pic\"", "\"filename\": 5");
		// The missing file cannot be opened, and the shown error is expected to begin with its
		// path.
		has(send(withPicture(SendAct_Kaixin.class, new Intent(), new File("/gone.jpg")), "x"), "Whole Repsonse (Error in System):/gone.jpg");
		// A records answer is given straight to ResponseAct: one record, rid 77, owned by uid 9.
		// The Kaixin parser class turns it into the text checked below.
		Intent records = new Intent().putExtra(ResponseAct.SNS_NAME, "Kaixin/\u5f00\u5fc3\u7f51").putExtra(ResponseAct.API_NAME, "records")
				.putExtra(ResponseAct.RESPONSE, new String[] { "REPONSE_OK", "{\"data\":[{\"rid\":\"77\",\"user\":{\"uid\":\"9\"}}]}" })
				.putExtra(ResponseAct.PARSER_CLS, SampleParser.Hdl_Kainxin_PagesGetList.class);
		ResponseAct page = rotated(records);
		TextView record = (TextView) ((LinearLayout) page.findViewById(R.id.lst)).getChildAt(0);
		assertEquals("Resource:77 Owner:9", record.getText().toString());
		// With the like option chosen, tapping the record sends like/create with the record's id
		// and owner.
		page.findViewById(R.id.rd_like).performClick();
		record.performClick();
		has(shown(follow(page)), "\"request\": \"\\/like\\/create.json\"", "\"objid\": \"77\"", "\"ouid\": \"9\"");
		((RadioGroup) page.findViewById(R.id.rd_group)).getChildAt(1).performClick();
		// After the group's second option is chosen, the same tap sends like/cancel instead.
		record.performClick();
		has(shown(follow(page)), "\"request\": \"\\/like\\/cancel.json\"", "\"objid\": \"77\"");
	}

	@Test
	public void renrenPublishesStatusFeedAndPhoto() throws Exception {
		SendListAct_Renren list = start(SendListAct_Renren.class, new Intent().putExtra("Renren", new Renren()));
		LinearLayout btns = (LinearLayout) list.findViewById(R.id.lyt_list);
		btns.getChildAt(0).performClick();
		// The first button opens the status screen, which works with send.
		has(send(follow(list), "renren status"), "API:Send Status\n", "\"method\": \"status.set\"", "\"status\": \"renren status\"");
		btns.getChildAt(1).performClick();
		Activity feed = follow(list);
		((EditText) feed.findViewById(R.id.name)).setText("feed name");
		((EditText) feed.findViewById(R.id.message)).setText("feed message");
		// The feed screen has its own name and message fields and a run button instead of edt and
		// send.
		feed.findViewById(R.id.run).performClick();
		has(shown(follow(feed)), "SNS:RenRen/\u4eba\u4eba\u7f51\n", "API:Send Feed\n", "\"name\":\"feed name\"", "\"message\":\"feed message\"");
		btns.getChildAt(2).performClick();
		Activity photo = follow(list);
		// Sending before a photo is picked must fail, since PhotoUploadRequestParam.getParams
		// throws when the file is null.
		has(send(photo, "no photo"), "Whole Repsonse (Error in System):no photo file");
		pick(photo, 1, Uri.fromFile(picture()));
		// size 5 is the length of the five-byte file from picture.
		has(send(photo, "photo caption"), "\"method\": \"photos.upload\"", "\"caption\": \"photo caption\"", "\"size\": \"5\"");
		// The pages answer goes through rotated, so the parsed list must survive recreation. One
		// page is shown as name(id:page_id).
		ResponseAct pages = rotated(new Intent().putExtra(ResponseAct.SNS_NAME, "RenRen/\u4eba\u4eba\u7f51").putExtra("Renren", new Renren())
				.putExtra(ResponseAct.RESPONSE, new String[] { "REPONSE_OK", "[{\"name\":\"fans\",\"page_id\":\"5\"}]" })
				.putExtra(ResponseAct.PARSER_CLS, SampleParser.Hdl_Renren_PagesGetList.class));
		assertEquals("fans(id:5)", ((TextView) ((LinearLayout) pages.findViewById(R.id.lst)).getChildAt(0)).getText().toString());
	}
}
