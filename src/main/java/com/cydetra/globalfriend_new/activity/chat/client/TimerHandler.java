/*
 * Shows elapsed time as mm:ss in a TextView and refreshes it about every 100 ms until a limit
 * passes. A java.util.Timer thread measures the time since start(). It posts each refresh through
 * a Handler bound to the looper of the thread that created this object, and the TextView is
 * changed only on that looper. stopTime() cancels the ticks, drops pending refreshes, saves the
 * shown text for getTime() and resets the view.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import android.os.Handler;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHandler {

	private TextView textViewTime = null;

	private String strNowTime;
	private Runnable updater;
	private Handler handler = new Handler();
	private long updateTime = 100;
	private int maxTime = 0;
	TimerTask tt = null;
	private Timer timer = null;
	
	public String getTime()
	{
		return strNowTime;
	}

	/**
	 * time is a limit in milliseconds, compared against the elapsed milliseconds on each tick.
	 */
	public void start(TextView textViewTime, int time) 
	{
		this.textViewTime = textViewTime;
		maxTime = time;

		if(timer!=null) timer.cancel();
		timer = new Timer();
		final long preTime = System.currentTimeMillis();
		
		try
		{
			// Cancels the previous task. Each start creates a new Timer.
			if(tt!=null) tt.cancel();
		}
		catch (Exception e) 
		{

		}
		
		tt = new TimerTask() 
		{
			@Override
			public void run() 
			{
				final long nowTime = System.currentTimeMillis() - preTime;				

				// Past the limit the task cancels itself and the last shown value stays on screen.
				if (nowTime <= maxTime)
					update(nowTime);
				else 
				{
					try
					{
						if(tt!=null) 
							tt.cancel();
					}
					catch (Exception e) 
					{

					}					
				}
			}
		};		
		
		timer.schedule(tt, 0, updateTime);
	}

	public void stopTime()
	{
		try
		{
			if(tt!=null) 
				tt.cancel();
			if(timer!=null) 
				timer.cancel();
		}
		catch (Exception e) 
		{

		}			
		
		maxTime = 0;
		if(handler!=null) handler.removeCallbacksAndMessages(null);
		if(textViewTime!=null) 
		{
			// Keeps the last shown value so that getTime() can return it after the view is reset.
			strNowTime = textViewTime.getText().toString();
			textViewTime.setText("00:00");
		}
	}

	private void update(final long nowTime) 
	{
		updater = new Runnable() 
		{
			@Override
			public void run() 
			{
				// For example, 75,300 ms gives 75 s, which is shown as "01:15". Minutes below ten get
				// a leading "0".
				int moveTime = (int) (nowTime / 1000);
				int min = moveTime / 60;
				int sec = moveTime % 60;
				String sMin = (min < 10 ? "0" : "") + min;
				String sSec = "" + sec;
				if (sec < 10)
					sSec = "0" + sec;

				String eTime = sMin + ":" + sSec;
				textViewTime.setText(eTime);
			}
		};
		handler.post(updater);
	}

	public void dispose() 
	{
		stopTime();
		
		if(updater!=null) updater 	= null;
		if(handler!=null) handler 	= null;
		
		if(tt!=null)
		{
			tt.cancel();
			tt 		= null;
		}
		
	}
}
