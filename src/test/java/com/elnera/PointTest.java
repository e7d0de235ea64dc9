/*
 * Drives the point screens against the test server after logging in: the tab bar's point button
 * leading to the info screen, the history list that fetches more rows as it is scrolled, and the
 * popup for a single point use. Each test starts an activity, waits for its asynchronous loading
 * and then checks view text or adapter rows.
 */
package com.elnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnera.activity.event.EventList;
import com.elnera.activity.point.PointInfo;
import com.elnera.activity.point.PointList;
import com.elnera.activity.point.pop.PopPointUse;
import com.elnera.dao.PointListDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class PointTest extends ElneRaTest {

	@Before
	public void login() {
		login("elnera01", "pass1234");
	}

	@Test
	public void tabBarOpensPointInfoWithNameBalanceAndBanner() {
		EventList events = start(EventList.class, new Intent());
		events.findViewById(R.id.tap_btn_point).performClick();
		Activity info = follow(events);
		assertTrue(info instanceof PointInfo);
		// The name line only has to start with the member's name; whatever follows it is not
		// checked.
		assertTrue(text(info, R.id.point_txt1).startsWith("Li Wei "));
		assertEquals("470", text(info, R.id.point_txt2));
		ImageView banner = (ImageView) info.findViewById(R.id.point_banner);
		// The banner image arrives asynchronously, so the test passes once any drawable has been
		// set.
		waitFor(() -> banner.getDrawable() != null);
	}

	@Test
	public void historyLoadsPageAfterPage() throws Exception {
		JSONArray points = server.members.get("elnera01").getJSONArray("points");
		// Fourteen entries, for days 10 to 23, are added to the member's server history before the
		// list opens, so the history outgrows the first page.
		for (int day = 10; day < 24; day++) {
			points.put(new JSONObject().put("reg_date", "2013-07-" + day).put("point_type", "0502").put("point", 10));
		}
		PointList list = start(PointList.class, new Intent());
		ListView rows = (ListView) list.findViewById(R.id.point_list);
		// The first page counts as loaded once at least 15 rows are bound. Selecting row 14, the
		// last of them, is what asks for the next page.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 15);
		rows.setSelection(14);
		// That gives 18 rows in all: the 14 added entries plus the member's earlier history, whose
		// rows 15 and 17 are checked below.
		waitFor(() -> rows.getAdapter().getCount() == 18);
		PointListDao used = (PointListDao) rows.getAdapter().getItem(15);
		assertEquals("2013-06-09 Used 150 350", used.getDate() + " " + used.getType() + " " + used.getProcessing() + " " + used.getResult());
		assertEquals("Earned", ((PointListDao) rows.getAdapter().getItem(17)).getType());
	}

	@Test
	public void popShowsOnePointUse() {
		PopPointUse pop = start(PopPointUse.class, new Intent().putExtra("history", true).putExtra("store_name", "Lotus Mall")
				.putExtra("date", "2013/06/09").putExtra("use_point", "150").putExtra("have_point", 350));
		assertEquals("Lotus Mall (-) 150pts 2013/06/09", text(pop, R.id.text_store_name) + " " + text(pop, R.id.text_point) + " " + text(pop, R.id.text_date));
		// The total saved is the used and remaining points added together: 150 + 350 = 500.
		assertEquals("500pts 150pts 350pts", text(pop, R.id.text_total_save) + " " + text(pop, R.id.text_total_use) + " " + text(pop, R.id.text_have_point));
		pop.findViewById(R.id.history_pop_closebt).performClick();
		assertTrue(pop.isFinishing());
	}
}
