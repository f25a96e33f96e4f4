package com.cydetra.globalfriend_new.util.ktcloud;

import android.util.Log;

import com.cydetra.globalfriend_new.lib.Const;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts recorded videos on the movie file store. A video uploaded as name is then played from
 * Const.MOV_FILE_URL + name + Const.MOV_FILE_NM.
 */
public class CloudApiManager {
	private static final String TAG = "CloudApiManager";

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";
	// Letters, digits and "-" only: a boundary with "*" is not read by every multipart parser.
	private static final String BOUNDARY = "----GFFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * POSTs the file at filePath as the multipart part "uploadedfile" to Const.MOV_FILE_URL +
	 * fileName. Blocks; call it off the UI thread. Returns the HTTP status (200 on success), or
	 * -1 when the file cannot be read or the store cannot be reached.
	 */
	public int uploadFile(String filePath, String fileName) {
		HttpURLConnection conn = null;
		FileInputStream fis = null;
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);

			conn = (HttpURLConnection) new URL(Const.MOV_FILE_URL + fileName).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(120000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + LINE_END);
			dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\";filename=\"" + fileName + "\"" + LINE_END);
			dos.writeBytes("Content-Type: video/mp4" + LINE_END);
			dos.writeBytes(LINE_END);

			byte[] buffer = new byte[8192];
			int read;
			while ((read = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, read);
			}

			dos.writeBytes(LINE_END);
			dos.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);
			dos.flush();
			dos.close();

			int code = conn.getResponseCode();
			// Drain the reply so the connection ends cleanly.
			InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (is != null) {
				while (is.read(buffer) != -1) {
				}
				is.close();
			}
			Log.d(TAG, "uploadFile " + fileName + " : " + code);
			return code;
		} catch (Exception e) {
			Log.d(TAG, "uploadFile " + fileName + " : " + e);
			return -1;
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
		}
	}
}
