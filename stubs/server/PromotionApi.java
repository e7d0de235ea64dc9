// The promotion area of the replacement for ElneRa's backend: the promotions, each with the member's own progress.
package server;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class PromotionApi {
	static final int PAGE = 15;

	static void register(ElneRaServer s) {
		s.onSession("/promotion/prList", (p, m) -> {
			int page = Math.max(1, Integer.parseInt(p.getOrDefault("page_position", "1")));
			JSONArray list = new JSONArray();
			for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, s.promotions.size()); i++) {
				list.put(item(s, s.promotions.get(i), m));
			}
			return ElneRaServer.ok().put("list", list).put("page_position", String.valueOf(page))
					.put("total_count", String.valueOf(s.promotions.size()));
		});
	}

	static JSONObject item(ElneRaServer s, JSONObject pr, JSONObject m) throws Exception {
		String seq = pr.getString("promotion_seq");
		JSONObject item = new JSONObject().put("promotion_option", "0281").put("promotion_option_status", "y")
				.put("promotion_sub_type_info", "").put("image_path", "/files/promotion/" + seq + ".png");
		for (JSONObject from : new JSONObject[] {pr, s.progress(m, seq)}) {
			for (Iterator<String> k = from.keys(); k.hasNext();) {
				String key = k.next();
				item.put(key, from.get(key));
			}
		}
		return item;
	}
}
