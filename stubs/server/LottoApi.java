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

	// the last drawn round's winners, and the members who won the presents of the promotions
	static JSONObject winners(ElneRaServer s) throws Exception {
		JSONArray rounds = s.data.getJSONArray("lotto"), lotto = new JSONArray(), presents = new JSONArray();
		JSONObject round = null;
		for (int i = 0; i < rounds.length(); i++) {
			round = rounds.getJSONObject(i).getJSONArray("win_numbers").length() > 0 ? rounds.getJSONObject(i) : round;
		}
		JSONArray won = round.optJSONArray("winners"), numbers = round.getJSONArray("win_numbers");
		for (int i = 0; won != null && i < won.length(); i++) {
			JSONObject w = who(s.members.get(won.getJSONObject(i).getString("member_id"))).put("win_amount", won.getJSONObject(i).getString("win_amount"));
			for (int n = 0; n < 4; n++) {
				w.put("lotto_num_" + (n + 1), numbers.get(n).toString());
			}
			lotto.put(w);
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

	static JSONObject who(JSONObject member) throws Exception {
		JSONObject w = new JSONObject();
		for (String f : new String[] {"member_name", "member_zip_code_1", "member_zip_code_2"}) {
			w.put(f, member.getString(f));
		}
		return w;
	}
}
