/*
 * Records a short voice clip from the microphone into an MPEG-4/AAC file, or plays back a recorded
 * or downloaded clip, then hands the file path to the screen that opened the popup. The "from" and
 * "type" intent extras choose the starting mode and the recording limit. After that, mMode drives
 * a small state machine: the single start/stop button, the three layouts and updateUI all branch
 * on it. Three handlers schedule messages: one advances the recording bar and stops at the limit,
 * one follows the playback position and releases the player once it stops, and one resets the play
 * bar after completion. mRecorder and mPlayer are shared by these paths and set to null when
 * released, so every path that prepares one first creates it or resets it.
 */
package com.cydetra.globalfriend_new.activity.chat;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetra.globalfriend_new.R;
import com.cydetra.globalfriend_new.activity.chat.client.FileDown;
import com.cydetra.globalfriend_new.activity.chat.client.TimerHandler;
import com.cydetra.globalfriend_new.activity.menu.Myinfo_MyProfile;
import com.cydetra.globalfriend_new.activity.story.WriteActivity;
import com.cydetra.globalfriend_new.util.DoneTaskListener;
import com.cydetra.globalfriend_new.util.SunUtil;
import com.cydetra.globalfriend_new.util.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRoomVoicePopup extends Activity implements View.OnClickListener, DoneTaskListener, MediaPlayer.OnCompletionListener
{
	private ImageView mBtnStartRec;
	private SeekBar mRecProgressBar;
	private SeekBar mPlayProgressBar;
	private TextView mTvPlayMaxPoint;
	private TextView mTvPlayNowPoint;
	private TextView mTvRecNowPoint;

	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;

	/**
	 * View selectors for changeVoiceLayout, which shows exactly one of the three layouts for each
	 * of them.
	 */
	private final int VIEW_REC = 0;
	private final int VIEW_PLAY = 1;
	private final int VIEW_PLAYBTN = 2;

	/**
	 * Values of mMode. REC_1 is ready to record, REC_2 is recording, REC_3 shows the recorded clip
	 * with a play button, and REC_4 is playing that clip. PLAY_1 and PLAY_2 are idle and playing
	 * in the chat playback path.
	 */
	private final int RMODE_REC_1 = 0;
	private final int RMODE_REC_2 = 1;
	private final int RMODE_REC_3 = 2;
	private final int RMODE_REC_4 = 3;
	private final int RMODE_PLAY_1 = 4;
	private final int RMODE_PLAY_2 = 5;
	
	/**
	 * Recording limit in ms, checked by mProgressHandler. onCreate sets it to 30000 for "tns" and
	 * 15100 otherwise, while the bar max for the second case is 15000.
	 */
	private int iMaxTime = 15100;

	private int mMode = RMODE_REC_1; // 0:rec 1:recstop 2:play 3:playStop
	private String mFilePath;
	private LinearLayout layout_rec = null;
	private LinearLayout layout_play = null;
	private LinearLayout layout_playBtn = null;
	/**
	 * Appended to mFilePath for both the recording target and playback. It is replaced by the name
	 * FileDown derives from the URL whenever a file is downloaded.
	 */
	private String mFileName = "20140227154757821280178"; //don't recv
								// file_name
	private int mCurRecTimeMs = 0;
	/**
	 * Both counters grow by 100 per tick. stopRec sets mCurRecTimeMs to -999, so the next tick
	 * fails the >= 0 check and the loop ends, while the display counter leaves the bar where it
	 * was.
	 */
	private int mCurProgressTimeDisplay = 0;
	
	private String from = "story";
	private String type = "normal";
	private String fileUrl = "";

	private TimerHandler timerHandler = null;
	
	/**
	 * Clip length in whole seconds, as text, passed to the story and profile callers on send. It
	 * is set by changeVoiceLayout and onTaskComplete.
	 */
	private String voiceSec = "0";

	/**
	 * Posted 300 ms after playback completes. It rewinds the play bar and runs one
	 * mProgressHandler2 pass, which releases a player that is no longer playing and refreshes the
	 * button.
	 */
	public Handler mHandlerMain = new Handler()
	{
		@Override
		public void handleMessage(Message m)
		{
			if (mPlayProgressBar != null)
			{
				mPlayProgressBar.setProgress(0);
			}

			mProgressHandler2.sendEmptyMessageDelayed(0, 0);
		}
	};

	/**
	 * Recording tick. While under iMaxTime it moves the bar and reschedules itself 100 ms later;
	 * at the limit it acts like a press on the record button, which stops recording in REC_2.
	 * Example: with the 15100 limit the 151st tick reaches 15100 and stops.
	 */
	Handler mProgressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message m)
		{
			mCurRecTimeMs += 100;
			mCurProgressTimeDisplay += 100;

			if (mCurRecTimeMs >= 0)
			{
				if (mCurRecTimeMs < iMaxTime)
				{
					if (mRecProgressBar != null)
					{
						mRecProgressBar.setProgress(mCurProgressTimeDisplay);
						mProgressHandler.sendEmptyMessageDelayed(0, 100);
					}
				}
				else
				{
					// 제한시간 경과
					mBtnStartRecOnClick();
				}

			}
		}
	};

	/**
	 * Playback poll. While playing, it moves the bar to the current position and polls again in
	 * 100 ms. Once the player stops, it releases it, clears the field and calls updateUI.
	 * Exceptions from the player are swallowed so the poll just ends.
	 */
	Handler mProgressHandler2 = new Handler()
	{
		@Override
		public void handleMessage(Message m)
		{			
			if (mPlayer != null)
			{
				try{
					if (mPlayer.isPlaying())
					{
						if (mPlayProgressBar != null)
						{
							mPlayProgressBar.setProgress(mPlayer.getCurrentPosition());
							mProgressHandler2.sendEmptyMessageDelayed(0, 100);
						}
					}
					else
					{
						mPlayer.release();
						mPlayer = null;

						updateUI();
					}
				}catch(IllegalStateException e){
					
				}catch(Exception e){

				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_room_voice_popup);
		
		// equals is called directly on "from" and "type", so both extras must be present or
		// onCreate throws.
		from = getIntent().getStringExtra("from");
		type = getIntent().getStringExtra("type");
		fileUrl = getIntent().getStringExtra("file_url");
		
		timerHandler = new TimerHandler();

		// The returned directory string is joined to mFileName by plain concatenation everywhere a
		// path is built.
		mFilePath = SunUtil.makeDir("progress_recorder");
		mBtnStartRec = (ImageView) findViewById(R.id.btn_img_voice_right);
		mRecProgressBar = (SeekBar) findViewById(R.id.recProgressBar);
		mPlayProgressBar = (SeekBar) findViewById(R.id.playProgressBar);
		mTvPlayMaxPoint = (TextView) findViewById(R.id.tvPlayMaxPoint);
		mTvPlayNowPoint = (TextView) findViewById(R.id.tvPlayStartPoint);
		mTvRecNowPoint = (TextView) findViewById(R.id.tvRecStartPoint);

		TextView mTvRecMaxPoint = (TextView) findViewById(R.id.tvRecMaxPoint);
		
		// "tns" gets a 30 s limit with a 00:30 label. All other callers get 15 s.
		if(from.equals("tns"))
		{
			mTvRecMaxPoint.setText("00:30");
			iMaxTime = 30000;
			mRecProgressBar.setMax(30000);
		}
		else
		{
			mTvRecMaxPoint.setText("00:15");
			iMaxTime = 15100;
			mRecProgressBar.setMax(15000);
		}

		findViewById(R.id.voice_img_play_btn).setOnClickListener(this);
		findViewById(R.id.voice_pop_bg).setOnClickListener(this);
		findViewById(R.id.voice_btnCancel).setOnClickListener(this);
		findViewById(R.id.btnStartRec).setOnClickListener(this);
		findViewById(R.id.voice_popup_bg).setOnClickListener(this);
		findViewById(R.id.voice_btnDel).setOnClickListener(this);
		findViewById(R.id.voice_btnSend).setOnClickListener(this);
		layout_rec = (LinearLayout)findViewById(R.id.voice_layout_rec);
		layout_play = (LinearLayout)findViewById(R.id.voice_layout_play);
		layout_playBtn = (LinearLayout)findViewById(R.id.voice_layout_play_btn);
		
		// Chat playback downloads the file and opens the player layout in PLAY_1. Story, profile
		// and tns open the recorded-clip view in REC_3 and download only when a URL was given.
		if(type.equals("play"))
		{
			if(from.equals("chat"))
			{
				// Only mFileName is taken from FileDown here, so later playback reads mFilePath
				// plus the name derived from the URL.
				FileDown fd = new FileDown(this);
				fd.fileDownload(fileUrl, mFilePath);
				mFileName = fd.getFileName(fileUrl);
				
				Log.d("TEST", "fileUrl:" + fileUrl);
				Log.d("TEST", "mFilePath:" + mFilePath);
				Log.d("TEST", "mFileName:" + mFileName);
				
				mMode = RMODE_PLAY_1;
				TextView txtVoiceTitle = (TextView)findViewById(R.id.txt_voice_title);
				txtVoiceTitle.setText(getString(R.string.voice_popup_player));
				changeVoiceLayout(VIEW_PLAY);
			}
			else if(from.equals("story") || from.equals("profile") || from.equals("tns"))
			{
				mMode = RMODE_REC_3;
				
				Log.d("TEST", "fileUrl:" + fileUrl);
				Log.d("TEST", "mFilePath:" + mFilePath);
				Log.d("TEST", "mFileName:" + mFileName);
				if(!fileUrl.equals(""))
				{
					FileDown fd = new FileDown(this);
					fd.fileDownload(fileUrl, mFilePath);
					mFileName = fd.getFileName(fileUrl);
				}	
				changeVoiceLayout(VIEW_PLAYBTN);
			}
		}
		else
		{
			mMode = RMODE_REC_1;
			changeVoiceLayout(VIEW_REC);
		}	
		
		updateUI();
	} 

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{	
			// Stops both recorder and player before closing, so neither is left unreleased.
			case R.id.voice_btnCancel:
				stopRec();
				stopPlay();
				finish();
				break;
			// Enters REC_4, shows the player layout and starts playback. If preparing fails,
			// startPlay moves back to REC_3 and the play-button view.
			case R.id.voice_img_play_btn:
				mMode = RMODE_REC_4;			
				changeVoiceLayout(VIEW_PLAY);
				startPlay();
				updateUI();
				break;
			case R.id.btnStartRec:
				mBtnStartRecOnClick();
				break;
			// Returns to a fresh recording state. Story and profile callers are also told to drop
			// their voice file; chat needs no extra step.
			case R.id.voice_btnDel:
				mMode = RMODE_REC_1;			
				changeVoiceLayout(VIEW_REC);
				updateUI();
				
				if(from.equals("chat"))
				{
					
				}
				else if(from.equals("story"))
				{
					if (WriteActivity.getInstance() != null)
					{
						WriteActivity.getInstance().delVoiceFile();
					}
				}
				else if(from.equals("profile"))
				{
					if (Myinfo_MyProfile.getInstance() != null)
					{
						Myinfo_MyProfile.getInstance().delVoiceFile();
					}
				}
				break;
			case R.id.voice_btnSend:
				// Same path as the recording or download target. Each caller is reached through
				// its static instance and skipped if that is null, and the popup closes in every
				// case.
				String filePath = mFilePath + mFileName;
				
				if(from.equals("chat"))
				{
					if (ChatRoomActivity.getInstance() != null)
					{
						ChatRoomActivity.getInstance().upLoadChatVoice(filePath);
					}
				}
				else if(from.equals("story"))
				{
					if (WriteActivity.getInstance() != null)
					{
						WriteActivity.getInstance().setVoiceFile(filePath, voiceSec);
					}
				}
				else if(from.equals("profile"))
				{
					if (Myinfo_MyProfile.getInstance() != null)
					{
						Myinfo_MyProfile.getInstance().upLoadChatVoice(filePath, voiceSec);
					}
				}
				
				finish();
				break;
		}
	}

	/**
	 * The single button advances mMode: REC_1 starts recording, REC_2 stops and shows the play
	 * view, PLAY_1 and PLAY_2 toggle chat playback, and REC_4 stops playing the recorded clip.
	 * mProgressHandler also calls this at the time limit. REC_3 has no case here.
	 */
	private void mBtnStartRecOnClick()
	{
		switch (mMode)
		{
			case RMODE_REC_1:
				mMode = RMODE_REC_2;
				startRec();
				updateUI();
				break;
			case RMODE_REC_2:
				mMode = RMODE_REC_3;
				stopRec();
				updateUI();
				changeVoiceLayout(VIEW_PLAYBTN);
				break;
			case RMODE_PLAY_1:
				mMode = RMODE_PLAY_2;
				startPlay();
				updateUI();
				break;
			case RMODE_PLAY_2:
				mMode = RMODE_PLAY_1;
				stopPlay();
				updateUI();
				break;
			case RMODE_REC_4:
				mMode = RMODE_REC_3;
				stopPlay();
				updateUI();
				changeVoiceLayout(VIEW_PLAYBTN);
				break;
		}
	}

	/**
	 * The counters are reset and the first tick is scheduled before the recorder is set up. If
	 * prepare or start throws, only a toast is shown, so the bar still advances.
	 */
	private void startRec()
	{
		mCurRecTimeMs = 0;
		mCurProgressTimeDisplay = 0;
		mProgressHandler.sendEmptyMessageDelayed(0, 100);

		if (mRecorder == null)
		{
			mRecorder = new MediaRecorder();
			mRecorder.reset();
		}
		else
		{
			mRecorder.reset();
		}

		try
		{
			// MediaRecorder requires this order: source, format, encoder, output file, then
			// prepare before start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mFilePath + mFileName);
			mRecorder.prepare();
			mRecorder.start();
		}
		catch (IllegalStateException e)
		{
			Toast.makeText(this, "IllegalStateException", Toast.LENGTH_LONG).show();
		}
		catch (IOException e)
		{
			Toast.makeText(this, "IOException", Toast.LENGTH_LONG).show();
		}
		timerHandler.start(mTvRecNowPoint, iMaxTime);
	}

	/**
	 * stop can throw, for example when recording never started. The error is ignored, and finally
	 * still releases the recorder and clears the field.
	 */
	private void stopRec()
	{
		if (mRecorder != null)
		{
			try
			{
				mRecorder.stop();
			}
			catch (Exception e)
			{
			}
			finally
			{
				mRecorder.release();
				mRecorder = null;
			}
		}
		// The immediate tick sees the negative counter and ends the recording loop without
		// rescheduling.
		mCurRecTimeMs = -999;
		mProgressHandler.sendEmptyMessageDelayed(0, 0);
		timerHandler.stopTime();
	}

	/**
	 * Prepares the player on the file only to read its duration, sizes the play bar and writes an
	 * mm:ss label, without starting playback. Example: 75400 ms is 75 s, shown as "01:15". A 400
	 * ms clip gives "00:00", which is shown as "00:01".
	 */
	private void setMaxPointText()
	{
		if (mPlayer == null)
		{
			mPlayer = new MediaPlayer();

		}
		else
		{
			mPlayer.reset();
		}
		
		mPlayer.setOnCompletionListener(this);

		String fullFilePath = mFilePath + mFileName;

		try
		{
			mPlayer.setDataSource(fullFilePath);
			mPlayer.prepare();
			int point;
			point = mPlayer.getDuration();  
			mPlayProgressBar.setMax(point);
			int maxMinPoint = (point / 1000) / 60;
			int maxSecPoint = (point / 1000) % 60;
			String maxMinPointStr;
			String maxSecPointStr;
			if (maxMinPoint < 10)
			{
				maxMinPointStr = "0" + maxMinPoint + ":";
			}
			else
			{
				maxMinPointStr = maxMinPoint + ":";
			}
			if (maxSecPoint < 10)
			{
				maxSecPointStr = "0" + maxSecPoint;
			}
			else
			{
				maxSecPointStr = String.valueOf(maxSecPoint);
			}
			
			if(maxSecPointStr.equals("00"))
			{
				maxSecPointStr = "01";
			}

			mTvPlayMaxPoint.setText(maxMinPointStr + maxSecPointStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same preparation as setMaxPointText, plus the position timer. On failure the player is
	 * released and PLAY_2 or REC_4 falls back to its idle mode.
	 */
	private void startPlay()
	{
		
		if (mPlayer == null)
		{
			mPlayer = new MediaPlayer();
		}
		else
		{
			mPlayer.reset();
		}
		
		mPlayer.setOnCompletionListener(this);

		String fullFilePath = mFilePath + mFileName;
		
		Log.d("TEST", "-------- mFilePath:" + mFilePath);
		Log.d("TEST", "-------- mFileName:" + mFileName);

		try
		{
			mPlayer.setDataSource(fullFilePath);
			mPlayer.prepare();
			
			int point;
			point = mPlayer.getDuration();
			mPlayProgressBar.setMax(point);
			int maxMinPoint = (point / 1000) / 60;
			int maxSecPoint = (point / 1000) % 60;
			String maxMinPointStr;
			String maxSecPointStr;
			if (maxMinPoint < 10)
			{
				maxMinPointStr = "0" + maxMinPoint + ":";
			}
			else
			{
				maxMinPointStr = maxMinPoint + ":";
			}
			if (maxSecPoint < 10)
			{
				maxSecPointStr = "0" + maxSecPoint;
			}
			else
			{
				maxSecPointStr = String.valueOf(maxSecPoint);
			}
			
			timerHandler.start(mTvPlayNowPoint, point);
			
			if(maxSecPointStr.equals("00"))
			{
				maxSecPointStr = "01";
			}
			
			mTvPlayMaxPoint.setText(maxMinPointStr + maxSecPointStr);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
			mPlayer.release();
			mPlayer = null;
			if (mMode == RMODE_PLAY_2)
			{
				mMode = RMODE_PLAY_1;
			}
			else if (mMode == RMODE_REC_4)
			{
				mMode = RMODE_REC_3;
				changeVoiceLayout(VIEW_PLAYBTN);
			}
			return;
		}

		// Playback begins only in the two playing modes. The poll is queued before start, so its
		// first check runs after the player is already playing.
		if (mMode == RMODE_PLAY_2 || mMode == RMODE_REC_4)
		{
			mPlayProgressBar.setProgress(0);
			try{
				mProgressHandler2.sendEmptyMessageDelayed(0, 100);
				mPlayer.start();
			}catch(Exception e){
				Toast.makeText(this, "error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}	
	}

	/**
	 * The field is cleared before the immediate mProgressHandler2 message, so that pass finds no
	 * player and ends the poll.
	 */
	private void stopPlay()
	{
		if (mPlayer != null)
		{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}

		mPlayProgressBar.setProgress(0);
		mProgressHandler2.sendEmptyMessageDelayed(0, 0);
		timerHandler.stopTime();
	}
	
	/**
	 * Hides all three layouts, then shows the chosen one. For VIEW_PLAYBTN it also prepares the
	 * player to read the clip length into voiceSec, counting seconds modulo 60 and mapping 0 to 1
	 * and 31 to 30. Example: 31400 ms gives 31 and is shown as "30".
	 */
	private void changeVoiceLayout(int mode)
	{
		layout_rec.setVisibility(View.GONE);
		layout_play.setVisibility(View.GONE);
		layout_playBtn.setVisibility(View.GONE);
		
		if(mode == VIEW_REC)
		{
			layout_rec.setVisibility(View.VISIBLE);
		}
		else if(mode == VIEW_PLAY)
		{
			layout_play.setVisibility(View.VISIBLE);
		}
		else if(mode == VIEW_PLAYBTN)
		{
			layout_playBtn.setVisibility(View.VISIBLE);
			
			if (mPlayer == null)
			{
				mPlayer = new MediaPlayer();
			}
			else
			{
				mPlayer.reset();
			}
			
			mPlayer.setOnCompletionListener(this);

			String fullFilePath = mFilePath + mFileName;
			
			try
			{
				mPlayer.setDataSource(fullFilePath);
				mPlayer.prepare();
				
				int point;
				point = mPlayer.getDuration();
				int maxSecPoint = (point / 1000) % 60;
				if(maxSecPoint == 0)
				{
					maxSecPoint = 1;
				}
				else if(maxSecPoint == 31)
				{
					maxSecPoint = 30;
				}
				
				voiceSec = "" + maxSecPoint;
				
				TextView textView = (TextView)findViewById(R.id.voice_text_play);
				textView.setText(voiceSec);
			}
			catch(Exception ex)
			{

				Utils.Log("error:" + ex.toString());
			}
		}
	}

	/**
	 * Returns the active path to its idle mode and fills the bar. mHandlerMain then rewinds it 300
	 * ms later.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		if(mMode == RMODE_REC_4)
		{
			mMode = RMODE_REC_3;
			changeVoiceLayout(VIEW_PLAYBTN);
		}
		else if(mMode == RMODE_PLAY_2)
		{
			mMode = RMODE_PLAY_1;
			changeVoiceLayout(VIEW_PLAY);
		}
		
		mPlayProgressBar.setProgress(mPlayProgressBar.getMax());
		mHandlerMain.sendEmptyMessageDelayed(0, 300);
	}

	/**
	 * Syncs the button image and the record-button versus finish-panel visibility with mMode.
	 * REC_2 changes only the image, keeping the rest of the REC_1 setup.
	 */
	private void updateUI()
	{
		switch (mMode)
		{
			case RMODE_REC_1:
				findViewById(R.id.btnStartRec).setVisibility(View.VISIBLE);
				findViewById(R.id.voice_finish).setVisibility(View.GONE);
				mBtnStartRec.setImageResource(R.drawable.blog_write_voice_popup_rec_bt);
				mRecProgressBar.setProgress(0);
				mTvRecNowPoint.setText("00:00");
				break;
			case RMODE_REC_2:
				// rec
				mBtnStartRec.setImageResource(R.drawable.blog_write_voice_popup_stop_bt);
				break;			
			case RMODE_REC_3:
				findViewById(R.id.btnStartRec).setVisibility(View.GONE);
				findViewById(R.id.voice_finish).setVisibility(View.VISIBLE);
				break;
			case RMODE_REC_4:
				// play start
				findViewById(R.id.btnStartRec).setVisibility(View.VISIBLE);
				findViewById(R.id.voice_finish).setVisibility(View.GONE);
				mBtnStartRec.setImageResource(R.drawable.blog_write_voice_popup_stop_bt);
				break;
			case RMODE_PLAY_1:
				mBtnStartRec.setImageResource(R.drawable.blog_voice_popup_play_bt);
				findViewById(R.id.btnStartRec).setVisibility(View.VISIBLE);
				findViewById(R.id.voice_finish).setVisibility(View.GONE);
				break;
			case RMODE_PLAY_2:
				// play start
				mBtnStartRec.setImageResource(R.drawable.blog_write_voice_popup_stop_bt);
				findViewById(R.id.btnStartRec).setVisibility(View.VISIBLE);
				findViewById(R.id.voice_finish).setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * getString throws JSONException if either key is missing. Only a successful
	 * DEF_DOWN_VOICEFILE result is handled; it refreshes the duration label and, in REC_3,
	 * recomputes voiceSec with 0 mapped to 1.
	 */
	@Override
	public void onTaskComplete(JSONObject result) throws JSONException
	{
		String strResult = result.getString("RESULT");
		String strProtocolType = result.getString("protocolType");		

		if (strResult.equals("SUCCESS") && strProtocolType.equals("DEF_DOWN_VOICEFILE"))
		{
			//파일 다운로드 성공
			setMaxPointText();
			if(mMode == RMODE_REC_3)
			{
				if (mPlayer == null)
				{
					mPlayer = new MediaPlayer();	
				}
				else
				{
					mPlayer.reset();
				}
				mPlayer.setOnCompletionListener(this);
				
				String fullFilePath = mFilePath + mFileName;
				
				try
				{
					mPlayer.setDataSource(fullFilePath);
					mPlayer.prepare();
					
					int point;
					point = mPlayer.getDuration();
					int maxSecPoint = (point / 1000) % 60;
					voiceSec = "" + maxSecPoint;
					
					if(voiceSec.equals("0"))
					{
						voiceSec = "1";
					}
					
					TextView textView = (TextView)findViewById(R.id.voice_text_play);
					textView.setText(voiceSec);
				}
				catch(Exception ex)
				{
					Utils.Log("error:" + ex.toString());
				}
			}			
		}
	}

	/**
	 * stopRec and stopPlay both call timerHandler, so it is disposed and cleared only after them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRec();
		stopPlay();
		timerHandler.dispose();
		timerHandler = null;
	}
}
