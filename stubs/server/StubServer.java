/*
 * Backend stand-in: a small working replacement, written from the app's callers, for the app's
 * backend (the .jsp API under Const.SERVER_URL_HTTP, the GFS API under Const.SERVER_URL_HTTP_GFS, the
 * image / voice / video / emoticon file hosts and pages). The app reaches it through the JVM's http
 * proxy setting (http.proxyHost / http.proxyPort), so every http URL the app builds lands here and is
 * routed on its path. State lives in memory; uploaded files in a folder. The endpoints of each part are in
 * the *Api classes beside this one. Run alone: java ... server.StubServer [port].
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer implements Closeable {

	/** The host every URL the app and this server build names; the proxy setting brings it here. */
	public static final String HOST = "http://wap.app.example";

	public interface Endpoint {
		JSONObject handle(Call call) throws Exception;
	}

	/** A path answered with raw bytes (null = 404) rather than JSON, e.g. a file host's upload and download paths. */
	public interface Raw {
		byte[] handle(String path, Call call) throws Exception;
	}

	/** One request: its endpoint name, PARAM JSON, and for multipart posts the text parts and files. */
	public static class Call {
		public String name;
		public JSONObject p = new JSONObject();
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> fileNames = new LinkedHashMap<String, String>();
		/** Every file part in order as {part name, file name, bytes} (several parts may share a name). */
		public final List<Object[]> fileParts = new ArrayList<Object[]>();

		/** A value from PARAM, else from a multipart text part, else "". */
		public String s(String key) {
			String v = p.optString(key, null);
			if (v == null) v = fields.get(key);
			return v == null ? "" : v;
		}
	}

	/** A member of the service. Areas keep what else they need about a user in {@link #props}. */
	public static class User {
		public String seq, email = "", password = "", signType = "E", signId = "", authKey = "", nick = "",
				sex = "", age = "", country = "", lang = "", wantLang = "", intro = "", deviceId = "",
				pushKey = "", vocUrl = "", vocSec = "0";
		public final String[] pimg = {"", "", "", ""};
		public final JSONObject props = new JSONObject();

		/** The first profile image, or "N" when there is none (the app's mark for no image). */
		public String img() {
			for (String u : pimg) if (u.length() > 0) return u;
			return "N";
		}
	}

	public final Map<String, Endpoint> endpoints = new ConcurrentHashMap<String, Endpoint>();
	/** Raw routes by path prefix ("/EMO/"); checked before the endpoints. */
	public final Map<String, Raw> raw = new ConcurrentHashMap<String, Raw>();
	public final Map<String, User> users = new ConcurrentHashMap<String, User>();
	public final Map<String, String> pages = new ConcurrentHashMap<String, String>();
	public final List<Closeable> parts = new ArrayList<Closeable>();
	private final AtomicInteger seq = new AtomicInteger(1000);
	private final File fileDir;
	private HttpServer http;

	public StubServer(File fileDir) {
		this.fileDir = fileDir;
		fileDir.mkdirs();
		AccountApi.install(this);
		StoryApi.install(this);
		PenpalApi.install(this);
		ChatApi.install(this);
		TranslateApi.install(this);
	}

	public int nextSeq() {
		return seq.incrementAndGet();
	}

	public User user(String userSeq) {
		return userSeq == null ? null : users.get(userSeq);
	}

	public User userByEmail(String email) {
		for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
		return null;
	}

	/** Keeps an uploaded file and gives the URL it is served back at. */
	public String saveFile(byte[] data, String ext) throws IOException {
		String name = nextSeq() + (ext == null || ext.length() == 0 ? "" : "." + ext);
		Files.write(new File(fileDir, name).toPath(), data);
		return HOST + "/files/" + name;
	}

	/** The bytes behind a URL that {@link #saveFile} gave, or null. */
	public byte[] readFile(String url) throws IOException {
		int i = url.lastIndexOf('/');
		File f = new File(fileDir, url.substring(i + 1));
		// The app asks for a thumbnail as the file's URL + "TM": the file itself serves.
		if (!f.isFile() && f.getName().endsWith("TM")) f = new File(fileDir, f.getName().substring(0, f.getName().length() - 2));
		return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	/** Serves a small HTML page and gives its URL. */
	public String page(String name, String html) {
		pages.put(name, html);
		return HOST + "/page/" + name;
	}

	public static JSONObject ok() {
		try {
			return new JSONObject().put("RESULT", "SUCCESS");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static JSONObject fail(String description) {
		try {
			return new JSONObject().put("RESULT", "FAIL").put("DESCRIPTION", description);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	@Override
	public void close() {
		for (Closeable c : parts) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
		if (http != null) http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/files/")) {
				out = readFile(path);
				type = "application/octet-stream";
				if (out == null) { status = 404; out = new byte[0]; }
			} else if (path.startsWith("/page/")) {
				String html = pages.get(path.substring(6));
				out = (html == null ? "" : html).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
				if (html == null) status = 404;
			} else {
				Call call = new Call();
				call.name = endpointName(path);
				String query = ex.getRequestURI().getRawQuery();
				String ctype = ex.getRequestHeaders().getFirst("Content-Type");
				if (ctype != null && ctype.startsWith("multipart/form-data")) {
					readMultipart(call, body, ctype.substring(ctype.indexOf("boundary=") + 9));
					String param = call.fields.get("PARAM");
					if (param != null) call.p = new JSONObject(param);
				} else {
					String form = query != null ? query : new String(body, StandardCharsets.UTF_8);
					for (String kv : form.split("&")) {
						int i = kv.indexOf('=');
						if (i < 0) continue;
						String k = URLDecoder.decode(kv.substring(0, i), "UTF-8");
						String v = URLDecoder.decode(kv.substring(i + 1), "UTF-8");
						if (k.equals("PARAM") && v.trim().startsWith("{")) call.p = new JSONObject(v);
						else call.fields.put(k, v);
					}
				}
				Raw r = null;
				for (Map.Entry<String, Raw> en : raw.entrySet()) if (path.startsWith(en.getKey())) r = en.getValue();
				if (r != null) {
					out = r.handle(path, call);
					type = "application/octet-stream";
					if (out == null) { status = 404; out = new byte[0]; }
				} else {
					Endpoint e = endpoints.get(call.name);
					JSONObject reply = e == null ? fail("unknown endpoint " + call.name) : e.handle(call);
					System.out.println("[stub] " + call.name + " " + call.p + " " + call.fields.keySet() + " -> " + reply);
					out = reply.toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** "/GF/server/1.0.0/DEF_00051_MY.jsp" -> "DEF_00051"; "/GFS/api/mailbox/in" -> "mailbox/in". */
	static String endpointName(String path) {
		String name = path.contains("/GFS/api/") ? path.substring(path.indexOf("/GFS/api/") + 9)
				: path.substring(path.lastIndexOf('/') + 1);
		if (name.endsWith(".jsp")) name = name.substring(0, name.length() - 4);
		if (name.endsWith("_MY")) name = name.substring(0, name.length() - 3);
		return name;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
		return bo.toByteArray();
	}

	private static void readMultipart(Call call, byte[] body, String boundary) {
		if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // the CRLF before the delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			String file = attr(head, "filename");
			if (file != null) {
				call.files.put(name, data);
				call.fileNames.put(name, file);
				call.fileParts.add(new Object[] {name, file, data});
			} else if (name != null) {
				call.fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StubServer s = new StubServer(Files.createTempDirectory("stubfiles").toFile()).start(port);
		System.out.println("stub server on 127.0.0.1:" + s.port());
	}
}
