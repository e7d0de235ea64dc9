// The lotto area of the replacement for ElneRa's backend: the weekly rounds (the last one in the seed is the current one).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class LottoApi {
	static void register(ElneRaServer s) {
		s.onSession("/lotto/lottoPopup", (p, m) -> {
			JSONObject round = current(s);
			boolean announced = round.getJSONArray("win_numbers").length() > 0;
			return ElneRaServer.ok().put("pop_type", announced ? "2" : "1").put("number", round.getString("number"))
					.put("lot_date", round.getString("lot_date")).put("win_numbers", round.getJSONArray("win_numbers"));
		});
	}

	static JSONObject current(ElneRaServer s) throws Exception {
		JSONArray rounds = s.data.getJSONArray("lotto");
		return rounds.getJSONObject(rounds.length() - 1);
	}
}
