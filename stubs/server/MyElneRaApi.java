// The "My ElneRa" area of the replacement for ElneRa's backend: the member's tickets per round (member "tickets": a ticket
// without lotto_num_1..4 is not used yet), held presents (member "presents"), picked numbers, history and SMS invitations.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.ElneRaServer.fail;
import static server.ElneRaServer.ok;

class MyElneRaApi {
	static void register(ElneRaServer s) {
		s.onSession("/lotto/thisWeekPrizeLotto", (p, m) -> {
			JSONObject round = LottoApi.current(s);
			return ok().put("number", round.getString("number")).put("lot_date", round.getString("lot_date"))
					.put("status", m.optInt("presents") == 0 ? "1" : "2").put("pwc_flag", m.optString("member_zip_code_2").isEmpty() ? "0" : "1");
		});
		s.onSession("/lotto/elneRaHoldsList", (p, m) -> ok().put("elneRaHoldsCnt", String.valueOf(tickets(m, round(s), true).length()))
				.put("memberPresentHoldCnt", String.valueOf(m.optInt("presents"))));
		s.onSession("/elnera/thisWeekNotJoinLottoCnt", (p, m) -> ok().put("elneRaNotJoinCnt", String.valueOf(tickets(m, round(s), false).length())));
		s.onSession("/elnera/thisWeekElneraList", (p, m) -> ok().put("list", tickets(m, p.get("number"), true)));
		s.onSession("/elnera/myHistoryList", (p, m) -> {
			JSONArray list = tickets(m, null, true);
			for (int i = 0; i < list.length(); i++) {
				list.getJSONObject(i).put("win_amount", LottoApi.prize(s, list.getJSONObject(i)));
			}
			return ok().put("list", list);
		});
		s.onSession("/lotto/lottoNumUpdate", (p, m) -> {
			JSONArray free = tickets(m, round(s), false);
			if (free.length() == 0) {
				return fail("e_400");
			}
			JSONObject t = m.getJSONArray("tickets").getJSONObject(free.getJSONObject(0).getInt("index"));
			for (int i = 1; i <= 4; i++) {
				t.put("lotto_num_" + i, Integer.parseInt(p.get("lotto_num_0" + i)));
			}
			return ok().put("free_lotto_num", String.valueOf(free.length() - 1));
		});
		s.onSession("/sms/sendSMS", (p, m) -> {
			JSONArray numbers = new JSONArray(p.get("phone_number"));
			for (int i = 0; i < numbers.length(); i++) {
				PromotionApi.list(m, "invited").put(numbers.getJSONObject(i).getString("number"));
			}
			return ok().put("send_count", String.valueOf(numbers.length()));
		});
		s.onSession("/promotion/prShareRewardComfirm", (p, m) -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < PromotionApi.list(m, "invited").length(); i++) {
				JSONObject friend = s.memberWith("member_cell_no", PromotionApi.list(m, "invited").getString(i));
				if (friend != null) {
					list.put(new JSONObject().put("friend_name", friend.getString("member_name")));
				}
			}
			return ok().put("share_friend_num", String.valueOf(PromotionApi.list(m, "invited").length())).put("list", list);
		});
	}

	static String round(ElneRaServer s) throws Exception {
		return LottoApi.current(s).getString("number");
	}

	// copies of the member's used (or unused) tickets of a round (or of all rounds when round is null)
	static JSONArray tickets(JSONObject m, String round, boolean used) throws Exception {
		JSONArray all = m.optJSONArray("tickets"), out = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject t = all.getJSONObject(i);
			if ((round == null || t.getString("number").equals(round)) && t.has("lotto_num_1") == used) {
				out.put(new JSONObject(t.toString()).put("index", i).put("lotto_order", t.getString("number")));
			}
		}
		return out;
	}
}
