/*
 * Backend stand-in (see StubServer): the account endpoints. Version check, sign-in with the stored
 * auth key, email and SNS login, sign-up (nickname / email check, join), password reset and change,
 * quit, push key and push settings, the SMS phone check, the language and country lists, the text
 * pages (terms, privacy, notices, guide) and the main screen's badge flags. Members live in
 * StubServer.users; what else these endpoints keep is in the fields of one AccountApi per server.
 */
package server;

import server.StubServer.Call;
import server.StubServer.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {

	/** Languages the service offers: NATCD (country of the flag), LANGNM, LANGCD. */
	static final String[][] LANGUAGES = {
			{"cn", "Chinese", "zh"}, {"us", "English", "en"}, {"kr", "Korean", "ko"}, {"jp", "Japanese", "ja"},
			{"fr", "French", "fr"}, {"de", "German", "de"}, {"es", "Spanish", "es"}, {"ru", "Russian", "ru"},
			{"it", "Italian", "it"}, {"pt", "Portuguese", "pt"}, {"vn", "Vietnamese", "vi"}, {"th", "Thai", "th"},
			{"id", "Indonesian", "id"}, {"sa", "Arabic", "ar"}};

	/** Countries a member can come from: CODE, NAME. */
	static final String[][] COUNTRIES = {
			{"chn", "China"}, {"twn", "Taiwan"}, {"kor", "Korea"}, {"jpn", "Japan"}, {"usa", "United States"},
			{"gbr", "United Kingdom"}, {"can", "Canada"}, {"aus", "Australia"}, {"fra", "France"},
			{"deu", "Germany"}, {"esp", "Spain"}, {"ita", "Italy"}, {"rus", "Russia"}, {"bra", "Brazil"},
			{"vnm", "Vietnam"}, {"tha", "Thailand"}, {"idn", "Indonesia"}, {"sau", "Saudi Arabia"}};

	/** The TYPE DEF_00028 answers: K forced update, Q notice, P pass. */
	public String versionType = "P";
	/** The MESSAGE DEF_00028 answers with (the update or notice text). */
	public String versionMessage = "";
	/** The newest app version any client reported; DEF_00123 answers it as VERSION. */
	public String latestVersion = "";
	/** SMS codes sent and not yet confirmed, by phone number. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** The service notices the "N" page lists, newest last. */
	public final List<String> notices = new ArrayList<String>();

	private final StubServer s;
	private final SecureRandom random = new SecureRandom();

	AccountApi(StubServer s) {
		this.s = s;
		notices.add("Welcome to GlobalFriend. Make friends all over the world!");
	}

	/** The AccountApi serving a server's account endpoints. */
	public static AccountApi of(StubServer s) {
		return ((Ep) s.endpoints.get("DEF_00028")).api();
	}

	/** Country name for a CODE, or the code itself when unknown. */
	public static String countryName(String code) {
		for (String[] c : COUNTRIES) if (c[0].equalsIgnoreCase(code)) return c[1];
		return code;
	}

	/** Language name for a LANGCD, or the code itself when unknown. */
	public static String languageName(String langCd) {
		for (String[] l : LANGUAGES) if (l[2].equalsIgnoreCase(langCd)) return l[1];
		return langCd;
	}

	/** Makes a member; signType E signs in with email + password, B / Q / C with the SNS id. */
	public User join(String signType, String signId, String email, String password, String nick) {
		User u = new User();
		u.seq = String.valueOf(s.nextSeq());
		u.signType = signType;
		u.signId = signType.equals("E") ? email : signId;
		u.email = email;
		u.password = password;
		u.nick = nick;
		s.users.put(u.seq, u);
		return u;
	}

	/** The member signing in with this type and id (the email for E), or null. */
	public User member(String signType, String signId) {
		for (User u : s.users.values()) {
			if (!u.signType.equals(signType)) continue;
			if (signType.equals("E") ? u.email.equalsIgnoreCase(signId) : u.signId.equals(signId)) return u;
		}
		return null;
	}

	private User byNick(String nick) {
		for (User u : s.users.values()) if (u.nick.equalsIgnoreCase(nick)) return u;
		return null;
	}

	private User byAuthKey(String key) {
		if (key.length() == 0) return null;
		for (User u : s.users.values()) if (u.authKey.equals(key)) return u;
		return null;
	}

	private void seenVersion(String ver) {
		if (ver.length() > 0 && compareVersions(ver, latestVersion) > 0) latestVersion = ver;
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String newAuthKey(User u) {
		u.authKey = UUID.randomUUID().toString().replace("-", "");
		return u.authKey;
	}

	/** Sign-up checks shared by DEF_00015 and DEF_00009: null when the nickname and email are free. */
	private String joinRefusal(String nick, String email) {
		if (nick.trim().length() == 0) return "Please enter a nickname.";
		if (byNick(nick.trim()) != null) return "This nickname is already in use.";
		if (email.trim().length() > 0 && s.userByEmail(email.trim()) != null) return "This email address is already registered.";
		return null;
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
				+ body + "</body></html>";
	}

	private JSONObject pushSetting(User u) throws Exception {
		JSONObject p = u.props.optJSONObject("pushSetting");
		if (p == null) {
			p = new JSONObject().put("CHAT", "Y").put("STORY", "Y").put("MAILBOX", "Y").put("RTYN", "N");
			u.props.put("pushSetting", p);
		}
		return p;
	}

	private abstract class Ep implements StubServer.Endpoint {
		AccountApi api() {
			return AccountApi.this;
		}
	}

	private void on(String name, Ep e) {
		s.endpoints.put(name, e);
	}

	static void install(final StubServer s) {
		new AccountApi(s).register();
	}

	private void register() {
		on("DEF_00028", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				seenVersion(c.s("VER"));
				return StubServer.ok().put("TYPE", versionType).put("MESSAGE", versionMessage);
			}
		});
		on("DEF_00002", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = byAuthKey(c.s("AUTHKEY"));
				if (u == null) return StubServer.fail("Please sign in.");
				seenVersion(c.s("APP_VERSION"));
				if (c.s("PUSH_KEY").length() > 0) u.pushKey = c.s("PUSH_KEY");
				return StubServer.ok().put("USERSEQ", u.seq).put("AUTHKEY", u.authKey);
			}
		});
		on("DEF_00200", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				JSONArray a = new JSONArray();
				for (String[] l : LANGUAGES) a.put(new JSONObject().put("NATCD", l[0]).put("LANGNM", l[1]).put("LANGCD", l[2]));
				return StubServer.ok().put("COUNT", String.valueOf(a.length())).put("CONTENT", a);
			}
		});
		on("DEF_00012", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				JSONArray a = new JSONArray();
				for (String[] n : COUNTRIES) a.put(new JSONObject().put("CODE", n[0]).put("NAME", n[1]));
				return StubServer.ok().put("COUNT", String.valueOf(a.length())).put("CONTENT", a);
			}
		});
		on("DEF_00007", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				String type = c.s("TYPE");
				User u = member(type, c.s("SIGNID"));
				if (u == null || (type.equals("E") && !u.password.equals(c.s("PASSWORD")))) {
					String why = type.equals("E") ? "The email or password is wrong." : "This account is not a member yet.";
					return StubServer.fail(why).put("TYPE", type);
				}
				seenVersion(c.s("APP_VERSION"));
				if (c.s("PUSH_KEY").length() > 0) u.pushKey = c.s("PUSH_KEY");
				return StubServer.ok().put("USERSEQ", u.seq).put("AUTHKEY", newAuthKey(u));
			}
		});
		on("DEF_00067", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				JSONArray a = new JSONArray();
				String device = c.s("DEVICEID");
				for (User u : s.users.values())
					if (device.length() > 0 && device.equals(u.deviceId) && u.signType.equals("E") && u.email.length() > 0)
						a.put(new JSONObject().put("EMAIL", u.email));
				return StubServer.ok().put("COUNT", String.valueOf(a.length())).put("CONTENT", a);
			}
		});
		on("DEF_00010", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = member("E", c.s("EMAIL"));
				if (u == null) return StubServer.fail("No member uses this email address.");
				StringBuilder pw = new StringBuilder();
				for (int i = 0; i < 8; i++) pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
				u.password = pw.toString();
				// The new password is only printed to this server's console; no mail is sent,
				// although the answer tells the client that one was, so whoever tests the reset
				// reads the password there.
				System.out.println("[stub] DEF_00010 mail to " + u.email + ": your new password is " + u.password);
				return StubServer.ok().put("DESCRIPTION", "A new password has been sent to " + u.email + ".");
			}
		});
		on("DEF_00003", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				return StubServer.ok();
			}
		});
		on("DEF_00015", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				String why = joinRefusal(c.s("NICK_NAME"), c.s("EMAIL"));
				return why == null ? StubServer.ok() : StubServer.fail(why);
			}
		});
		on("DEF_00009", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				String type = c.s("TYPE");
				String why = joinRefusal(c.s("NICK_NAME"), c.s("EMAIL"));
				if (why == null && !type.equals("E") && member(type, c.s("SIGNID")) != null) why = "This account is already a member.";
				if (why != null) return StubServer.fail(why);
				User u = join(type, c.s("SIGNID"), c.s("EMAIL").trim(), c.s("PASSWORD"), c.s("NICK_NAME").trim());
				u.sex = c.s("SEX");
				u.age = c.s("AGE");
				u.country = c.s("BNLT");
				u.wantLang = c.s("WLANG");
				u.lang = c.s("LANG");
				u.deviceId = c.s("DEVICE_ID");
				u.pushKey = c.s("PUSH_KEY");
				seenVersion(c.s("APP_VERSION"));
				return StubServer.ok().put("USERSEQ", u.seq);
			}
		});
		on("DEF_00005", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				String type = c.s("TYPE");
				String url;
				if (type.equals("A")) {
					url = s.page("terms.html", page("Terms of Use", "<p>1. GlobalFriend connects members who want to make friends "
							+ "and learn languages.</p><p>2. Be kind: members who harass others or post unlawful content are removed.</p>"
							+ "<p>3. You keep the rights to what you post and allow the service to show it to other members.</p>"));
				} else if (type.equals("P")) {
					url = s.page("privacy.html", page("Privacy Policy", "<p>We keep your email, nickname, gender, birth year, "
							+ "country, languages and photos to run the service.</p><p>Your data is deleted when you leave the service.</p>"));
				} else if (type.equals("N")) {
					StringBuilder b = new StringBuilder();
					for (int i = notices.size() - 1; i >= 0; i--) b.append("<p>").append(notices.get(i)).append("</p>");
					url = s.page("notice.html", page("Notices", b.toString()));
				} else if (type.equals("U")) {
					url = s.page("guide.html", page("Service guide", "<p>Stories: share photos, voice and text with the world.</p>"
							+ "<p>Penpals: find friends by country, gender and age and send a request.</p>"
							+ "<p>Chat: talk with your friends and translate any message.</p>"));
				} else {
					return StubServer.fail("Unknown page " + type);
				}
				return StubServer.ok().put("CONTENT", url);
			}
		});
		on("DEF_00123", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("Please sign in.");
				return StubServer.ok().put("VERSION", latestVersion).put("ALOGIN", "Y").put("SIGN_TYPE", u.signType)
						.put("EMAIL", u.email);
			}
		});
		on("DEF_00072", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("Please sign in.");
				// The other endpoints keep these flags up to date in the member's props.
				return StubServer.ok().put("PENPALYN", u.props.optString("PENPALYN", "N"))
						.put("CHAT_UNREADCNT", u.props.optString("CHAT_UNREADCNT", "0"))
						.put("NOTICEYN", u.props.optString("NOTICEYN", "N"));
			}
		});
		on("DEF_00019", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("Please sign in.");
				u.pushKey = c.s("PUSH_KEY");
				return StubServer.ok();
			}
		});
		on("DEF_00013", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = s.user(c.s("USERSEQ"));
				if (u == null || !u.authKey.equals(c.s("AUTHKEY"))) return StubServer.fail("Please sign in again.");
				s.users.remove(u.seq);
				return StubServer.ok();
			}
		});
		on("DEF_00025", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("Please sign in.");
				if (!u.password.equals(c.s("OPWD"))) return StubServer.fail("The current password is wrong.");
				u.password = c.s("CPWD");
				return StubServer.ok();
			}
		});
		on("DEF_00146", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				String phone = c.s("PHONE");
				if (phone.length() == 0) return StubServer.ok().put("SENDSMS", "N");
				String code = String.valueOf(100000 + random.nextInt(900000));
				smsCodes.put(phone, code);
				// The code is only printed to this server's console; no SMS goes to the phone, so
				// whoever tests the phone check reads it there and enters it as AUTHNUM, which
				// DEF_00145 compares with the code kept in smsCodes.
				System.out.println("[stub] DEF_00146 SMS to " + phone + ": your code is " + code);
				return StubServer.ok().put("SENDSMS", "Y");
			}
		});
		on("DEF_00145", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				String phone = c.s("PHONE");
				String code = smsCodes.get(phone);
				if (code == null || !code.equals(c.s("AUTHNUM"))) return StubServer.ok().put("COMPARENUM", "N");
				smsCodes.remove(phone);
				User u = s.user(c.s("USERSEQ"));
				if (u != null) u.props.put("PHONE", phone);
				return StubServer.ok().put("COMPARENUM", "Y");
			}
		});
		on("setting/push/register", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("Please sign in.");
				JSONObject p = pushSetting(u);
				for (String k : new String[] {"CHAT", "STORY", "MAILBOX", "RTYN"}) if (c.s(k).length() > 0) p.put(k, c.s(k));
				return StubServer.ok();
			}
		});
		on("setting/push/state", new Ep() {
			public JSONObject handle(Call c) throws Exception {
				User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("Please sign in.");
				JSONObject p = pushSetting(u);
				JSONObject r = StubServer.ok();
				for (String k : new String[] {"CHAT", "STORY", "MAILBOX", "RTYN"}) r.put(k, p.getString(k));
				return r;
			}
		});
	}
}
