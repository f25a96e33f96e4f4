/*
 * Backend stand-in (see StubServer): the penpal and profile endpoints, answered from state. The
 * penpal grid and its search, penpal requests (the mailbox: sent / received, accept / pass),
 * profiles (another user's page, my own profile, its photos and voice), follows and the alarm lists
 * (notices about me, my friends' activity). Shared with the other endpoints through User.props:
 * "following" (JSONArray of the seqs a member follows; the story feed reads it), "penpals" (JSONArray
 * of accepted penpals; the chat list reads it), "notices" (DEF_00063 rows; the story endpoints add their
 * own), "PENPALYN" / "NOTICEYN" (badge flags DEF_00072 answers); read here: "STORY_CNT" (story
 * endpoints) and "blocked" (chat endpoints).
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class PenpalApi {

	/** A request answered by neither side expires after a week (the mailbox's "D-n"). */
	static final long REQUEST_LIFE_MS = 7L * 24 * 3600 * 1000;

	/** A penpal request: the sender's message to the receiver and its state W (waiting), S, F. */
	static class Request {
		String from, to, message, status = "W";
		long time;
		boolean read;
	}

	/** Something a member did, for their followers' activity list: the row opens a profile (P). */
	static class Event {
		String actor, type, seq, activity;
		long time;
	}

	final StubServer s;
	final List<Request> requests = new ArrayList<Request>();
	final List<Event> events = new ArrayList<Event>();

	PenpalApi(StubServer s) {
		this.s = s;
	}

	static void install(final StubServer s) {
		final PenpalApi a = new PenpalApi(s);
		s.endpoints.put("DEF_00049", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.penpals(c, false);
			}
		});
		s.endpoints.put("DEF_00213", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.penpals(c, true);
			}
		});
		s.endpoints.put("DEF_00038", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.sendRequest(c);
			}
		});
		s.endpoints.put("DEF_00035", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.answerRequest(c);
			}
		});
		for (final String box : new String[] {"DEF_00032", "mailbox/in", "mailbox/out", "mailbox/last"}) {
			s.endpoints.put(box, new StubServer.Endpoint() {
				public JSONObject handle(StubServer.Call c) throws Exception {
					return a.mailbox(c, box);
				}
			});
		}
		s.endpoints.put("DEF_00143", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.profile(c);
			}
		});
		s.endpoints.put("public/friend", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User me = s.user(c.s("USERSEQ")), other = s.user(c.s("TUSERSEQ"));
				if (me == null || other == null) return StubServer.fail("No such member.");
				String type = "N";
				if (a.penpals(me.seq, other.seq)) type = a.inList(me, "blocked", other.seq) ? "B" : "O";
				return StubServer.ok().put("TYPE", type);
			}
		});
		s.endpoints.put("DEF_00060", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.follow(c);
			}
		});
		s.endpoints.put("DEF_00061", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User me = s.user(c.s("USERSEQ")), other = s.user(c.s("FOLLOWINGSEQ"));
				if (me == null || other == null) return StubServer.fail("No such member.");
				// FW: I stop following them; FI: they stop following me (a follower removed).
				if (c.s("TYPE").equals("FI")) a.setInList(other, "following", me.seq, false);
				else a.setInList(me, "following", other.seq, false);
				return StubServer.ok();
			}
		});
		s.endpoints.put("DEF_00062", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.followList(c);
			}
		});
		s.endpoints.put("DEF_00122", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("No such member.");
				return a.profileFields(u, StubServer.ok());
			}
		});
		s.endpoints.put("DEF_00024", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.saveProfile(c);
			}
		});
		s.endpoints.put("DEF_00026", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("No such member.");
				return a.photos(u, StubServer.ok());
			}
		});
		s.endpoints.put("DEF_UPIMG_PROFILE", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User u = s.user(c.s("USERSEQ"));
				int slot = slot(c.s("PICNUM"));
				byte[] data = c.files.get("uploadedfile");
				if (u == null) return StubServer.fail("No such member.");
				if (slot < 0 || data == null || data.length == 0) return StubServer.fail("No photo was received.");
				u.pimg[slot] = s.saveFile(data, ext(c.fileNames.get("uploadedfile"), "jpg"));
				return a.photos(u, StubServer.ok()).put("IMG_URL", u.pimg[slot]);
			}
		});
		s.endpoints.put("DEF_DELIMG_PROFILE", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User u = s.user(c.s("USERSEQ"));
				int slot = slot(c.s("PICNUM"));
				if (u == null) return StubServer.fail("No such member.");
				if (slot < 0 || u.pimg[slot].length() == 0) return StubServer.fail("There is no such photo.");
				// The photos stay packed from P1: the later ones move up.
				for (int i = slot; i < 3; i++) u.pimg[i] = u.pimg[i + 1];
				u.pimg[3] = "";
				return StubServer.ok();
			}
		});
		s.endpoints.put("DEF_UPVOC_PROFILE", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User u = s.user(c.s("USERSEQ"));
				byte[] data = c.files.get("uploadedfile");
				if (u == null) return StubServer.fail("No such member.");
				if (data == null || data.length == 0) return StubServer.fail("No voice was received.");
				u.vocUrl = s.saveFile(data, ext(c.fileNames.get("uploadedfile"), "mp4"));
				u.vocSec = c.s("VOCSEC").length() > 0 ? c.s("VOCSEC") : "0";
				return StubServer.ok().put("VOCURL", u.vocUrl).put("VOCSEC", u.vocSec);
			}
		});
		s.endpoints.put("DEF_DELVOC_PROFILE", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("No such member.");
				u.vocUrl = "";
				u.vocSec = "0";
				return StubServer.ok();
			}
		});
		s.endpoints.put("DEF_00063", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.alarms(c, true);
			}
		});
		s.endpoints.put("DEF_00066", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.alarms(c, false);
			}
		});
	}

	// ---- the penpal grid ------------------------------------------------------------------

	/** Other members, newest first, a page at a time; the search keeps those that fit. */
	JSONObject penpals(StubServer.Call c, boolean search) throws JSONException {
		String me = c.s("USERSEQ");
		int page = Math.max(1, toInt(c.s("PAGE"), 1));
		int size = toInt(search ? c.s("VIEW_COUNT") : c.s("VIEWCOUNT"), 60);
		if (size <= 0) size = 60;
		List<StubServer.User> all = new ArrayList<StubServer.User>();
		for (StubServer.User u : s.users.values()) {
			if (u.seq.equals(me)) continue;
			if (search && !fits(u, c.s("SRCBNLT"), c.s("SRCSEX"), toInt(c.s("AGES"), 0), toInt(c.s("AGEE"), 200)))
				continue;
			all.add(u);
		}
		java.util.Collections.sort(all, new java.util.Comparator<StubServer.User>() {
			public int compare(StubServer.User x, StubServer.User y) {
				return Long.compare(toLong(y.seq), toLong(x.seq));
			}
		});
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			StubServer.User u = all.get(i);
			rows.put(new JSONObject().put("PENNATCD", u.country).put("PENPAL_NM", u.nick)
					.put("PENPAL_USERSEQ", u.seq).put("PENPAL_IMG", u.img()));
		}
		return StubServer.ok().put("COUNT", String.valueOf(rows.length())).put("CONTENT", rows);
	}

	boolean fits(StubServer.User u, String country, String sex, int ageFrom, int ageTo) {
		if (country.length() > 0 && !country.equalsIgnoreCase("ALL") && !country.equalsIgnoreCase(u.country)) return false;
		if (sex.length() > 0 && !sex.equalsIgnoreCase("ALL") && !sex.equalsIgnoreCase(u.sex)) return false;
		int age = toInt(age(u), 0);
		return age >= ageFrom && age <= ageTo;
	}

	// ---- penpal requests ------------------------------------------------------------------

	JSONObject sendRequest(StubServer.Call c) throws JSONException {
		StubServer.User me = s.user(c.s("USERSEQ")), to = s.user(c.s("RUSERSEQ"));
		if (me == null || to == null) return StubServer.fail("No such member.");
		if (me.seq.equals(to.seq)) return StubServer.fail("You cannot send a request to yourself.");
		if (penpals(me.seq, to.seq)) return StubServer.fail("You are penpals already.");
		synchronized (requests) {
			Request r = request(me.seq, to.seq, "W");
			if (r == null) {
				r = new Request();
				r.from = me.seq;
				r.to = to.seq;
				requests.add(r);
			}
			r.message = c.s("MESSAGE");
			r.time = System.currentTimeMillis();
			r.read = false;
		}
		to.props.put("PENPALYN", "Y");
		event(to.seq, me, "R", me.seq, me.nick + " sent you a penpal request.",
				me.nick + " sent a penpal request to " + to.nick + ".");
		return StubServer.ok().put("NICKNAME", to.nick);
	}

	/** The receiver (USERSEQ) answers the request of RUSERSEQ: S accepts, F passes. */
	JSONObject answerRequest(StubServer.Call c) throws JSONException {
		StubServer.User me = s.user(c.s("USERSEQ")), from = s.user(c.s("RUSERSEQ"));
		String type = c.s("TYPE");
		if (me == null || from == null) return StubServer.fail("No such member.");
		if (!type.equals("S") && !type.equals("F")) return StubServer.fail("Unknown answer.");
		Request r;
		synchronized (requests) {
			r = request(from.seq, me.seq, "W");
			if (r == null) return StubServer.fail("There is no request to answer.");
			r.status = type;
			r.read = true;
		}
		updatePenpalFlag(me);
		if (type.equals("S")) {
			setInList(me, "penpals", from.seq, true);
			setInList(from, "penpals", me.seq, true);
			event(from.seq, me, "P", me.seq, me.nick + " accepted your penpal request.",
					me.nick + " and " + from.nick + " became penpals.");
		}
		return StubServer.ok();
	}

	/** The latest request from one user to another, in the given state (null: any). */
	Request request(String from, String to, String status) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				Request r = requests.get(i);
				if (r.from.equals(from) && r.to.equals(to) && (status == null || r.status.equals(status))) return r;
			}
		}
		return null;
	}

	boolean penpals(String a, String b) {
		synchronized (requests) {
			for (Request r : requests)
				if (r.status.equals("S") && ((r.from.equals(a) && r.to.equals(b)) || (r.from.equals(b) && r.to.equals(a))))
					return true;
		}
		return false;
	}

	void updatePenpalFlag(StubServer.User u) throws JSONException {
		boolean unread = false;
		synchronized (requests) {
			for (Request r : requests) if (r.to.equals(u.seq) && r.status.equals("W") && !r.read) unread = true;
		}
		u.props.put("PENPALYN", unread ? "Y" : "N");
	}

	JSONObject mailbox(StubServer.Call c, String box) throws JSONException {
		StubServer.User me = s.user(c.s("USERSEQ"));
		if (me == null) return StubServer.fail("No such member.");
		JSONArray rows = new JSONArray();
		long now = System.currentTimeMillis(), last = 0;
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				Request r = requests.get(i);
				boolean sent = r.from.equals(me.seq);
				if (!sent && !r.to.equals(me.seq)) continue;
				StubServer.User other = s.user(sent ? r.to : r.from);
				if (other == null) continue;
				last = Math.max(last, r.time);
				String date = date(r.time);
				String remain = String.valueOf(Math.max(0, (r.time + REQUEST_LIFE_MS - now) / 1000));
				String read = r.read ? "Y" : "N";
				if (box.equals("DEF_00032")) {
					rows.put(new JSONObject().put("USERSEQ", other.seq).put("MAIL_STATE", sent ? "SEND" : "RECV")
							.put("NICKNAME", other.nick).put("NATCD", code(other.country)).put("NATNM", countryName(other.country))
							.put("IMG_URL", other.img()).put("RDATE", date).put("REMAINSEC", remain)
							.put("IS_READ", read).put("STATUS", r.status));
				} else if (box.equals("mailbox/in") && !sent) {
					rows.put(new JSONObject().put("USERSEQ", other.seq).put("SNICKNAME", other.nick)
							.put("SNATCD", code(other.country)).put("SNATNM", countryName(other.country))
							.put("SIMG_URL", other.img()).put("SDATE", date).put("REMAINSEC", remain).put("IS_READ", read));
				} else if (box.equals("mailbox/out") && sent) {
					rows.put(new JSONObject().put("RECVSEQ", other.seq).put("RNICKNAME", other.nick)
							.put("RNATCD", code(other.country)).put("RNATNM", countryName(other.country))
							.put("RIMG_URL", other.img()).put("RDATE", date).put("IS_READ", read));
				}
			}
		}
		if (box.equals("mailbox/last")) return StubServer.ok().put("LASTDATE", last == 0 ? "" : date(last));
		return StubServer.ok().put("COUNT", rows.length()).put("CONTENT", rows);
	}

	// ---- profiles -------------------------------------------------------------------------

	/** Another user's page (or my own): TYPE R when opened from a received request, S from a sent one. */
	JSONObject profile(StubServer.Call c) throws JSONException {
		StubServer.User me = s.user(c.s("USERSEQ")), t = s.user(c.s("TUSERSEQ"));
		if (me == null || t == null) return StubServer.fail("This member could not be found.");
		Request mine = request(me.seq, t.seq, null), theirs = request(t.seq, me.seq, null);
		String message = "";
		if (c.s("TYPE").equals("R") && theirs != null) {
			message = theirs.message;
			theirs.read = true;
			updatePenpalFlag(me);
		} else if (mine != null) {
			message = mine.message;
		} else if (theirs != null) {
			message = theirs.message;
		}
		JSONObject o = profileFields(t, StubServer.ok());
		o.put("USEPORPOSE_CD", "0").put("LOCAL", countryName(t.country))
				.put("BLANG_CD", t.lang.length() > 0 ? t.lang : "0").put("MESSAGE", message)
				.put("STATUS", penpals(me.seq, t.seq) ? "S" : mine == null ? "N" : mine.status)
				.put("MY_STATE", me.img().equals("N") ? "N" : "Y")
				.put("FW_STATE", inList(me, "following", t.seq) ? "Y" : "N");
		return o;
	}

	/** The profile fields DEF_00122 and DEF_00143 share. */
	JSONObject profileFields(StubServer.User u, JSONObject o) throws JSONException {
		photos(u, o);
		return o.put("NICK_NAME", u.nick).put("AGE", age(u)).put("SEX", u.sex.length() > 0 ? u.sex : "0")
				.put("BNLT_CD", code(u.country)).put("BNLT_NAME", countryName(u.country))
				.put("WANT_LANG_CD", code(u.wantLang)).put("WANT_LANG_NM", langName(u.wantLang))
				.put("INTRO_MSG", u.intro).put("VOCURL", u.vocUrl.length() > 0 ? u.vocUrl : "N")
				.put("VOCSEC", u.vocSec).put("STORY_CNT", String.valueOf(u.props.optInt("STORY_CNT", 0)))
				.put("FOLLOWING_CNT", String.valueOf(list(u, "following").length()))
				.put("FOLLOWER_CNT", String.valueOf(followers(u).size()));
	}

	JSONObject photos(StubServer.User u, JSONObject o) throws JSONException {
		for (int i = 0; i < 4; i++) o.put("PIMG" + (i + 1), u.pimg[i]);
		return o;
	}

	JSONObject saveProfile(StubServer.Call c) throws JSONException {
		StubServer.User u = s.user(c.s("USERSEQ"));
		if (u == null) return StubServer.fail("No such member.");
		String nick = c.s("NICK_NAME").trim();
		if (nick.length() == 0) return StubServer.fail("Enter a nickname.");
		for (StubServer.User o : s.users.values())
			if (!o.seq.equals(u.seq) && o.nick.equalsIgnoreCase(nick)) return StubServer.fail("This nickname is already taken.");
		u.nick = nick;
		u.intro = c.s("INTRO_MSG");
		if (c.s("AGE").length() > 0) u.age = c.s("AGE");
		if (c.s("GENDER").length() > 0) u.sex = c.s("GENDER");
		if (c.s("BNLT_CD").length() > 0) u.country = c.s("BNLT_CD");
		if (c.s("WANT_LANG_CD").length() > 0) u.wantLang = c.s("WANT_LANG_CD");
		return StubServer.ok();
	}

	// ---- follows --------------------------------------------------------------------------

	JSONObject follow(StubServer.Call c) throws JSONException {
		StubServer.User me = s.user(c.s("USERSEQ")), t = s.user(c.s("FOLLOWINGSEQ"));
		if (me == null || t == null) return StubServer.fail("No such member.");
		if (me.seq.equals(t.seq)) return StubServer.fail("You cannot follow yourself.");
		if (inList(me, "following", t.seq)) return StubServer.fail("You follow this member already.");
		setInList(me, "following", t.seq, true);
		event(t.seq, me, "P", me.seq, me.nick + " started following you.", me.nick + " started following " + t.nick + ".");
		return StubServer.ok();
	}

	JSONObject followList(StubServer.Call c) throws JSONException {
		StubServer.User u = s.user(c.s("USERSEQ"));
		if (u == null) return StubServer.fail("No such member.");
		List<StubServer.User> list = new ArrayList<StubServer.User>();
		if (c.s("TYPE").equals("FI")) {
			list = followers(u);
		} else {
			JSONArray f = list(u, "following");
			for (int i = 0; i < f.length(); i++) {
				StubServer.User o = s.user(f.optString(i));
				if (o != null) list.add(o);
			}
		}
		String search = c.s("SEARCH").trim().toLowerCase();
		JSONArray rows = new JSONArray();
		for (StubServer.User o : list) {
			if (search.length() > 0 && !o.nick.toLowerCase().contains(search)) continue;
			rows.put(new JSONObject().put("FWUSERSEQ", o.seq).put("IMG_URL", o.img()).put("NICKNAME", o.nick)
					.put("NATCD", code(o.country)));
		}
		return StubServer.ok().put("COUNT", rows.length()).put("CONTENT", rows);
	}

	List<StubServer.User> followers(StubServer.User u) {
		List<StubServer.User> r = new ArrayList<StubServer.User>();
		for (StubServer.User o : s.users.values()) if (inList(o, "following", u.seq)) r.add(o);
		return r;
	}

	// ---- alarms ---------------------------------------------------------------------------

	/**
	 * Records what actor did: a notice row for the member it concerns (User.props "notices", the
	 * DEF_00063 rows the story endpoints add to as well), and an activity line for actor's followers.
	 */
	void event(String to, StubServer.User actor, String type, String seq, String notice, String activity) throws JSONException {
		StubServer.User u = s.user(to);
		if (u != null) {
			synchronized (u.props) {
				JSONArray rows = u.props.optJSONArray("notices");
				if (rows == null) u.props.put("notices", rows = new JSONArray());
				rows.put(new JSONObject().put("USERSEQ", actor.seq).put("SEQ", seq).put("IMG_URL", actor.img())
						.put("COMMENT", notice).put("TIME", date(System.currentTimeMillis())).put("READYN", "N")
						.put("USER_NM", actor.nick).put("BLOGTYPE", type));
				u.props.put("NOTICEYN", "Y");
			}
		}
		Event e = new Event();
		e.actor = actor.seq;
		e.type = type;
		e.seq = seq;
		e.activity = activity;
		e.time = System.currentTimeMillis();
		synchronized (events) {
			events.add(e);
		}
	}

	/** Notices for me (DEF_00063; shown once as unread), or what the members I follow did (DEF_00066). */
	JSONObject alarms(StubServer.Call c, boolean notices) throws JSONException {
		StubServer.User me = s.user(c.s("USERSEQ"));
		if (me == null) return StubServer.fail("No such member.");
		JSONArray rows = new JSONArray();
		if (notices) {
			synchronized (me.props) {
				JSONArray all = me.props.optJSONArray("notices");
				for (int i = all == null ? -1 : all.length() - 1; i >= 0; i--) {
					JSONObject row = all.getJSONObject(i);
					rows.put(new JSONObject(row.toString()));
					row.put("READYN", "Y");
				}
				me.props.put("NOTICEYN", "N");
			}
		} else {
			synchronized (events) {
				for (int i = events.size() - 1; i >= 0; i--) {
					Event e = events.get(i);
					StubServer.User actor = s.user(e.actor);
					if (actor == null || !inList(me, "following", e.actor)) continue;
					rows.put(new JSONObject().put("USERSEQ", actor.seq).put("SEQ", e.seq).put("IMG_URL", actor.img())
							.put("COMMENT", e.activity).put("TIME", date(e.time)).put("READYN", "Y")
							.put("USER_NM", actor.nick).put("ACTTYPE", e.type));
				}
			}
		}
		return StubServer.ok().put("COUNT", String.valueOf(rows.length())).put("CONTENT", rows);
	}

	// ---- shared steps ---------------------------------------------------------------------

	JSONArray list(StubServer.User u, String key) {
		JSONArray a = u.props.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	boolean inList(StubServer.User u, String key, String seq) {
		JSONArray a = list(u, key);
		for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(seq)) return true;
		return false;
	}

	void setInList(StubServer.User u, String key, String seq, boolean in) throws JSONException {
		synchronized (u.props) {
			JSONArray a = list(u, key), b = new JSONArray();
			for (int i = 0; i < a.length(); i++) if (!a.optString(i).equals(seq)) b.put(a.optString(i));
			if (in) b.put(seq);
			u.props.put(key, b);
		}
	}

	/** The age in years ("0" unknown); the member's age field holds the birth year (or an age). */
	static String age(StubServer.User u) {
		int v = toInt(u.age, 0);
		if (v > 1900) v = Calendar.getInstance().get(Calendar.YEAR) - v;
		return String.valueOf(Math.max(0, v));
	}

	/** A name from a list endpoint (DEF_00012 countries, DEF_00200 languages), else the code. */
	String nameFrom(String endpoint, String codeKey, String nameKey, String code) {
		if (code.length() == 0) return "0";
		StubServer.Endpoint e = s.endpoints.get(endpoint);
		if (e != null) {
			try {
				StubServer.Call c = new StubServer.Call();
				c.name = endpoint;
				c.p = new JSONObject().put("USERSEQ", "").put("LANG", "en");
				JSONArray rows = e.handle(c).optJSONArray("CONTENT");
				for (int i = 0; rows != null && i < rows.length(); i++)
					if (rows.getJSONObject(i).optString(codeKey).equalsIgnoreCase(code)) return rows.getJSONObject(i).optString(nameKey);
			} catch (Exception ignored) {
			}
		}
		return code;
	}

	String countryName(String code) {
		return nameFrom("DEF_00012", "CODE", "NAME", code);
	}

	String langName(String code) {
		return code.length() == 0 ? "" : nameFrom("DEF_00200", "LANGCD", "LANGNM", code);
	}

	static String code(String v) {
		return v == null || v.length() == 0 ? "0" : v;
	}

	static int slot(String picNum) {
		if (picNum.length() == 2 && picNum.charAt(0) == 'P' && picNum.charAt(1) >= '1' && picNum.charAt(1) <= '4')
			return picNum.charAt(1) - '1';
		return -1;
	}

	static String ext(String fileName, String dflt) {
		if (fileName == null) return dflt;
		int i = fileName.lastIndexOf('.');
		String e = i < 0 ? "" : fileName.substring(i + 1).replaceAll("[^A-Za-z0-9]", "");
		return e.length() == 0 ? dflt : e;
	}

	static String date(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	static int toInt(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static long toLong(String v) {
		try {
			return Long.parseLong(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
