/*
 * Reads frames on a background thread and posts each decoded bean to ClientMain on the main
 * thread. The loop stops when dispose() clears the flag or the handler, or when the socket reports
 * it is disconnected.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import android.os.Handler;
import android.os.Looper;

public class ReadSocketThread extends Thread 
{
	private volatile MsgSocket readSocket 	= null;
	private volatile Handler handler			= null;
	
	private volatile boolean isSocketThread 	= true;	
	
	public ReadSocketThread(MsgSocket serverSocket)
	{
		readSocket 	= serverSocket;	
		handler		= new Handler(Looper.getMainLooper());
	}
	
	public void run()
	{
		try
		{
			// Local copies of the volatile fields keep this iteration working if dispose() nulls
			// them meanwhile.
			final MsgSocket socket = readSocket;
			while(isSocketThread && socket!=null && socket.isConnected())
			{			
				// Blocks until a frame arrives; an invalid bean from a failed read is still
				// posted.
				final ProtocolBean recvPB = socket.readProtocalBean();
				
				MsgPacket.printPacket(recvPB);
				
				final Handler postHandler = handler;
				if(postHandler==null) 
				{
					return;
				}
				else 
				{
					postHandler.post(new Runnable()
					{
						public void run() 
						{
							ClientMain.getInstance().receive(recvPB);
						}
					});					
				}
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag is checked only between reads, so a read already blocked in the socket keeps the
	 * thread alive until that read returns.
	 */
	public void dispose()
	{
		isSocketThread = false;
				
		interrupt();	
		readSocket 	= null;
		handler		= null;		
	}	

}
