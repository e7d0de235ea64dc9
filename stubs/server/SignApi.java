// The sign area of the replacement for ElneRa's backend: log in and out, sign up with a phone check, password reset.
package server;

import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import static server.ElneRaServer.fail;
import static server.ElneRaServer.ok;

class SignApi {
	static final String[] FIELDS = {"member_name", "member_birthday", "member_gender", "member_cell_no", "member_zip_code_1",
			"member_zip_code_2", "member_email", "member_national_no"};
	static final Random random = new Random();

	static void register(ElneRaServer s) {
		s.on("/sign/login", (p, m) -> {
			JSONObject member = s.members.get(p.getOrDefault("member_id", ""));
			if (member == null) {
				return fail("e_301");
			}
			if (!member.getString("member_password").equals(p.get("member_password"))) {
				return fail("e_304");
			}
			String id = member.getString("member_id"), sid = UUID.randomUUID().toString().replace("-", "");
			s.sessions.values().removeIf(id::equals);
			s.sessions.put(sid, id);
			JSONObject vo = new JSONObject().put("member_id", id).put("sessionID", sid);
			for (String f : FIELDS) {
				vo.put(f, member.optString(f));
			}
			return ok().put("MemberVO", vo);
		});
		s.onSession("/sign/logout", (p, m) -> {
			s.sessions.remove(p.get("sessionID"));
			return ElneRaServer.result("1", "s_200");
		});
		s.on("/sign/memberIdCheck", (p, m) -> taken(s, p.get("member_id"), null, null));
		s.on("/member/selectEmailCheck", (p, m) -> taken(s, null, null, p.get("member_email")));
		s.on("/sign/cellNoAuthenticationCheck", (p, m) -> {
			JSONObject a = taken(s, null, p.get("member_cell_no"), null);
			if (a.getString("result_code").equals("1")) {
				JSONObject all = s.data.optJSONObject("certifications");
				if (all == null) {
					s.data.put("certifications", all = new JSONObject());
				}
				String seq = String.valueOf(all.length() + 1), no = String.format("%04d", random.nextInt(10000));
				all.put(seq, new JSONObject().put("certify_no", no).put("member_national_no", p.getOrDefault("member_national_no", ""))
						.put("member_cell_no", p.get("member_cell_no")).put("time", System.currentTimeMillis()));
				a.put("certify_seq", seq);
			}
			return a;
		});
		s.on("/sign/cellNoAuthenticationPermision", (p, m) -> {
			JSONObject all = s.data.optJSONObject("certifications");
			JSONObject c = all == null ? null : all.optJSONObject(p.getOrDefault("certify_seq", ""));
			if (c == null || System.currentTimeMillis() - c.getLong("time") > 180000) {
				return fail("e_2304");
			}
			if (!c.getString("certify_no").equals(p.get("certify_no"))) {
				return ElneRaServer.result("2", "e_2303");
			}
			c.put("confirmed", true);
			return ok().put("member_cell_no", c.getString("member_cell_no"));
		});
		s.on("/sign/memberInsertProc", (p, m) -> {
			String id = p.getOrDefault("member_id", "");
			JSONObject a = p.getOrDefault("member_password", "").isEmpty() ? fail("e_2300") : taken(s, id, p.get("member_cell_no"), null);
			if (!a.getString("result_code").equals("1")) {
				return a;
			}
			JSONObject member = new JSONObject().put("member_id", id).put("member_password", p.get("member_password"))
					.put("member_terms_yn", p.getOrDefault("member_terms_yn", "")).put("member_info_use_terms_yn", p.getOrDefault("member_info_use_terms_yn", ""));
			for (String f : FIELDS) {
				member.put(f, p.getOrDefault(f, ""));
			}
			s.members.put(id, member);
			return a.put("member_id", id);
		});
		s.on("/sign/memberPassLinkWebModify", (p, m) -> {
			JSONObject member = s.memberWith("member_email", p.getOrDefault("member_email", ""));
			if (member == null || member.getString("member_email").isEmpty()) {
				return fail("e_2306");
			}
			JSONArray mails = s.data.optJSONArray("mails");
			if (mails == null) {
				s.data.put("mails", mails = new JSONArray());
			}
			mails.put(new JSONObject().put("to", member.getString("member_email")).put("member_id", member.getString("member_id"))
					.put("subject", "ElneRa password").put("key", UUID.randomUUID().toString()));
			return ok().put("member_email", member.getString("member_email"));
		});
	}

	static JSONObject taken(ElneRaServer s, String id, String cell, String email) {
		String value = id != null ? id : cell != null ? cell : email;
		if (value == null || value.trim().isEmpty()) {
			return fail("e_2300");
		}
		if (id != null && s.members.containsKey(id)) {
			return fail("e_2301");
		}
		if (cell != null && s.memberWith("member_cell_no", cell) != null) {
			return fail("e_2302");
		}
		if (email != null && s.memberWith("member_email", email) != null) {
			return fail("e_2305");
		}
		return ok();
	}
}
