/*
 * Exercises the event list, the event viewer and the web page screen. The tests add events to the
 * server's data by copying the second seeded event and changing its event_seq. They then read the
 * screens after waitFor lets loads and image downloads arrive.
 */
package com.elnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnera.activity.event.EventList;
import com.elnera.activity.event.EventViewer;
import com.elnera.activity.event.WebPage;
import com.elnera.activity.lotto.ad.AdVideo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import server.ElneRaServer;

public class EventTest extends ElneRaTest {

	@Test
	public void runningEventsPageByPageOpenTheirLinkOrAd() throws Exception {
		login("elnera01", "pass1234");
		JSONArray events = server.data.getJSONArray("events");
		// Adds 14 copies with seq 4 to 17. With the two seeded events that makes 16, one more than
		// the 15 that the first load shows.
		for (int seq = 4; seq < 18; seq++) {
			events.put(new JSONObject(events.getJSONObject(1).toString()).put("event_seq", "" + seq));
		}
		EventList list = start(EventList.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.eventlist);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 15);
		// Selecting row 14 scrolls to the end of the first page, and the list then fetches the
		// rest. Reaching 16 means the second page added exactly the one remaining event.
		rows.setSelection(14);
		waitFor(() -> rows.getAdapter().getCount() == 16);

		rows.performItemClick(null, 1, 1);
		EventViewer viewer = (EventViewer) follow(list);
		assertEquals("Summer bonus balls", PointTest.text(viewer, R.id.event_title));
		// The viewer shows the start and end dates run together with no separator.
		assertEquals("2013-07-012099-12-31", PointTest.text(viewer, R.id.event_date));
		assertEquals("One extra ball for every survey in July.", PointTest.text(viewer, R.id.event_txt));
		waitFor(() -> ((ImageView) viewer.findViewById(R.id.event_img)).getDrawable() != null);
		// This event's button opens its page link in a browser through ACTION_VIEW.
		viewer.findViewById(R.id.event_button).performClick();
		Intent browser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(ElneRaServer.ADDRESS + "/files/event/2.html", browser.getDataString());

		// The first row's button starts the ad video for promotion 7 instead.
		rows.performItemClick(null, 0, 0);
		EventViewer app = (EventViewer) follow(list);
		app.findViewById(R.id.event_button).performClick();
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals(AdVideo.class.getName(), ad.getComponent().getClassName());
		assertEquals("7", ad.getStringExtra("promotion_seq"));
	}

	@Test
	public void reusedRowShowsNoPictureOfItsFormerEvent() throws Exception {
		login("elnera01", "pass1234");
		JSONArray events = server.data.getJSONArray("events");
		// A copy with no representative_images, so its row has no picture to fetch.
		JSONObject bare = new JSONObject(events.getJSONObject(1).toString()).put("event_seq", "4");
		bare.remove("representative_images");
		events.put(bare);
		EventList list = start(EventList.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.eventlist);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		// Binds row 0 with a picture, then reuses that same view for row 2, whose event has none.
		// After row 1's download completes, the reused view must still have no bitmap.
		View row = rows.getAdapter().getView(0, null, rows);
		rows.getAdapter().getView(2, row, rows);
		ImageView later = (ImageView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.event_item_img);
		waitFor(() -> ((BitmapDrawable) later.getDrawable()).getBitmap() != null);
		assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.event_item_img)).getDrawable()).getBitmap());
	}

	@Test
	public void webPageShowsItsUrl() {
		String url = ElneRaServer.ADDRESS + "/files/event/2.html";
		WebPage page = start(WebPage.class, new Intent().putExtra("url", url));
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The page loads the url extra. A link to an mp4 file is taken over and opened as
		// video/mp4 instead of inside the WebView.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ElneRaServer.ADDRESS + "/files/ad/7.mp4"));
		assertEquals("video/mp4", shadowOf(page).getNextStartedActivity().getType());
	}
}
