// The lotto area of the replacement for ElneRa's backend: the weekly rounds (the last one in the seed is the current one).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

class LottoApi {
	static void register(ElneRaServer s) {
		s.onSession("/lotto/lottoPopup", (p, m) -> {
			JSONObject round = current(s);
			boolean announced = round.getJSONArray("win_numbers").length() > 0;
			if ("2".equals(p.get("pop_type"))) {
				return winners(s);
			}
			return ElneRaServer.ok().put("pop_type", announced ? "2" : "1").put("number", round.getString("number"))
					.put("lot_date", round.getString("lot_date")).put("win_numbers", round.getJSONArray("win_numbers"));
		});
	}

	static JSONObject current(ElneRaServer s) throws Exception {
		JSONArray rounds = s.data.getJSONArray("lotto");
		return rounds.getJSONObject(rounds.length() - 1);
	}

	// the last drawn round's winning sets, and the members who won the presents of the promotions
	static JSONObject winners(ElneRaServer s) throws Exception {
		JSONArray rounds = s.data.getJSONArray("lotto"), lotto = new JSONArray(), presents = new JSONArray();
		JSONObject round = null;
		for (int i = 0; i < rounds.length(); i++) {
			round = rounds.getJSONObject(i).getJSONArray("win_numbers").length() > 0 ? rounds.getJSONObject(i) : round;
		}
		for (JSONObject member : s.members.values()) {
			JSONArray sets = MyElneRaApi.tickets(member, round.getString("number"), true);
			for (int i = 0; i < sets.length(); i++) {
				JSONObject w = who(member).put("win_amount", prize(s, sets.getJSONObject(i)));
				for (int n = 1; n <= 4; n++) {
					w.put("lotto_num_" + n, sets.getJSONObject(i).getString("lotto_num_" + n));
				}
				if (!w.getString("win_amount").equals("0")) {
					lotto.put(w);
				}
			}
		}
		for (JSONObject pr : s.promotions) {
			JSONArray got = new JSONArray();
			for (JSONObject member : s.members.values()) {
				if (pr.getString("promotion_reward_type").equals("0553") && s.progress(member, pr.getString("promotion_seq")).getString("promotion_yn").equals("y")) {
					got.put(who(member).put("giveaway_name", pr.getString("promotion_title")));
				}
			}
			if (got.length() > 0) {
				presents.put(new JSONObject().put("promotion_seq", pr.getString("promotion_seq")).put("promotion_name", pr.getString("promotion_title")).put("present_list", got));
			}
		}
		return ElneRaServer.ok().put("number", round.getString("number")).put("lotto_list", lotto).put("promotion_list", presents);
	}

	// the prize for how many of a set's 4 numbers its round drew
	static String prize(ElneRaServer s, JSONObject set) throws Exception {
		JSONArray rounds = s.data.getJSONArray("lotto");
		int matches = 0;
		for (int i = 0; i < rounds.length(); i++) {
			if (rounds.getJSONObject(i).getInt("number") != set.getInt("number")) {
				continue;
			}
			JSONArray drawn = rounds.getJSONObject(i).getJSONArray("win_numbers");
			for (int n = 0; n < drawn.length(); n++) {
				for (int k = 1; k <= 4; k++) {
					matches += drawn.getInt(n) == set.getInt("lotto_num_" + k) ? 1 : 0;
				}
			}
		}
		return s.data.getJSONObject("prizes").optString(String.valueOf(matches), "0");
	}

	static JSONObject who(JSONObject member) throws Exception {
		JSONObject w = new JSONObject();
		for (String f : new String[] {"member_name", "member_zip_code_1", "member_zip_code_2"}) {
			w.put(f, member.getString(f));
		}
		return w;
	}
}
