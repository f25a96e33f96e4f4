package com.cydetra.globalfriend_new.util.ktcloud;

import android.util.Log;

import com.cydetra.globalfriend_new.lib.Const;
import com.cydetra.globalfriend_new.util.HttpConnect;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;

/**
 * Puts recorded videos on the movie file store. A video uploaded as name is then played from
 * Const.MOV_FILE_URL + name + Const.MOV_FILE_NM.
 */
public class CloudApiManager {
	private static final String TAG = "CloudApiManager";

	/**
	 * POSTs the file at filePath as the multipart part "uploadedfile" to Const.MOV_FILE_URL +
	 * fileName. Blocks; call it off the UI thread. Returns the HTTP status (200 on success), or
	 * -1 when the file cannot be read or the store cannot be reached.
	 */
	public int uploadFile(String filePath, String fileName) {
		HttpURLConnection conn = null;
		try {
			conn = HttpConnect.openMultipart(Const.MOV_FILE_URL + fileName);
			conn.setReadTimeout(120000);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			HttpConnect.writeFilePart(dos, "uploadedfile", filePath);
			HttpConnect.endMultipart(dos);
			int code = conn.getResponseCode();
			Log.d(TAG, "uploadFile " + fileName + " : " + code);
			return code;
		} catch (Exception e) {
			Log.d(TAG, "uploadFile " + fileName + " : " + e);
			return -1;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
