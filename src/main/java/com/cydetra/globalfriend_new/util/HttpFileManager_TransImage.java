/*
 * Runs one image-translation upload off the UI thread and hands the JSON reply to the context that
 * created the task. Call setParam before execute(), because doInBackground builds its URL from
 * serverUrl plus protocolType. httpRequestSender checks connectivity and delegates the upload to
 * HttpConnect. When there is no connection or no reply, it falls back to a FAIL_NETWORK JSON and,
 * with no connection, also shows a toast. onPostExecute adds protocolType to the result and passes
 * it to the context as a DoneTaskListener; HttpFileUpload is a separate multipart POST that
 * returns the reply text.
 */
package com.cydetra.globalfriend_new.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cydetra.globalfriend_new.lib.Const;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFileManager_TransImage extends AsyncTask<String, Void, JSONObject>{

	private Context context;
	/**
	 * The context given to the constructor must implement DoneTaskListener, or the cast there
	 * throws ClassCastException.
	 */
	private DoneTaskListener doneTaskListener;
	
	private String serverUrl = "";
	private String fileUrl = "";
	private String userSeq = "";
	private String mLang = "";
	private String protocolType = null;
	
	public HttpFileManager_TransImage(Context context) {
		this.context = context;
		this.doneTaskListener = (DoneTaskListener) this.context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) 
	{
		JSONObject result = httpRequestSender();
		return result;
	}

	/**
	 * Must run before execute(), since doInBackground reads these fields on the worker thread.
	 */
	public void setParam(String pStrProtocolType,
			String pStrServerUrl, String pStrFileUrl, String pStrUserSeq, String pStrLang)
	{
		protocolType = pStrProtocolType;
		serverUrl = pStrServerUrl;
		fileUrl = pStrFileUrl;
		userSeq = pStrUserSeq;
		mLang = pStrLang;

	}

	@Override
	protected void onPostExecute(JSONObject result){
		super.onPostExecute(result);

		// doInBackground never yields null, because every path of httpRequestSender ends in a
		// reply or getFailJson.
		if (result != null) {
			try {
				// getString throws when the reply has no RESULT key, and the catch below then
				// skips the listener call.
				if(result.getString("RESULT").equals("SUCCESS")){
				}
				// Added so the listener can see which protocol the reply belongs to, whether it
				// came from the server or getFailJson.
				result.put("protocolType", protocolType);
				doneTaskListener.onTaskComplete(result);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private JSONObject httpRequestSender() {
		String url = serverUrl + protocolType;

		JSONObject temp = null;

		// A null reply from the upload falls through to getFailJson, the same result the caller
		// gets when there is no connection.
		if (ConnectInternet.isConnect(context)) 
		{
			//이미지 번역
			temp = HttpConnect.HttpChatFileUpload_transImage(url, fileUrl, userSeq, mLang);	 

			if( temp!= null){
				return temp;
			}
		}
		else 
		{
			// 인터넷 연결을 확인하세요.
			new Thread(new Runnable() {
				public void run() 
				{
					if (context != null)
					{
						((Activity) context).runOnUiThread(new Runnable() {
							public void run() 
							{
								showConnectConfirmPopup();
							}
						});

					}
				}
			}).start();

		}
		temp = getFailJson();
		return temp;
	}
	
	
	/**
	 * Writes the multipart body by hand: USERSEQ and PICNUM text parts, then the file part named
	 * uploadedfile. Each part opens with --boundary, and the body closes with --boundary--.
	 * Returns the trimmed reply, or null on any exception.
	 */
	public String HttpFileUpload(String urlString, String strfileImgUrl , String userSeq, String picNum)
	{

		String result=null;	    	
		HttpURLConnection conn = null;
		FileInputStream mFileInputStream = null;
		InputStream is = null;
		try {
			int bytesRead, bytesAvailable, bufferSize;
			byte[] buffer;
			int maxBufferSize = 1024;	
			DataOutputStream dos = null;
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			URL connectUrl = null;

			//(bytesAvailable > maxBufferSize) : 파일이 큰 경우 버퍼사이즈로 나눕니다.

			mFileInputStream = new FileInputStream( strfileImgUrl );
			connectUrl   = new URL( urlString );
			conn = (HttpURLConnection)connectUrl.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);

			dos = new DataOutputStream(conn.getOutputStream() );
		   
			String strTmp = "Content-Disposition: form-data;";
			
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes(strTmp+" name=\"USERSEQ\"" + "\r\n"+ "\r\n");
			dos.writeBytes(userSeq);
			dos.writeBytes(lineEnd);

			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes(strTmp+" name=\"PICNUM\"" + "\r\n"+ "\r\n");
			dos.writeBytes(picNum);
			dos.writeBytes(lineEnd);
			
			//파일을 보낸다.
			dos.writeBytes(twoHyphens + boundary + lineEnd);
			dos.writeBytes(strTmp+" name=\"uploadedfile\";filename=\"" +strfileImgUrl +"\"" + lineEnd);
			dos.writeBytes(lineEnd);

			// The buffer is sized from available() and capped at 1024, so a 2500-byte file goes
			// out as 1024, 1024 and 452 bytes.
			bytesAvailable = mFileInputStream.available();
			bufferSize = Math.min(bytesAvailable, maxBufferSize);
			buffer = new byte[bufferSize];

			bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

			// The loop ends once available() reaches 0, because a read of length 0 returns 0.
			while (bytesRead > 0)
			{
				dos.write(buffer, 0, bufferSize);
				bufferSize = Math.min(mFileInputStream.available(), maxBufferSize);
				bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
			}

			dos.writeBytes(lineEnd);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

			mFileInputStream.close();
			
			dos.flush(); 

			is = conn.getInputStream(); 
			int ch; 
			ByteArrayOutputStream b = new ByteArrayOutputStream(); 
			while( ( ch = is.read() ) != -1 ) 
			{ 
				b.write( ch ); 
			}

			result=b.toString("UTF-8"); 

			dos.close();

			return result.trim();
		} catch (Exception e) {
		} finally {
			try { if (mFileInputStream != null) mFileInputStream.close(); } catch (Exception e) {}
			try { if (is != null) is.close(); } catch (Exception e) {}
			if (conn != null) conn.disconnect();
		}

		return null;
	}
	
	/**
	 * Same keys the listener reads from a server reply: protocolType, RESULT and DESCRIPTION.
	 */
	private JSONObject getFailJson()
	{
		JSONObject temp = new JSONObject();
		try
		{
			temp.put("protocolType", protocolType);
			temp.put("RESULT", "FAIL_NETWORK");
			temp.put("DESCRIPTION", "NETWORK_ERROR");
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return temp;
	}

	private void showConnectConfirmPopup()
	{
		Toast.makeText(context, Const.strDataFailNetwork, Toast.LENGTH_SHORT).show();
	}

}
