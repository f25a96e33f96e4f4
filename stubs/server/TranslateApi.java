/*
 * Backend stand-in (see StubServer): the translate endpoints. Machine translation is not rebuilt:
 * a text "translates" to itself tagged with the target language, "[<lang>] text". Language
 * detection guesses from the script of the characters. OCR hands the uploaded image to Debian's
 * tesseract-ocr when /usr/bin/tesseract is installed (else the recognised text is empty).
 * Translation history is kept per user in this object (a new server = no history).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

class TranslateApi {

	static final int HISTORY_PAGE = 20;
	static final String TESSERACT = "/usr/bin/tesseract";

	/** USERSEQ -> history rows, newest first (ORGLANGNM, TRNLANGNM, ORGTEXT, TRNTEXT, HISTSEQ). */
	final Map<String, List<JSONObject>> history = new ConcurrentHashMap<String, List<JSONObject>>();

	static void install(final StubServer s) {
		final TranslateApi a = new TranslateApi();

		// Text translate: ORGLNGCD, TNSLNGCD, ORGTEXT -> TNSTEXT; each one goes into the history.
		s.endpoints.put("DEF_00208", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				String text = c.s("ORGTEXT");
				String trn = translate(text, c.s("TNSLNGCD"));
				JSONObject row = new JSONObject().put("ORGLANGNM", AccountApi.languageName(c.s("ORGLNGCD")))
						.put("TRNLANGNM", AccountApi.languageName(c.s("TNSLNGCD"))).put("ORGTEXT", text).put("TRNTEXT", trn)
						.put("HISTSEQ", String.valueOf(s.nextSeq()));
				a.rows(c.s("USERSEQ")).add(0, row);
				return StubServer.ok().put("TNSTEXT", trn);
			}
		});

		// Language detection: ORGTEXT -> ORGLNGCD.
		s.endpoints.put("DEF_TRANSLATE_DETECT_CD", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				return StubServer.ok().put("ORGLNGCD", detect(c.s("ORGTEXT")));
			}
		});

		// History: USERSEQ, PAGE (from 1) -> COUNT, CONTENT, newest first.
		s.endpoints.put("DEF_00209", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				List<JSONObject> rows = a.rows(c.s("USERSEQ"));
				int page = 1;
				try {
					page = Math.max(1, Integer.parseInt(c.s("PAGE").trim()));
				} catch (NumberFormatException ignored) {
				}
				JSONArray content = new JSONArray();
				synchronized (rows) {
					for (int i = (page - 1) * HISTORY_PAGE; i < rows.size() && i < page * HISTORY_PAGE; i++)
						content.put(rows.get(i));
				}
				return StubServer.ok().put("COUNT", String.valueOf(content.length())).put("CONTENT", content);
			}
		});

		// Delete one history row: USERSEQ, HISTSEQ.
		s.endpoints.put("DEF_00211", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				List<JSONObject> rows = a.rows(c.s("USERSEQ"));
				synchronized (rows) {
					for (int i = 0; i < rows.size(); i++) {
						if (rows.get(i).getString("HISTSEQ").equals(c.s("HISTSEQ"))) {
							rows.remove(i);
							return StubServer.ok();
						}
					}
				}
				return StubServer.fail("N/A");
			}
		});

		// Image translate: multipart USERSEQ, LANG (target), file "uploadedfile" -> ORGTEXT, TRNTEXT
		// (both URL-encoded, as the reader decodes them).
		s.endpoints.put("OCR_00001", new StubServer.Endpoint() {
			public JSONObject handle(StubServer.Call c) throws Exception {
				byte[] image = c.files.get("uploadedfile");
				if (image == null || image.length == 0) return StubServer.fail("N/A");
				String text = ocr(image, c.fileNames.get("uploadedfile"));
				String trn = text.length() == 0 ? "" : translate(text, c.s("LANG"));
				return StubServer.ok().put("ORGTEXT", URLEncoder.encode(text, "UTF-8"))
						.put("TRNTEXT", URLEncoder.encode(trn, "UTF-8"));
			}
		});
	}

	List<JSONObject> rows(String userSeq) {
		List<JSONObject> rows = history.get(userSeq);
		if (rows == null) {
			history.putIfAbsent(userSeq, java.util.Collections.synchronizedList(new ArrayList<JSONObject>()));
			rows = history.get(userSeq);
		}
		return rows;
	}

	/** The translation stand-in: the text tagged with the target language. */
	static String translate(String text, String lang) {
		return "[" + lang + "] " + text;
	}

	/** A guess from the script of the characters: Hangul ko, Kana ja, Han zh, Cyrillic ru, else en. */
	static String detect(String text) {
		boolean kana = false, han = false, cyrillic = false;
		for (int i = 0; i < text.length(); ) {
			int cp = text.codePointAt(i);
			i += Character.charCount(cp);
			Character.UnicodeScript sc = Character.UnicodeScript.of(cp);
			if (sc == Character.UnicodeScript.HANGUL) return "ko";
			if (sc == Character.UnicodeScript.HIRAGANA || sc == Character.UnicodeScript.KATAKANA) kana = true;
			else if (sc == Character.UnicodeScript.HAN) han = true;
			else if (sc == Character.UnicodeScript.CYRILLIC) cyrillic = true;
		}
		return kana ? "ja" : han ? "zh" : cyrillic ? "ru" : "en";
	}

	/** Runs `tesseract <file> stdout` on the image; "" when tesseract is missing or fails. */
	static String ocr(byte[] image, String fileName) throws Exception {
		if (!new File(TESSERACT).canExecute()) return "";
		String ext = fileName != null && fileName.lastIndexOf('.') > fileName.lastIndexOf('/')
				? fileName.substring(fileName.lastIndexOf('.')) : ".img";
		File f = File.createTempFile("ocr", ext);
		try {
			Files.write(f.toPath(), image);
			Process p = new ProcessBuilder(TESSERACT, f.getPath(), "stdout").redirectError(ProcessBuilder.Redirect.DISCARD).start();
			p.getOutputStream().close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = p.getInputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
			if (!p.waitFor(60, TimeUnit.SECONDS)) {
				p.destroyForcibly();
				return "";
			}
			return p.exitValue() == 0 ? out.toString("UTF-8").trim() : "";
		} finally {
			f.delete();
		}
	}
}
