// The member area of the replacement for ElneRa's backend: a member changes the profile, the password and the bank account, or leaves.
package server;

import org.json.JSONObject;

import static server.ElneRaServer.fail;
import static server.ElneRaServer.ok;

class MemberApi {
	static final String[] BANK = {"bank_name", "bank_branch", "account_no", "member_address"};

	static void register(ElneRaServer s) {
		String[][] changes = {{"/sign/memberNameChange", "member_name"}, {"/sign/memberEmailChange", "member_email"},
				{"/sign/memberGenderChange", "member_gender"}, {"/sign/memberBirthDayChange", "member_birthday"},
				{"/sign/memberAddressChange", "member_zip_code_1", "member_zip_code_2"}};
		for (String[] c : changes) {
			s.onSession(c[0], (p, m) -> {
				for (int i = 1; i < c.length; i++) {
					if (p.getOrDefault(c[i], "").trim().isEmpty()) {
						return fail("e_2300");
					}
				}
				if (c[1].equals("member_email") && s.memberWith("member_email", p.get("member_email")) != null) {
					return fail("e_2305");
				}
				for (int i = 1; i < c.length; i++) {
					m.put(c[i], p.get(c[i]));
				}
				return ok();
			});
		}
		s.onSession("/sign/memberPassChange", (p, m) -> {
			if (!m.getString("member_password").equals(p.get("member_pass_ago"))) {
				return fail("e_304");
			}
			if (p.getOrDefault("member_pass_new", "").isEmpty()) {
				return fail("e_2300");
			}
			m.put("member_password", p.get("member_pass_new"));
			return ok();
		});
		s.onSession("/sign/memberDefection", (p, m) -> {
			if (!m.getString("member_password").equals(p.get("member_password"))) {
				return fail("e_304");
			}
			s.members.remove(m.getString("member_id"));
			s.sessions.values().removeIf(m.getString("member_id")::equals);
			return ok();
		});
		s.onSession("/sign/memberBankInfo", (p, m) -> {
			JSONObject bank = s.data.getJSONObject("banks").optJSONObject(m.getString("member_id")), a = ok();
			for (String f : BANK) {
				a.put(f, bank == null ? "" : bank.optString(f));
			}
			return a;
		});
		s.onSession("/sign/memberBankInfoChange", (p, m) -> {
			JSONObject bank = new JSONObject();
			for (String f : BANK) {
				if (p.getOrDefault(f, "").trim().isEmpty()) {
					return fail("e_2300");
				}
				bank.put(f, p.get(f));
			}
			s.data.getJSONObject("banks").put(m.getString("member_id"), bank);
			return ok();
		});
	}
}
