/*
 * Uploads a profile picture in the background and passes the server's JSON reply to the creating
 * Context, which must implement DoneTaskListener. setParam must be called before execute, because
 * doInBackground ignores its arguments and reads only the fields that setParam fills. The
 * background step checks connectivity and posts through HttpConnect to serverUrl plus
 * protocolType. It falls back to a FAIL_NETWORK object when the device is offline or the upload
 * returns null. onPostExecute then tags the reply with protocolType and hands it to the listener.
 * HttpFileUpload stands apart from this flow: it builds a multipart request by hand and returns
 * the raw reply text.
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

public class HttpFileManager_Profile extends AsyncTask<String, Void, JSONObject>{

	private Context context;	
	private DoneTaskListener doneTaskListener;
	
	private String serverUrl = "";
	private String fileUrl = "";
	private String userSeq = "";
	private String picNum = "";	
	/**
	 * Serves both as the path suffix of the request URL and as the tag added to every result, so
	 * the listener can tell which request finished.
	 */
	private String protocolType =null;
	
	public HttpFileManager_Profile(Context context){		
		this.context = context;
		// Throws ClassCastException here if the Context does not implement DoneTaskListener.
		doneTaskListener  = (DoneTaskListener)context;		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected JSONObject doInBackground(String... params) {		
		JSONObject result = httpRequestSender();
		return result;
	}
	
	public void setParam(String protocolType, String serverUrl, String fileUrl,  String userSeq,  String picNum){
		this.protocolType = protocolType;
		this.serverUrl = serverUrl;
		this.fileUrl = fileUrl;
		this.userSeq = userSeq;
		this.picNum = picNum;
	}
	
	@Override
	protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
		if(result !=null){			
			try {
				// getString throws when the reply has no RESULT key, and the catch then skips the
				// listener call.
				if(result.getString("RESULT").equals("SUCCESS")){					
				}
				// Added to every non-null result, replacing any protocolType value the server
				// sent.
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

	private JSONObject httpRequestSender(){
	
		JSONObject temp;
		// Plain concatenation, so serverUrl must end exactly where the protocolType path begins.
		String url = serverUrl + protocolType;		
		if(ConnectInternet.isConnect(context)){
			temp = HttpConnect.HttpChatFileUpload_profile(url, fileUrl, userSeq, picNum);
			 if(temp != null){ return temp;}
		 }else{
			 // This code runs off the UI thread, so the toast is posted through runOnUiThread,
			 // which requires the Context to be an Activity.
			 new Thread(new Runnable() {
				 public void run(){					
					 if(context != null){						
						 ((Activity) context).runOnUiThread(new Runnable() {
							 public void run() {
								 showConnectConfirmPopup();
							 };
						 });
					 }
				 };
			 }).start();
		 };
				
		 // Reached both when offline and when the upload returned null, so the listener gets a
		 // result in either case.
		 temp = getFailJson();		 
		 return temp;		
	}
	
	
	
	/**
	 * Writes USERSEQ, PICNUM and the file as three multipart parts separated by the fixed
	 * boundary, then reads the whole reply as UTF-8 text; any exception leads to a null return.
	 */
	public  String HttpFileUpload(String urlString, String fileName,  String userSeq, String picNum) {
		  
		  String lineEnd = "\r\n";
		  String twoHyphens = "--";
		  String boundary =  "*****";
		  FileInputStream mFileInputStream = null;
		  URL connectUrl = null;
		  HttpURLConnection conn = null;
		  DataOutputStream dos = null;
		  InputStream is = null;
		  try {

			  mFileInputStream = new FileInputStream(fileName);
              connectUrl = new URL(urlString);
              conn = (HttpURLConnection)connectUrl.openConnection();
              conn.setDoInput(true);
              conn.setDoOutput(true);
              conn.setUseCaches(false);

              conn.setRequestMethod("POST");
              conn.setRequestProperty("Connection", "Keep-Alive");
              conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
                                                                                                         
              dos = new DataOutputStream(conn.getOutputStream());
              
              String strTmp = "Content-Disposition: form-data;";
              
	            
          	  dos.writeBytes(twoHyphens + boundary + lineEnd);
          	  dos.writeBytes(strTmp  + " name=\"USERSEQ\"" + "\r\n\r\n"+userSeq); 
          	  dos.writeBytes(lineEnd); 	                  	  	        
              
          	  dos.writeBytes(twoHyphens + boundary + lineEnd);
          	  dos.writeBytes(strTmp  + " name=\"PICNUM\"" + "\r\n\r\n"+picNum); 
          	  dos.writeBytes(lineEnd); 
          	    
	          dos.writeBytes(twoHyphens + boundary + lineEnd);
	          dos.writeBytes(strTmp  + " name=\"uploadedfile\";filename=\"" + fileName + "\"" + lineEnd);
	                 
	          dos.writeBytes(lineEnd);
	        
	          // Each chunk is the smaller of available() and 1024 bytes; for example, a 2500-byte
	          // file goes out as 1024, 1024 and 452 bytes, and the loop stops once read returns 0
	          // or -1.
	          int bytesAvailable = mFileInputStream.available();
	          int maxBufferSize = 1024;
	          int bufferSize = Math.min(bytesAvailable, maxBufferSize);				
	  		
	          byte[] buffer = new byte[bufferSize];
	          int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);					
		  			
	          while(bytesRead > 0) {
	              dos.write(buffer, 0, bufferSize);
	              bufferSize = Math.min(mFileInputStream.available(), maxBufferSize);
	              bytesRead = mFileInputStream.read(buffer, 0, bufferSize);	  			
	          }
	        
	          dos.writeBytes(lineEnd);
	          // The closing boundary ends with two extra hyphens, which marks the end of the
	          // multipart body.
	          dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);	                  
	  		        
	          mFileInputStream.close();
	          // The body is flushed before getInputStream, which sends the request and waits for
	          // the reply.
	          dos.flush();
	          is = conn.getInputStream();
	  	              
	          ByteArrayOutputStream b = new ByteArrayOutputStream();
	          int ch;
	          while( (ch = is.read()) != -1){
	              b.write( ch );
	          }
	              
	          String result = b.toString("UTF-8");		  			  			
	          dos.close();	
	          return result.trim();
	            
		 }catch(Exception e){		
		 }finally{
			 // Each close sits in its own try, so one failure does not stop the others.
			 try { if(is != null) is.close(); } catch(Exception e){}
			 try { if(dos != null) dos.close(); } catch(Exception e){}
			 try { if(mFileInputStream != null) mFileInputStream.close(); } catch(Exception e){}
			 if(conn != null) conn.disconnect();
		 }
		 return null;
	}
	
	
	/**
	 * Has the same shape as a server reply, so listeners handle offline cases and server errors
	 * along one path.
	 */
	private JSONObject getFailJson(){
		JSONObject temp = new JSONObject();
		try {
			temp.put("protocolType", protocolType);
			temp.put("RESULT", "FAIL_NETWORK");
			temp.put("DESCRIPTION", "NETWORK_ERROR");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		return temp;
	}
		
	private void showConnectConfirmPopup(){		
		Toast.makeText(context, Const.strDataFailNetwork,  Toast.LENGTH_SHORT).show();
	}
	
	
}
