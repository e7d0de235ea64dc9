// The promotion steps the QR scanner (Scanner) takes on a "77..." code: the join request (the scanner names the
// promotion "ps", the promotion list "promotion_seq"), the promotion's task type, and the member's join mark.
package server;

import java.util.Map;

import org.json.JSONObject;

import static server.ElneRaServer.fail;
import static server.ElneRaServer.ok;

class ScanApi {
	static void register(ElneRaServer s) {
		s.onSession("/promotion/prJoinRequest", (p, m) -> {
			JSONObject pr = promotion(s, p);
			return pr == null ? fail("e_400") : PromotionApi.item(s, pr, m).put("file_orient", pr.optString("file_orient", "v"));
		});
		s.onSession("/promotion/prSubType", (p, m) -> {
			JSONObject pr = promotion(s, p);
			return pr == null ? fail("e_400")
					: ok().put("sns_type", pr.getString("promotion_sub_type")).put("promotion_title", pr.getString("promotion_title"));
		});
		s.onSession("/promotion/prAbusingEdit", (p, m) -> {
			JSONObject pr = promotion(s, p);
			if (pr == null) {
				return fail("e_400");
			}
			s.progress(m, pr.getString("promotion_seq")).put("promotion_abusing", p.getOrDefault("promotion_abusing", "1"));
			return ok();
		});
	}

	static JSONObject promotion(ElneRaServer s, Map<String, String> p) {
		return s.promotion(p.getOrDefault("promotion_seq", p.getOrDefault("ps", "")));
	}
}
