package com.elnera.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import org.robolectric.shadows.ShadowAlertDialog;

// The social-network screens, answered by the SDK stand-ins.
public class SnsTest extends ElneRaTest {

	/** waits for ResponseAct's rows, one "key:value" a line */
	private String shown(Activity resp) {
		LinearLayout list = (LinearLayout) resp.findViewById(R.id.lyt_list);
		waitFor(() -> list.getChildCount() > 0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.txt_key) != null)
				s.append(((TextView) row.findViewById(R.id.txt_key)).getText()).append(((TextView) row.findViewById(R.id.txt_value)).getText()).append('\n');
		}
		return s.toString();
	}

	private static void has(String shown, String... parts) {
		for (String part : parts)
			assertTrue(shown, shown.contains(part));
	}

	/** picks the image dialog's item; the gallery answers with the file */
	private void pick(Activity act, int item, File pic) {
		act.findViewById(R.id.btn_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		if (pic != null)
			shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
	}

	private String send(Activity act, String text) {
		((EditText) act.findViewById(R.id.edt)).setText(text);
		act.findViewById(R.id.btn_send).performClick();
		return shown(follow(act));
	}

	private Activity withPicture(Class<? extends Activity> cls, Intent intent, File pic) throws Exception {
		Activity act = start(cls, intent);
		act.findViewById(R.id.rd_pic).performClick();
		pick(act, 1, pic);
		return act;
	}

	private File picture() throws Exception {
		File pic = new File(app.getCacheDir(), "pic.jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		return pic;
	}

	@Test
	public void weiboPostsTextPictureFileOrUrl() throws Exception {
		has(send(start(SendAct.class, new Intent()), "hello weibo"), "SNS:Sina Weibo/\u65b0\u6d6a\u5fae\u535a\n", "API:update\n",
				"API param:hello weibo, null, 0.0, 0.0\n", "Whole Repsonse (Success):{", "\"status\": \"hello weibo\"");
		File pic = picture();
		has(send(withPicture(SendAct.class, new Intent(), pic), "with file"), "SNS:Sina Weibo", "API:upload\n",
				"API param:with file, " + pic.getPath(), "\"status\": \"with file\"", "\"pic\": ");
		SendAct act = start(SendAct.class, new Intent());
		act.findViewById(R.id.rd_pic).performClick();
		pick(act, 2, null);
		has(send(act, "with url"), "API:uploadUrlText\n", "API param:with url, http://www.snsdemo.example/images/logo.png",
				"\"status\": \"with url\"", "\"url\": \"http:\\/\\/www.snsdemo.example\\/images\\/logo.png\"");
	}

	@Test
	public void followListsUsersThenFollowsAndUnfollows() {
		FollowAct act = start(FollowAct.class, new Intent());
		act.findViewById(R.id.btn_getusers).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog users = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(10, users.getListView().getCount());
		shadowOf(users).clickOnItem(2);
		assertEquals("1003", ((EditText) act.findViewById(R.id.edt_uid)).getText().toString());
		assertEquals("user1003", ((EditText) act.findViewById(R.id.edt_screenname)).getText().toString());
		((EditText) act.findViewById(R.id.edt_uid)).setText("5005");
		((EditText) act.findViewById(R.id.edt_screenname)).setText("fang");
		act.findViewById(R.id.btn_follow).performClick();
		has(shown(follow(act)), "API:api.weibo.com/2/friendships/create\n", "API param:5005, fang\n", "\"uid\": 5005", "\"screen_name\": \"fang\"");
		act.findViewById(R.id.btn_unfollow).performClick();
		has(shown(follow(act)), "API:api.weibo.com/2/friendships/destroy\n", "\"uid\": 5005");
	}

	@Test
	public void qqPostsToQzoneAndWeiboAndListsFriends() throws Exception {
		SendListQQAct list = start(SendListQQAct.class, new Intent());
		LinearLayout btns = (LinearLayout) list.findViewById(R.id.lyt_list);
		btns.getChildAt(0).performClick();
		Intent qzone = shadowOf(list).getNextStartedActivity();
		assertEquals("shuoshuo/add_topic", qzone.getStringExtra("URL"));
		has(send(start(qzone), "to qzone"), "SNS:QQ\n", "API:Send\n", "\"ret\": 0", "\"graph_path\": \"shuoshuo\\/add_topic\"", "\"content\": \"to qzone\"");
		has(send(withPicture(SendAct_QQ.class, qzone, picture()), "no"), "Error in the SNS):Shuoshuo cannot directly upload pics");
		btns.getChildAt(1).performClick();
		Intent weibo = shadowOf(list).getNextStartedActivity();
		has(send(withPicture(SendAct_QQ.class, weibo, picture()), "to weibo"), "\"graph_path\": \"t\\/add_pic_t\"", "\"content\": \"to weibo\"", "\"pic\": 5");
		FriendsListQQAct friends = start(FriendsListQQAct.class, new Intent());
		btns = (LinearLayout) friends.findViewById(R.id.lyt_list);
		String[] apis = { "user/get_app_friends", "relation/get_fanslist", "relation/get_idollist" };
		for (int i = 0; i < 3; i++) {
			btns.getChildAt(i).performClick();
			has(shown(follow(friends)), "API:" + apis[i] + "\n", "\"ret\": 0", "\"openid\": \"" + ApiQQAct.getTencentInstance().getOpenId() + "\"", i == 0 ? "\"data\": {}" : "\"reqnum\": \"10\"");
		}
	}

	@Test
	public void kaixinAddsRecordThenLikesAndUnlikesIt() throws Exception {
		has(send(start(SendAct_Kaixin.class, new Intent()), "kaixin text"), "SNS:Kaixin/\u5f00\u5fc3\u7f51\n", "API:Send\n", "Notes:",
				"\"request\": \"\\/records\\/add.json\"", "\"content\": \"kaixin text\"");
		has(send(withPicture(SendAct_Kaixin.class, new Intent(), picture()), "kaixin pic"), "\"content\": \"kaixin pic\"", "\"filename\": 5");
		has(send(withPicture(SendAct_Kaixin.class, new Intent(), new File("/gone.jpg")), "x"), "Whole Repsonse (Error in System):/gone.jpg");
		Intent records = new Intent().putExtra(ResponseAct.SNS_NAME, "Kaixin/\u5f00\u5fc3\u7f51").putExtra(ResponseAct.API_NAME, "records")
				.putExtra(ResponseAct.RESPONSE, new String[] { "REPONSE_OK", "{\"data\":[{\"rid\":\"77\",\"user\":{\"uid\":\"9\"}}]}" })
				.putExtra(ResponseAct.PARSER_CLS, SampleParser.Hdl_Kainxin_PagesGetList.class);
		ResponseAct page = start(ResponseAct.class, records);
		shown(page);
		TextView record = (TextView) ((LinearLayout) page.findViewById(R.id.lst)).getChildAt(0);
		assertEquals("Resource:77 Owner:9", record.getText().toString());
		page.findViewById(R.id.rd_like).performClick();
		record.performClick();
		has(shown(follow(page)), "\"request\": \"\\/like\\/create.json\"", "\"objid\": \"77\"", "\"ouid\": \"9\"");
		((RadioGroup) page.findViewById(R.id.rd_group)).getChildAt(1).performClick();
		record.performClick();
		has(shown(follow(page)), "\"request\": \"\\/like\\/cancel.json\"", "\"objid\": \"77\"");
	}

	@Test
	public void renrenPublishesStatusFeedAndPhoto() throws Exception {
		SendListAct_Renren list = start(SendListAct_Renren.class, new Intent().putExtra("Renren", new Renren()));
		LinearLayout btns = (LinearLayout) list.findViewById(R.id.lyt_list);
		btns.getChildAt(0).performClick();
		has(send(follow(list), "renren status"), "API:Send Status\n", "\"method\": \"status.set\"", "\"status\": \"renren status\"");
		btns.getChildAt(1).performClick();
		Activity feed = follow(list);
		((EditText) feed.findViewById(R.id.name)).setText("feed name");
		((EditText) feed.findViewById(R.id.message)).setText("feed message");
		feed.findViewById(R.id.run).performClick();
		has(shown(follow(feed)), "SNS:RenRen/\u4eba\u4eba\u7f51\n", "API:Send Feed\n", "\"name\":\"feed name\"", "\"message\":\"feed message\"");
		btns.getChildAt(2).performClick();
		Activity photo = follow(list);
		has(send(photo, "no photo"), "Whole Repsonse (Error in System):no photo file");
		pick(photo, 1, picture());
		has(send(photo, "photo caption"), "\"method\": \"photos.upload\"", "\"caption\": \"photo caption\"", "\"size\": \"5\"");
	}
}
