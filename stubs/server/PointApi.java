// The point area of the replacement for ElneRa's backend: each member's point history, saved (0502) and used (0503),
// newest first with the balance after each entry, and the balance it adds up to.
package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.ElneRaServer.ok;

class PointApi {
	static void register(ElneRaServer s) {
		s.onSession("/point/memberPointHolds", (p, m) -> {
			List<JSONObject> all = history(m);
			return ok().put("holdsPoints", all.isEmpty() ? "0" : all.get(0).getString("accumulate_point"));
		});
		s.onSession("/point/memberPointHistoryList", (p, m) -> ok().put("member_point_history", new JSONArray(ElneRaServer.page(history(m), p))));
	}

	static List<JSONObject> history(JSONObject m) throws Exception {
		JSONArray points = m.optJSONArray("points");
		List<JSONObject> all = new ArrayList<>();
		int sum = 0;
		for (int i = 0; points != null && i < points.length(); i++) {
			JSONObject e = points.getJSONObject(i);
			sum += (e.getString("point_type").equals("0502") ? 1 : -1) * e.getInt("point");
			all.add(0, new JSONObject(e.toString()).put("accumulate_point", String.valueOf(sum)));
		}
		return all;
	}
}
