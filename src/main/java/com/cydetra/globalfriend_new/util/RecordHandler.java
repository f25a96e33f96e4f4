/*
 * Records microphone audio as AAC in an MPEG-4 container to one fixed path, through a lazily
 * created shared MediaRecorder. startRec resets or recreates the recorder, then configures and
 * starts it. On failure it releases the recorder and deletes the file. stopRec stops and releases
 * the recorder, so the next startRec builds a new one. dispose releases the recorder and clears
 * the static instance.
 */
package com.cydetra.globalfriend_new.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

public class RecordHandler {
	
	private MediaRecorder mRecorder = null;
	
	private String mFilePath;
	
	private String mFileName = "rec_global";
	
	public static RecordHandler instance = null;
	
	public static RecordHandler getInstance(){
		if( instance == null){
			instance = new RecordHandler();
		}
		return instance;
	}
	
	public RecordHandler(){
		mRecorder = new MediaRecorder();
		mFilePath = SunUtil.makeDir("progress_recorder");		
	}
	
	public String getFilePath(){
		// Plain concatenation, so the directory string from SunUtil.makeDir must end with a
		// separator for the file to land inside it.
		String filePath = mFilePath + mFileName;
		return filePath;		
	}
	
	public void startRec(){
		if( mRecorder == null){
			mRecorder = new MediaRecorder();	
			mRecorder.reset();
		}else{
			// reset returns a used recorder to its initial state, which the setters below require.
			mRecorder.reset();
		}		
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mFilePath+mFileName);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			abortRec();
		} catch (IOException e) {			
			e.printStackTrace();
			abortRec();
		}

	}

	private void abortRec(){
		mRecorder.release();
		mRecorder = null;
		new File(mFilePath + mFileName).delete();
	}
		
	public void stopRec(){
		if( mRecorder != null){	
			try{			
				// stop throws when no audio has been captured, for example when called right after
				// start; the finally block still releases the recorder before the early return.
				mRecorder.stop();
			}catch (Exception e) {
				return;
			}finally{
				mRecorder.release();
				mRecorder = null;
			}		    
		}
	}
	
	public void dispose(){
		if( mRecorder != null ){
			mRecorder.release();
			mRecorder = null;
		}
		
		if( instance != null){
			instance = null;
		}
	}

}
