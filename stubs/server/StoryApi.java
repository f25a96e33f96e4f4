/*
 * Backend stand-in (see StubServer): the story endpoints. Stories, their images / voice, likes and
 * comments live in this object (a new server = no stories); uploaded files go to the server's file
 * store. Also here: the emoticon catalogue (DEF_00135; its images are small PNGs made at startup
 * and served at HOST/EMO/<name>, the path the app builds from Const.SVR_EMO), reports / blocks
 * (account/black/register) and the movie file host that CloudApiManager uploads to
 * (/bu2943vol00/_definst_/<name>, played back from <name>/playlist.m3u8).
 *
 * State shared with the other APIs through User.props: "following" (JSONArray of user seqs, kept
 * by PenpalApi) decides SHOWTYPE FW; this class keeps "STORY_CNT" (the owner's number of stories),
 * "black" (JSONArray of the user seqs this user reported / blocked) and "notices" (JSONArray of
 * DEF_00063 NOTICE rows: likes, comments and mentions on one's stories, BLOGTYPE "B").
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

class StoryApi {

	static final int PAGE_SIZE = 10;
	static final String MOVIE_PATH = "/bu2943vol00/_definst_/";
	static final String PLAYLIST = "/playlist.m3u8";

	static class Img {
		String url;
		int w, h;
	}

	static class Comment {
		String seq, owner, text, lang, date, emoNum;
	}

	static class Story {
		String seq, owner, text, lang, showType, vocUrl = "", vocSec = "0", lat = "", lng = "", movie = "", emoNum = "", date;
		final List<Img> imgs = new ArrayList<Img>();
		final Set<String> likes = new LinkedHashSet<String>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	final StubServer s;
	/** BLOGSEQ -> story, oldest first. */
	final Map<String, Story> stories = new LinkedHashMap<String, Story>();
	/** Emoticon category code -> its emoticon numbers; the first category is the default. */
	final Map<String, List<String>> emoCategories = new LinkedHashMap<String, List<String>>();
	/** Emoticon image name (an EMONUM, a category code, or a code + "C") -> file store URL. */
	final Map<String, String> emoFiles = new ConcurrentHashMap<String, String>();
	/** Uploaded movie name -> file store URL. */
	final Map<String, String> movies = new ConcurrentHashMap<String, String>();

	StoryApi(StubServer s) {
		this.s = s;
	}

	static void install(final StubServer s) {
		final StoryApi a = new StoryApi(s);
		try {
			a.makeEmoticons();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Feed: SHOWTYPE A (everyone's) | FW (users USERSEQ follows) | M (OWNSEQ's), PAGE from 1.
		s.endpoints.put("DEF_00051", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.feed(c.s("SHOWTYPE"), c.s("USERSEQ"), c.s("OWNSEQ"), c.s("PAGE"));
			}
		});

		// One story with its comments and a share link.
		s.endpoints.put("DEF_00052", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.detail(c.s("USERSEQ"), c.s("BLOGSEQ"));
			}
		});

		// New story / edit (multipart: text parts, files "uploadedfile" (images) and "uploadedvoice").
		s.endpoints.put("DEF_00050", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.write(c, null);
			}
		});
		s.endpoints.put("DEF_00053", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.write(c, c.s("BLOGSEQ"));
			}
		});

		// Like: UDGUBUN "U" likes (once per user), "D" takes the like back -> UPCNT.
		s.endpoints.put("DEF_00054", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.like(c.s("USERSEQ"), c.s("BLOGSEQ"), c.s("UDGUBUN"));
			}
		});

		s.endpoints.put("DEF_00056", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.deleteStory(c.s("BLOGSEQ"));
			}
		});

		s.endpoints.put("DEF_00057", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.deleteComment(c.s("COMMENTSEQ"));
			}
		});

		// Comment: CONTEXT, EMONUM ("0" none), COMMENT = the seqs of the users it mentions.
		s.endpoints.put("comment/register", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.comment(c.s("USERSEQ"), c.s("BLOGSEQ"), c.s("CONTEXT"), c.s("EMONUM"), c.p.optJSONArray("COMMENT"));
			}
		});

		// Translate a story (DATATYPE B) or comment (C) text: the plain stand-in of TranslateApi.
		s.endpoints.put("DEF_TRANSLATE_BLOG", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				String text = c.s("ORGTEXT");
				if (text.trim().length() == 0) return StubServer.fail("There is no text to translate.");
				return StubServer.ok().put("TNSTEXT", TranslateApi.translate(text, c.s("TNSLNGCD")));
			}
		});

		// Emoticon catalogue: EMOCODE (a category, or anything else for the default one).
		s.endpoints.put("DEF_00135", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.emoticons(c.s("EMOCODE"));
			}
		});

		// Report / block a user: SUCCESS, 901 already reported, 902 cannot be reported.
		s.endpoints.put("account/black/register", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return a.report(c.s("USERSEQ"), c.s("BLACKUSERSEQ"));
			}
		});

		s.raw.put("/EMO/", new StubServer.Raw() {
			public byte[] handle(String path, StubServer.Call c) throws Exception {
				String url = a.emoFiles.get(path.substring(5));
				return url == null ? null : s.readFile(url);
			}
		});

		// Movie host: POST <name> (multipart "uploadedfile") stores it; GET <name>/playlist.m3u8 plays it.
		s.raw.put(MOVIE_PATH, new StubServer.Raw() {
			public byte[] handle(String path, StubServer.Call c) throws Exception {
				String name = path.substring(MOVIE_PATH.length());
				byte[] data = c.files.get("uploadedfile");
				if (data != null) {
					a.movies.put(name, s.saveFile(data, "mp4"));
					return "OK".getBytes(StandardCharsets.UTF_8);
				}
				if (!name.endsWith(PLAYLIST)) return null;
				String url = a.movies.get(name.substring(0, name.length() - PLAYLIST.length()));
				return url == null ? null : s.readFile(url);
			}
		});
	}

	synchronized JSONObject feed(String showType, String userSeq, String ownSeq, String pageText) throws Exception {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(pageText.trim()));
		} catch (NumberFormatException ignored) {
		}
		Set<String> following = new LinkedHashSet<String>();
		StubServer.User viewer = s.user(userSeq);
		JSONArray fw = viewer == null ? null : viewer.props.optJSONArray("following");
		for (int i = 0; fw != null && i < fw.length(); i++) following.add(fw.getString(i));

		List<Story> list = new ArrayList<Story>();
		for (Story st : stories.values()) {
			if (showType.equals("FW") ? following.contains(st.owner)
					: showType.equals("M") ? st.owner.equals(ownSeq) : true) list.add(0, st);
		}
		JSONArray content = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < list.size() && i < page * PAGE_SIZE; i++) {
			content.put(json(list.get(i), userSeq));
		}
		return StubServer.ok().put("COUNT", String.valueOf(content.length())).put("CONTENT", content);
	}

	synchronized JSONObject detail(String userSeq, String blogSeq) throws Exception {
		Story st = stories.get(blogSeq);
		if (st == null) return StubServer.fail("This story has been deleted.");
		JSONObject o = json(st, userSeq);
		StubServer.User u = s.user(st.owner);
		StringBuilder html = new StringBuilder("<html><body><h3>").append(esc(u == null ? "" : u.nick))
				.append("</h3><p>").append(esc(st.text)).append("</p>");
		for (Img im : st.imgs) html.append("<img src=\"").append(im.url).append("\" width=\"100%\"/>");
		o.put("LINKURL", s.page("story" + st.seq, html.append("</body></html>").toString()));
		JSONObject r = StubServer.ok();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
			String k = it.next();
			r.put(k, o.get(k));
		}
		return r;
	}

	/** A story in the shape DEF_00051 / DEF_00052 give it; VOTECNT "U" when viewerSeq likes it. */
	JSONObject json(Story st, String viewerSeq) throws Exception {
		StubServer.User u = s.user(st.owner);
		JSONArray comments = new JSONArray();
		for (Comment cm : st.comments) {
			StubServer.User cu = s.user(cm.owner);
			comments.put(new JSONObject().put("COMMENTSEQ", cm.seq).put("COWNSEQ", cm.owner).put("CORGLNGCD", cm.lang)
					.put("CONTEXT", cm.text).put("CRE_DATE", cm.date).put("COWNNICNM", cu == null ? "" : cu.nick)
					.put("COWNBNLT", cu == null ? "0" : bnlt(cu)).put("COWNURL", cu == null ? "N" : cu.img())
					.put("EMONUM", cm.emoNum));
		}
		JSONArray imgs = new JSONArray();
		for (Img im : st.imgs) {
			imgs.put(new JSONObject().put("IMG_URL", im.url).put("THUM_YN", "N")
					.put("IMG_WIDTH", String.valueOf(im.w)).put("IMG_HEIGHT", String.valueOf(im.h)));
		}
		String thumType = st.movie.length() > 0 ? "M" : st.imgs.size() > 0 ? "I" : st.vocUrl.length() > 0 ? "V" : "T";
		return new JSONObject().put("BLOGSEQ", st.seq).put("BOWNSEQ", st.owner)
				.put("VOTECNT", st.likes.contains(viewerSeq) ? "U" : "N")
				.put("BOWNNICKNM", u == null ? "" : u.nick).put("BOWNIMG_URL", u == null ? "N" : u.img())
				.put("ORGLNGCD", st.lang).put("CONTEXT", st.text).put("UPCNT", String.valueOf(st.likes.size()))
				.put("BNLT", u == null ? "0" : bnlt(u)).put("COMENTCNT", String.valueOf(st.comments.size()))
				.put("WRTDATE", st.date).put("SHOWTYPE", st.showType)
				.put("VOCURL", st.vocUrl.length() > 0 ? st.vocUrl : "N").put("VOCSEC", st.vocSec)
				.put("LATITUDE", st.lat).put("LONGITUDE", st.lng)
				.put("MOVFILENM", st.movie.length() > 0 ? st.movie : "N").put("THUMTYPE", thumType)
				.put("EMONUM", st.emoNum).put("COMMENTCONTENT", comments).put("IMGCONTENT", imgs);
	}

	synchronized JSONObject write(StubServer.Call c, String editSeq) throws Exception {
		StubServer.User u = s.user(c.s("USERSEQ"));
		if (u == null) return StubServer.fail("N/A");
		Story st;
		if (editSeq == null) {
			st = new Story();
			st.seq = String.valueOf(s.nextSeq());
			st.owner = u.seq;
		} else {
			st = stories.get(editSeq);
			if (st == null) return StubServer.fail("This story has been deleted.");
			if (!st.owner.equals(u.seq)) return StubServer.fail("Only the writer can edit this story.");
		}
		st.text = c.s("CONTEXT");
		st.lang = TranslateApi.detect(st.text);
		st.showType = c.s("SHOWTYPE").length() > 0 ? c.s("SHOWTYPE") : "A";
		st.lat = c.s("LATITUDE");
		st.lng = c.s("LONGITUDE");
		st.movie = c.s("MOVFILENM").equals("N") ? "" : c.s("MOVFILENM");
		st.emoNum = c.s("EMONUM").equals("0") ? "" : c.s("EMONUM");
		st.date = now();
		st.imgs.clear();
		st.vocUrl = "";
		st.vocSec = "0";
		for (Object[] part : c.fileParts) {
			byte[] data = (byte[]) part[2];
			if (part[0].equals("uploadedfile")) {
				Img im = new Img();
				im.url = s.saveFile(data, ext((String) part[1], "jpg"));
				int[] size = imageSize(data);
				im.w = size[0];
				im.h = size[1];
				st.imgs.add(im);
			} else if (part[0].equals("uploadedvoice")) {
				st.vocUrl = s.saveFile(data, ext((String) part[1], "mp4"));
				st.vocSec = c.s("VOCSEC");
			}
		}
		if (st.text.trim().length() == 0 && st.imgs.isEmpty() && st.vocUrl.length() == 0 && st.movie.length() == 0)
			return StubServer.fail("A story needs text, a photo, a voice or a video.");
		if (editSeq == null) {
			stories.put(st.seq, st);
			u.props.put("STORY_CNT", u.props.optInt("STORY_CNT") + 1);
		}
		JSONArray info = new JSONArray();
		for (Img im : st.imgs) {
			info.put(new JSONObject().put("IMG_URL", im.url).put("OIMG_WIDTH", String.valueOf(im.w))
					.put("OIMG_HEIGHT", String.valueOf(im.h)));
		}
		return StubServer.ok().put("BLOGSEQ", st.seq).put("USER_NICK_NAME", u.nick).put("WRTDATE", st.date)
				.put("VOCSEC", st.vocSec).put("VOCURL", st.vocUrl.length() > 0 ? st.vocUrl : "0")
				.put("LATITUDE", st.lat).put("LONGITUDE", st.lng).put("MOVFILENM", st.movie.length() > 0 ? st.movie : "N")
				.put("EMONUM", st.emoNum).put("IMGINFO", info);
	}

	synchronized JSONObject like(String userSeq, String blogSeq, String upDown) throws Exception {
		Story st = stories.get(blogSeq);
		StubServer.User u = s.user(userSeq);
		if (st == null) return StubServer.fail("This story has been deleted.");
		if (u == null) return StubServer.fail("N/A");
		if (upDown.equals("D")) st.likes.remove(u.seq);
		else if (st.likes.add(u.seq)) notice(st.owner, u, st.seq, u.nick + " likes your story.");
		return StubServer.ok().put("UPCNT", String.valueOf(st.likes.size()));
	}

	synchronized JSONObject comment(String userSeq, String blogSeq, String text, String emoNum, JSONArray mentions) throws Exception {
		Story st = stories.get(blogSeq);
		StubServer.User u = s.user(userSeq);
		if (st == null) return StubServer.fail("This story has been deleted.");
		if (u == null) return StubServer.fail("N/A");
		if (emoNum.length() == 0) emoNum = "0";
		if (text.trim().length() == 0 && emoNum.equals("0")) return StubServer.fail("Write a comment first.");
		Comment cm = new Comment();
		cm.seq = String.valueOf(s.nextSeq());
		cm.owner = u.seq;
		cm.text = text;
		cm.lang = TranslateApi.detect(text);
		cm.date = now();
		cm.emoNum = emoNum;
		st.comments.add(cm);
		notice(st.owner, u, st.seq, u.nick + " commented on your story: " + text);
		for (int i = 0; mentions != null && i < mentions.length(); i++) {
			if (!mentions.getString(i).equals(st.owner))
				notice(mentions.getString(i), u, st.seq, u.nick + " mentioned you: " + text);
		}
		return StubServer.ok().put("COMMENTSEQ", cm.seq).put("CRE_DATE", cm.date).put("COWNNICNM", u.nick)
				.put("COWNBNLT", bnlt(u)).put("COWNURL", u.img()).put("EMONUM", cm.emoNum);
	}

	synchronized JSONObject deleteStory(String blogSeq) throws Exception {
		Story st = stories.remove(blogSeq);
		if (st == null) return StubServer.fail("This story has already been deleted.");
		StubServer.User u = s.user(st.owner);
		if (u != null) u.props.put("STORY_CNT", Math.max(0, u.props.optInt("STORY_CNT") - 1));
		return StubServer.ok();
	}

	synchronized JSONObject deleteComment(String commentSeq) throws Exception {
		for (Story st : stories.values()) {
			for (int i = 0; i < st.comments.size(); i++) {
				if (st.comments.get(i).seq.equals(commentSeq)) {
					st.comments.remove(i);
					return StubServer.ok();
				}
			}
		}
		return StubServer.fail("This comment has already been deleted.");
	}

	JSONObject emoticons(String code) throws Exception {
		if (!emoCategories.containsKey(code)) code = emoCategories.keySet().iterator().next();
		JSONArray cats = new JSONArray();
		for (String cat : emoCategories.keySet()) {
			cats.put(new JSONObject().put("EMOCODE", cat).put("EMOCODEURL", StubServer.HOST + "/EMO/" + cat));
		}
		JSONArray emos = new JSONArray();
		for (String num : emoCategories.get(code)) {
			emos.put(new JSONObject().put("EMONUM", num).put("EMOURL", StubServer.HOST + "/EMO/" + num));
		}
		return StubServer.ok().put("DEFCODE", code).put("COUNT1", cats.length()).put("CONTENT1", cats)
				.put("COUNT2", emos.length()).put("CONTENT2", emos);
	}

	synchronized JSONObject report(String userSeq, String blackSeq) throws Exception {
		StubServer.User u = s.user(userSeq);
		if (u == null) return StubServer.fail("N/A");
		if (blackSeq.equals(userSeq) || s.user(blackSeq) == null)
			return new JSONObject().put("RESULT", "902").put("DESCRIPTION", "This user cannot be reported.");
		JSONArray black = u.props.optJSONArray("black");
		if (black == null) u.props.put("black", black = new JSONArray());
		for (int i = 0; i < black.length(); i++) {
			if (black.getString(i).equals(blackSeq))
				return new JSONObject().put("RESULT", "901").put("DESCRIPTION", "Already reported.");
		}
		black.put(blackSeq);
		return StubServer.ok();
	}

	/** Adds a DEF_00063 NOTICE row (BLOGTYPE "B": opens the story) for someone else's act. */
	void notice(String toSeq, StubServer.User from, String blogSeq, String text) throws Exception {
		StubServer.User to = s.user(toSeq);
		if (to == null || to.seq.equals(from.seq)) return;
		synchronized (to.props) {
			JSONArray rows = to.props.optJSONArray("notices");
			if (rows == null) to.props.put("notices", rows = new JSONArray());
			rows.put(new JSONObject().put("USERSEQ", from.seq).put("SEQ", blogSeq).put("IMG_URL", from.img())
					.put("COMMENT", text).put("TIME", now()).put("READYN", "N").put("USER_NM", from.nick)
					.put("BLOGTYPE", "B"));
			to.props.put("NOTICEYN", "Y");
		}
	}

	/** Two categories of eight emoticons, each a plain coloured PNG, put in the file store. */
	void makeEmoticons() throws Exception {
		String[] codes = {"E1", "E2"};
		for (int c = 0; c < codes.length; c++) {
			List<String> nums = new ArrayList<String>();
			for (int i = 1; i <= 8; i++) {
				String num = String.valueOf((c + 1) * 100 + i);
				nums.add(num);
				emoFiles.put(num, s.saveFile(png(64, 0x40 + 0x18 * i, 0x90 + 0x30 * c, 0xE0 - 0x10 * i), "png"));
			}
			emoCategories.put(codes[c], nums);
			emoFiles.put(codes[c], s.saveFile(png(32, 0x90, 0x90, 0x90), "png"));
			emoFiles.put(codes[c] + "C", s.saveFile(png(32, 0x1E, 0x88 + 0x20 * c, 0xE5), "png"));
		}
	}

	/** A size x size PNG of one colour. */
	static byte[] png(int size, int r, int g, int b) throws Exception {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) img.setRGB(x, y, (r << 16) | (g << 8) | b);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Width and height from a PNG or JPEG header; {0, 0} when neither. */
	static int[] imageSize(byte[] b) {
		if (b.length > 24 && (b[0] & 0xFF) == 0x89 && b[1] == 'P') return new int[] {int32(b, 16), int32(b, 20)};
		if (b.length > 4 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
			int i = 2;
			while (i + 9 < b.length && (b[i] & 0xFF) == 0xFF) {
				int marker = b[i + 1] & 0xFF;
				int len = ((b[i + 2] & 0xFF) << 8) | (b[i + 3] & 0xFF);
				if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
					return new int[] {((b[i + 7] & 0xFF) << 8) | (b[i + 8] & 0xFF), ((b[i + 5] & 0xFF) << 8) | (b[i + 6] & 0xFF)};
				}
				i += 2 + len;
			}
		}
		return new int[] {0, 0};
	}

	static int int32(byte[] b, int o) {
		return ((b[o] & 0xFF) << 24) | ((b[o + 1] & 0xFF) << 16) | ((b[o + 2] & 0xFF) << 8) | (b[o + 3] & 0xFF);
	}

	static String ext(String fileName, String dflt) {
		int i = fileName == null ? -1 : fileName.lastIndexOf('.');
		return i < 0 ? dflt : fileName.substring(i + 1).toLowerCase(Locale.ROOT);
	}

	static String bnlt(StubServer.User u) {
		return u.country.length() > 0 ? u.country : "0";
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
	}

	static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
