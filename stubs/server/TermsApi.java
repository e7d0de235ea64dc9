// The terms area of the replacement for ElneRa's backend: the texts of the service terms and the privacy policy.
package server;

class TermsApi {
	static void register(ElneRaServer s) {
		s.on("/terms/serviceUseTerms", (p, m) -> ElneRaServer.ok().put("contents", s.data.getJSONObject("terms").getString("service")));
		s.on("/terms/privateTerms", (p, m) -> ElneRaServer.ok().put("contents", s.data.getJSONObject("terms").getString("private")));
	}
}
