package com.cydetra.globalfriend_new.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Blocking HTTP calls to the backend. Call them off the UI thread. Each returns the reply body
 * parsed as a JSONObject, or null when the request fails or the reply is not a JSON object.
 */
public class HttpConnect {

	private static final String TAG = "HttpConnect";

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 60000;

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";
	// Letters, digits and "-" only: a boundary with "*" is not read by every multipart parser.
	private static final String BOUNDARY = "----GFFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * POSTs "PARAM=" + param as a form body. param is the request JSON, already URL-encoded.
	 */
	public static JSONObject getHttpResult(String url, String param) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

			byte[] body = ("PARAM=" + (param == null ? "" : param)).getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.flush();
			os.close();

			return readJson(conn);
		} catch (Exception e) {
			Log.d(TAG, "getHttpResult " + url + " : " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	/**
	 * GETs url as given (the caller has already appended "?PARAM=..." when there is one).
	 */
	public static JSONObject getHttpResult_GET(String url) {
		return get(url);
	}

	/**
	 * GETs an https url; the connection class follows the scheme.
	 */
	public static JSONObject getHttpsResult(String url) {
		return get(url);
	}

	/**
	 * Chat photo / voice upload: text parts USERSEQ, RECVSEQ, then the file as "uploadedfile".
	 */
	public static JSONObject HttpChatFileUpload(String url, String filePath, String userSeq, String recvSeq) {
		return upload(url, filePath, "USERSEQ", userSeq, "RECVSEQ", recvSeq);
	}

	/**
	 * Profile picture upload: text parts USERSEQ, PICNUM (P1..P4), then the file as
	 * "uploadedfile".
	 */
	public static JSONObject HttpChatFileUpload_profile(String url, String filePath, String userSeq, String picNum) {
		return upload(url, filePath, "USERSEQ", userSeq, "PICNUM", picNum);
	}

	/**
	 * Image to translate (OCR): text parts USERSEQ, LANG (the language to translate into), then
	 * the image as "uploadedfile".
	 */
	public static JSONObject HttpChatFileUpload_transImage(String url, String filePath, String userSeq, String lang) {
		return upload(url, filePath, "USERSEQ", userSeq, "LANG", lang);
	}

	/**
	 * Profile voice upload: text parts USERSEQ, VOCSEC, then the voice file as "uploadedfile".
	 */
	public static JSONObject HttpChatFileUpload_my_profile(String url, String userSeq, String vocSec, String voiceFilePath) {
		return upload(url, voiceFilePath, "USERSEQ", userSeq, "VOCSEC", vocSec);
	}

	/**
	 * A multipart POST of the text parts given as name, value pairs, then the file as
	 * "uploadedfile".
	 */
	private static JSONObject upload(String url, String filePath, String... nameValues) {
		HttpURLConnection conn = null;
		try {
			conn = openMultipart(url);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			for (int i = 0; i < nameValues.length; i += 2) {
				writeTextPart(dos, nameValues[i], nameValues[i + 1]);
			}
			writeFilePart(dos, "uploadedfile", filePath);
			endMultipart(dos);
			return readJson(conn);
		} catch (Exception e) {
			Log.d(TAG, "upload " + url + " : " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	/**
	 * Story post / edit: text parts USERSEQ, LANG, SHOWTYPE, CONTEXT, VOCSEC, BLOGSEQ, LATITUDE,
	 * LONGITUDE, MOVFILENM, EMONUM; then each image path of the list, in list order, as a file part
	 * "uploadedfile" (empty entries, the editor's "add" slot, are skipped); then the voice file,
	 * when there is one, as a file part "uploadedvoice".
	 */
	public static JSONObject HttpChatFileUpload_social_new2(String url, String userSeq, String lang, String showType,
			String socialContext, String vocSec, ArrayList<String> arrImgFilePath, String voiceFilePath,
			String blogSeq, String latitude, String longitude, String movieFileNm, String emoNum) {
		HttpURLConnection conn = null;
		try {
			conn = openMultipart(url);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			writeTextPart(dos, "USERSEQ", userSeq);
			writeTextPart(dos, "LANG", lang);
			writeTextPart(dos, "SHOWTYPE", showType);
			writeTextPart(dos, "CONTEXT", socialContext);
			writeTextPart(dos, "VOCSEC", vocSec);
			writeTextPart(dos, "BLOGSEQ", blogSeq);
			writeTextPart(dos, "LATITUDE", latitude);
			writeTextPart(dos, "LONGITUDE", longitude);
			writeTextPart(dos, "MOVFILENM", movieFileNm);
			writeTextPart(dos, "EMONUM", emoNum);

			if (arrImgFilePath != null) {
				for (int i = 0; i < arrImgFilePath.size(); i++) {
					String path = arrImgFilePath.get(i);
					if (path != null && !path.trim().equals("")) {
						writeFilePart(dos, "uploadedfile", path);
					}
				}
			}

			if (voiceFilePath != null && !voiceFilePath.trim().equals("")) {
				writeFilePart(dos, "uploadedvoice", voiceFilePath);
			}
			endMultipart(dos);
			return readJson(conn);
		} catch (Exception e) {
			Log.d(TAG, "HttpChatFileUpload_social_new2 " + url + " : " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	private static JSONObject get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("GET");
			return readJson(conn);
		} catch (Exception e) {
			Log.d(TAG, "GET " + url + " : " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setDoInput(true);
		return conn;
	}

	public static HttpURLConnection openMultipart(String url) throws Exception {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
		return conn;
	}

	/**
	 * One form field; the value goes out as UTF-8 (null is sent as "").
	 */
	private static void writeTextPart(DataOutputStream dos, String name, String value) throws Exception {
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
		dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END);
		dos.writeBytes(LINE_END);
		dos.write((value == null ? "" : value).getBytes("UTF-8"));
		dos.writeBytes(LINE_END);
	}

	/**
	 * One file field, named by the file's own name. A file that cannot be read throws, so the
	 * whole upload fails.
	 */
	public static void writeFilePart(DataOutputStream dos, String name, String filePath) throws Exception {
		File file = new File(filePath);
		FileInputStream fis = new FileInputStream(file);
		try {
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.write(("Content-Disposition: form-data; name=\"" + name + "\";filename=\""
					+ file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
			dos.writeBytes("Content-Type: application/octet-stream" + LINE_END);
			dos.writeBytes(LINE_END);

			byte[] buffer = new byte[8192];
			int read;
			while ((read = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, read);
			}
			dos.writeBytes(LINE_END);
		} finally {
			fis.close();
		}
	}

	/** The closing boundary; the body is then complete. */
	public static void endMultipart(DataOutputStream dos) throws Exception {
		dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
		dos.flush();
		dos.close();
	}

	/**
	 * Reads the whole reply as UTF-8 and parses it; a non-2xx status is a failure.
	 */
	private static JSONObject readJson(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			Log.d(TAG, "HTTP " + code + " " + conn.getURL());
			return null;
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		while ((read = is.read(buffer)) != -1) {
			bos.write(buffer, 0, read);
		}
		is.close();
		String body = new String(bos.toByteArray(), "UTF-8").trim();
		if (body.equals("")) return null;
		return new JSONObject(body);
	}
}
