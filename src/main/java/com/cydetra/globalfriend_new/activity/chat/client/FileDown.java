/*
 * Downloads a file from a URL into a local directory and reports success to the creating Context.
 * fileDownload runs an AsyncTask whose background step clears lastDownloadOk and calls
 * fileUrlDownload. That checks the address, and fileUrlReadAndDownload streams it in 1024-byte
 * chunks, setting the flag only on success. The task copies the flag and, on the UI thread, sends
 * a SUCCESS result to the listener.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import android.content.Context;

import android.os.AsyncTask;
import com.cydetra.globalfriend_new.util.DoneTaskListener;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDown {
	private DoneTaskListener doneTaskListener;
	static final int size = 1024;
	/**
	 * Written by the download on the background thread and copied by the task right after, so each
	 * task reads the outcome of its own call.
	 */
	private volatile boolean lastDownloadOk = false;

	/**
	 * The context must implement DoneTaskListener, or this cast throws ClassCastException.
	 */
	public FileDown(Context context) {
		doneTaskListener = (DoneTaskListener) context;
	}

	/**
	 * downloadDir is joined to the name as plain text, so it must end with a separator. The output
	 * file is created before the connection opens, so a failed download can leave an empty or
	 * partial file. Errors are printed, not thrown.
	 */
	public void fileUrlReadAndDownload(String fileAddress, String localFileName, String downloadDir) {
		OutputStream outStream = null;
		InputStream is = null;

		try {

			URL url;
			byte[] buf;
			int byteRead, byteWritten = 0;
			url = new URL(fileAddress);
			outStream = new BufferedOutputStream(new FileOutputStream(downloadDir + localFileName));

			URLConnection uCon = url.openConnection();
			is = uCon.getInputStream();
			buf = new byte[size];
			while ((byteRead = is.read(buf)) != -1) {
				outStream.write(buf, 0, byteRead);
				byteWritten += byteRead;
			}

			System.out.println("Download Successfully.");
			System.out.println("File name : " + localFileName);
			System.out.println("of bytes  : " + byteWritten);
			System.out.println("-------Download End--------");
			lastDownloadOk = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
				if (outStream != null) outStream.close();
			} catch (IOException ex) {
				// A failure while closing clears success even after every byte was read.
				lastDownloadOk = false;
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the text after the last '/', or the whole address when it has no slash.
	 */
	public String getFileName(String fileAddress) {
		int slashIndex = fileAddress.lastIndexOf('/');
		String fileName = fileAddress.substring(slashIndex + 1);
		
		return fileName;
	}

	/**
	 * For "dir/v.m4a" the slash is at 3 and the period at 5, so "v.m4a" is downloaded. "dir/" is
	 * rejected because the slash is the last character. The period may be anywhere in the address,
	 * so "x.y/v" also passes.
	 */
	public void fileUrlDownload(String fileAddress, String downloadDir) {

		String fileName = "";
		int slashIndex = fileAddress.lastIndexOf('/');
		int periodIndex = fileAddress.lastIndexOf('.');

		fileName = fileAddress.substring(slashIndex + 1);

		if (periodIndex >= 1 && slashIndex >= 0 && slashIndex < fileAddress.length() - 1) {
			fileUrlReadAndDownload(fileAddress, fileName, downloadDir);
		} else {
			System.err.println("path or file name NG.");
		}
	}

	/**
	 * The download runs on a background thread, and a successful download is reported through the listener.
	 */
	public void fileDownload(String fileAddress, String downloadDir) {
		myAsyncTask async = new myAsyncTask(fileAddress, downloadDir);
		async.execute();
	}

	private class myAsyncTask extends AsyncTask<Void, Void, Void> {
		String fileAddress = null;
		String downloadDir = null;
		boolean downloadOk = false;
		
		public myAsyncTask(String fileAddress, String downloadDir) {
			this.fileAddress = fileAddress;
			this.downloadDir = downloadDir;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Cleared first so that a success left over from an earlier download is not reported
			// for this one.
			lastDownloadOk = false;
			fileUrlDownload(fileAddress, downloadDir);
			downloadOk = lastDownloadOk;
			return null;
		}

		/**
		 * Reports SUCCESS as DEF_DOWN_VOICEFILE only when the download completed; a failed
		 * download is not reported.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (!downloadOk) {
				return;
			}

			JSONObject temp = new JSONObject();
			try {
				temp.put("protocolType", "DEF_DOWN_VOICEFILE");

				temp.put("RESULT", "SUCCESS");
				doneTaskListener.onTaskComplete(temp);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
