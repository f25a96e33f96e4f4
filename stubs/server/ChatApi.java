/*
 * Backend stand-in (see StubServer): the chat endpoints and the state behind them. Messages come in
 * over the chat socket (ChatSocketServer, started here and stopped with the server); each is kept
 * for the room history (DEF_00214) and the chat list (DEF_00100), and counts as unread while the
 * receiver is not in the room. The unread total of a member is kept in User.props "CHAT_UNREADCNT"
 * for DEF_00072 (and as a number in "chat_unreadcnt"). Chat partners are the members one has messages
 * with or has marked favourite, plus one's penpals (User.props "penpals", kept by PenpalApi). Blocked
 * members are also listed in User.props "blocked" (JSONArray of seqs) for the other endpoints.
 * Translation is the plain stand-in TranslateApi.translate gives.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class ChatApi {

	/** One chat message; key is the sender's 17-digit write time (tag 5), text as sent (URL-encoded). */
	static class Msg {
		String from, to, type, text, key, fileSeq;
		int ow, oh;
		boolean read;
		long at = System.currentTimeMillis();
	}

	final StubServer s;
	final List<Msg> msgs = new ArrayList<Msg>();
	/** user -> other -> "Y" / "N" (favourite). */
	final Map<String, Map<String, String>> favor = new HashMap<String, Map<String, String>>();
	/** user -> other -> "B" (blocked) / "H" (hidden from the list). */
	final Map<String, Map<String, String>> status = new HashMap<String, Map<String, String>>();
	/** user -> sender -> unread count. */
	final Map<String, Map<String, Integer>> unread = new HashMap<String, Map<String, Integer>>();

	ChatApi(StubServer s) {
		this.s = s;
	}

	static void install(final StubServer s) {
		final ChatApi a = new ChatApi(s);
		try {
			s.parts.add(new ChatSocketServer(a));
		} catch (java.io.IOException e) {
			System.out.println("[chat] socket port " + ChatSocketServer.PORT + " not available: " + e);
		}

		s.endpoints.put("DEF_00100", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User u = s.user(c.s("USERSEQ"));
				if (u == null) return StubServer.fail("Please sign in.");
				return a.chatList(u);
			}
		});
		// Block (B), hide (H) or release (O) a chat partner.
		s.endpoints.put("DEF_00101", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				String st = c.s("STATUS");
				if (s.user(c.s("USERSEQ")) == null || s.user(c.s("RECVSEQ")) == null) return StubServer.fail("Unknown member.");
				if (!st.equals("B") && !st.equals("H") && !st.equals("O")) return StubServer.fail("Unknown status " + st);
				a.setStatus(c.s("USERSEQ"), c.s("RECVSEQ"), st);
				return StubServer.ok();
			}
		});
		s.endpoints.put("DEF_00112", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				if (s.user(c.s("USERSEQ")) == null || s.user(c.s("RECVSEQ")) == null) return StubServer.fail("Unknown member.");
				synchronized (a) {
					a.map(a.favor, c.s("USERSEQ")).put(c.s("RECVSEQ"), c.s("FAVORCD").equals("Y") ? "Y" : "N");
				}
				return StubServer.ok();
			}
		});
		s.endpoints.put("DEF_00118", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				JSONArray rows = new JSONArray();
				synchronized (a) {
					for (Map.Entry<String, String> e : a.map(a.status, c.s("USERSEQ")).entrySet()) {
						StubServer.User o = s.user(e.getKey());
						if (o == null || !e.getValue().equals(c.s("TYPE"))) continue;
						rows.put(new JSONObject().put("BUSERSEQ", o.seq).put("BIMG_URL", o.img()).put("BNICK_NAME", o.nick)
								.put("BBNLT", o.country));
					}
				}
				return StubServer.ok().put("COUNT", rows.length()).put("CONTENT", rows);
			}
		});
		s.endpoints.put("DEF_00111", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				StubServer.User u = s.user(c.s("USERSEQ"));
				StubServer.User o = s.user(c.s("RECVSEQ"));
				if (u == null || o == null) return StubServer.fail("Unknown member.");
				return StubServer.ok().put("ACCIP", "127.0.0.1").put("LNGCD1", u.lang).put("NICKNAME2", o.nick)
						.put("NATCD2", o.country).put("LNGCD2", o.lang).put("TIMECD2", timeZone(o.country))
						.put("IMG_URL2", o.img()).put("LISTTYPE", "N");
			}
		});
		// Room history: the messages of the pair written after WRTTIME ("" = all), oldest first.
		s.endpoints.put("DEF_00214", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				String me = c.s("USERSEQ"), other = c.s("SENDSEQ"), after = c.s("WRTTIME");
				JSONArray rows = new JSONArray();
				synchronized (a) {
					for (Msg m : a.msgs) {
						boolean pair = (m.from.equals(me) && m.to.equals(other)) || (m.from.equals(other) && m.to.equals(me));
						if (!pair || m.key.compareTo(after) <= 0) continue;
						if (m.to.equals(me) && a.isBlocked(me, other)) continue;
						rows.put(new JSONObject().put("MSGTYPE", m.type).put("MSGTEXT", m.text).put("WRTTIME", m.key)
								.put("FILESEQ", m.fileSeq).put("SENDSEQ", m.from).put("OIMGWIDTH", m.ow).put("OIMGHEIGHT", m.oh));
					}
					a.joined(me, other);
				}
				return StubServer.ok().put("COUNT", rows.length()).put("CONTENT", rows);
			}
		});
		s.endpoints.put("DEF_UPIMG_CHAT", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				byte[] data = c.files.get("uploadedfile");
				if (data == null) return StubServer.fail("No file.");
				int w = 0, h = 0;
				try {
					java.awt.image.BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
					if (img != null) {
						w = img.getWidth();
						h = img.getHeight();
					}
				} catch (Exception ignored) {
				}
				String url = s.saveFile(data, "jpg");
				// The thumbnail (URL + "TM") is served as the picture itself.
				return StubServer.ok().put("IMGURL", url).put("IMGSEQ", String.valueOf(s.nextSeq()))
						.put("OIMGWIDTH", String.valueOf(w)).put("OIMGHEIGHT", String.valueOf(h))
						.put("TIMGWIDTH", String.valueOf(w)).put("TIMGHEIGHT", String.valueOf(h));
			}
		});
		s.endpoints.put("DEF_UPFILE_CHAT", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				byte[] data = c.files.get("uploadedfile");
				if (data == null) return StubServer.fail("No file.");
				return StubServer.ok().put("FILEURL", s.saveFile(data, "m4a")).put("FILESEQ", String.valueOf(s.nextSeq()));
			}
		});
		s.endpoints.put("DEF_TRANSLATE", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return StubServer.ok().put("TNSTEXT", TranslateApi.translate(c.s("ORGTEXT"), c.s("TNSLNGCD")));
			}
		});
		// Friend search: EMAIL is the search term, matched against e-mail and nickname.
		s.endpoints.put("DEF_00030", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				String q = c.s("EMAIL").trim().toLowerCase();
				JSONArray rows = new JSONArray();
				for (StubServer.User u : s.users.values()) {
					if (q.length() == 0 || !(u.email.toLowerCase().contains(q) || u.nick.toLowerCase().contains(q))) continue;
					rows.put(new JSONObject().put("USERSEQ", u.seq).put("NICK_NAME", u.nick).put("BNLT", u.country)
							.put("PIMG", u.img()));
				}
				return StubServer.ok().put("COUNT", rows.length()).put("CONTENT", rows);
			}
		});
	}

	<V> Map<String, V> map(Map<String, Map<String, V>> m, String user) {
		Map<String, V> r = m.get(user);
		if (r == null) m.put(user, r = new HashMap<String, V>());
		return r;
	}

	synchronized boolean isBlocked(String user, String other) {
		return "B".equals(map(status, user).get(other));
	}

	synchronized void setStatus(String user, String other, String st) throws Exception {
		if (st.equals("O")) map(status, user).remove(other);
		else map(status, user).put(other, st);
		StubServer.User u = s.user(user);
		synchronized (u.props) {
			JSONArray old = u.props.optJSONArray("blocked"), now = new JSONArray();
			for (int i = 0; old != null && i < old.length(); i++) if (!old.optString(i).equals(other)) now.put(old.optString(i));
			if (st.equals("B")) now.put(other);
			u.props.put("blocked", now);
		}
		if (st.equals("B")) {
			map(unread, user).remove(other);
			badge(user);
		}
	}

	/** Keeps a message; when it was not relayed to the receiver it counts as unread there. */
	synchronized void store(String from, String to, String type, String text, String key, String fileSeq, String ow,
			String oh, boolean delivered) {
		Msg m = new Msg();
		m.from = from;
		m.to = to;
		m.type = type;
		m.text = text;
		m.key = key;
		m.fileSeq = fileSeq;
		m.ow = number(ow);
		m.oh = number(oh);
		msgs.add(m);
		if (isBlocked(to, from)) return;
		// A new message brings a hidden chat back into the receiver's list.
		if ("H".equals(map(status, to).get(from))) map(status, to).remove(from);
		if (!delivered) {
			Integer n = map(unread, to).get(from);
			map(unread, to).put(from, n == null ? 1 : n + 1);
			badge(to);
		}
	}

	/** The member is in the room with other: nothing from other is unread any more. */
	synchronized void joined(String me, String other) {
		if (map(unread, me).remove(other) != null) badge(me);
	}

	/** The receipt of reader for the message key from sender. */
	synchronized void read(String sender, String reader, String key) {
		for (Msg m : msgs) if (m.from.equals(sender) && m.to.equals(reader) && m.key.equals(key)) m.read = true;
	}

	private void badge(String user) {
		StubServer.User u = s.user(user);
		if (u == null) return;
		int total = 0;
		for (int n : map(unread, user).values()) total += n;
		try {
			u.props.put("CHAT_UNREADCNT", String.valueOf(total));
			u.props.put("chat_unreadcnt", total);
		} catch (Exception ignored) {
		}
	}

	synchronized JSONObject chatList(StubServer.User u) throws Exception {
		JSONArray rows = new JSONArray();
		rows.put(row(u, "M", "", null, 0, "N"));
		Set<String> others = new LinkedHashSet<String>();
		for (int i = msgs.size() - 1; i >= 0; i--) {
			Msg m = msgs.get(i);
			if (m.from.equals(u.seq)) others.add(m.to);
			else if (m.to.equals(u.seq)) others.add(m.from);
		}
		others.addAll(map(favor, u.seq).keySet());
		JSONArray friends = u.props.optJSONArray("penpals");
		for (int i = 0; friends != null && i < friends.length(); i++) others.add(friends.getString(i));
		for (String seq : others) {
			StubServer.User o = s.user(seq);
			if (o == null || seq.equals(u.seq) || map(status, u.seq).containsKey(seq)) continue;
			Msg last = null;
			for (Msg m : msgs) {
				boolean pair = (m.from.equals(u.seq) && m.to.equals(seq)) || (m.from.equals(seq) && m.to.equals(u.seq));
				if (pair) last = m;
			}
			Integer n = map(unread, u.seq).get(seq);
			String fav = map(favor, u.seq).get(seq);
			rows.put(row(o, fav == null ? "N" : fav, preview(last), last, n == null ? 0 : n, "N"));
		}
		return StubServer.ok().put("COUNT", rows.length()).put("CONTENT", rows);
	}

	private JSONObject row(StubServer.User o, String favorCd, String text, Msg last, int unreadCnt, String listType)
			throws Exception {
		String show = "", wrt = "";
		if (last != null) {
			wrt = last.key;
			String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
			show = new SimpleDateFormat(new SimpleDateFormat("yyyyMMdd").format(new Date(last.at)).equals(day) ? "HH:mm"
					: "yyyy.MM.dd").format(new Date(last.at));
		}
		return new JSONObject().put("RECVSEQ", o.seq).put("FAVORCD", favorCd).put("NICKNAME", o.nick)
				.put("NATCD", o.country).put("IMG_URL", o.img()).put("SHOWTIME", show).put("WRTTIME", wrt)
				.put("UNREADCNT", String.valueOf(unreadCnt)).put("MSGTEXT", text).put("LNGCD", o.lang)
				.put("LISTTYPE", listType).put("TIMECD", timeZone(o.country));
	}

	/** The list's one-line preview of a message. */
	static String preview(Msg m) {
		if (m == null) return "";
		if (m.type.equals("P")) return "(Photo)";
		if (m.type.equals("V")) return "(Voice)";
		if (m.type.equals("E")) return "(Emoticon)";
		try {
			return URLDecoder.decode(m.text, "UTF-8");
		} catch (Exception e) {
			return m.text;
		}
	}

	static String timeZone(String country) {
		String[][] zones = {{"KOR", "Asia/Seoul"}, {"CHN", "Asia/Shanghai"}, {"JPN", "Asia/Tokyo"}, {"USA", "America/New_York"},
				{"GBR", "Europe/London"}, {"DEU", "Europe/Berlin"}, {"FRA", "Europe/Paris"}};
		for (String[] z : zones) if (z[0].equalsIgnoreCase(country)) return z[1];
		return "GMT";
	}

	static int number(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
