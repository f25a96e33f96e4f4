/*
 * Wraps one TCP socket for a chat protocol whose frames are a 14-byte header followed by
 * tag-length-value parameters. Outgoing frames are written as raw bytes. For incoming frames,
 * read() first takes the header and then exactly the body length it announces, and
 * readProtocalBean splits that buffer into header fields and parameters. The constructors set
 * IsConnected and close() clears it. A failed read or a failed write(byte[]) triggers close(), so
 * a reader loop polling isConnected() stops after the first bad frame.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class MsgSocket 
{
	private Socket 			socket 			= null;
	private OutputStream 	os 				= null;
	private InputStream 	is 				= null;
	
	
	/**
	 * True once both streams were obtained and cleared by close(); the setter changes it without
	 * touching the socket.
	 */
	private boolean IsConnected;	
	
	/**
	 * Connects at once, blocking until the connection is made or fails; on failure the streams
	 * stay null and isConnected() returns false.
	 */
	public MsgSocket(String SVR_IP,int SVR_PORT)
	{
		try 
		{
			socket 	= new Socket(SVR_IP, SVR_PORT);
			os 	= socket.getOutputStream();
			is 	= socket.getInputStream();			
			IsConnected = true;
		}
		catch(Exception e)
		{
			IsConnected = false;			
			Log.d("TEST","NETWORK SOCKET CONNECT FAILD");
		}
	}	
	
	public MsgSocket(Socket socket)
	{
		try 
		{
			this.socket 	= socket;
			os 	= socket.getOutputStream();
			is 	= socket.getInputStream();			
			IsConnected = true;
		}
		catch(Exception e)
		{
			IsConnected = false;	
		}
	}	
	
	/**
	 * Any exception, including a null stream after close(), is swallowed and reported only as
	 * false, and the connection is left open.
	 */
	public boolean write(byte[] src,int iSize)
	{
		boolean bRes = false;
		
		try 
		{
			os.write(src,0,iSize);
			bRes = true;			
		} 
		catch (Exception e) 
		{ 
			
		}
		
		return bRes;
	}
	
	public boolean write(byte[] src)
	{
		boolean bRes = false;
		
		try 
		{
			// After close() the streams are null, so the write is skipped and false is returned
			// without an exception.
			if(os!=null && is!=null && socket!=null)
			{				
				// A frame too malformed to parse makes printProtocalBean call close(); os is then
				// null, the write below throws, and false is returned.
				printProtocalBean(src);
				os.write(src,0,src.length);
				bRes = true;	
			}			
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
			// Any write failure closes the whole connection, which also ends a reader loop polling
			// isConnected().
			close();
		}
		
		return bRes;
	}	
		
	/**
	 * Decodes src the same way readProtocalBean decodes a received frame, into a local bean that
	 * is not returned.
	 */
	public void printProtocalBean(byte[] src)
	{
		ProtocolBean PB = new ProtocolBean();
		 
		try
		{			
		
			byte[] buf = src;
			
			if(buf.length>=ProtocolBean.HEDER_SIZE)
			{
				// Bytes 0-2, 3-5, 6 and 7-9 are text decoded with the platform default charset;
				// bytes 10-13 hold the body length as a big-endian int.
				PB.H_NM 	= new String(buf,0,3);
				PB.H_IV 	= new String(buf,3,3);
				PB.H_IR 	= new String(buf,6,1);
				PB.H_OPCODE = new String(buf,7,3);
				PB.H_LENGTH = byteToint4(buf,10);
				
				PB.ISPROTOVAILD = true;	
				
				// each parameter: 1-byte tag, 2-byte length, then the value bytes
				for(int i=0;i<PB.H_LENGTH;)
				{
					ParameterBean PTB = new ParameterBean(); 
					
					PTB.TAG 	= byteToint(buf,  i+ProtocolBean.HEDER_SIZE);
					i++;
					PTB.LENGTH 	= byteToint2(buf,  i+ProtocolBean.HEDER_SIZE);
					i+=2;
					PTB.VALUE 	= new String(buf,  i+ProtocolBean.HEDER_SIZE,PTB.LENGTH);					

					// Known tags are copied into named fields, and unknown tags are only kept in
					// vParameter; a repeated tag leaves its last value in the field.
					switch (PTB.TAG) 
					{
						case 1 :	PB.P_SENDERID 		= PTB.VALUE; 	break; 
						case 2 :	PB.P_RECEVIERID 	= PTB.VALUE; 	break; 
						case 3 :	PB.P_MSGTYPE 		= PTB.VALUE; 	break; 
						case 4 :	PB.P_MSGTEXT 		= PTB.VALUE; 	break;
						case 5 :	PB.P_WRTTIME 		= PTB.VALUE; 	break;
						case 6 :	PB.P_RCVTIME 		= PTB.VALUE; 	break;
						case 7 :	PB.P_RCVTYPE 		= PTB.VALUE; 	break;						
						case 10:	PB.P_IMGSEQ 		= PTB.VALUE; 	break;
						case 11:	PB.P_OIMGWIDTH 		= PTB.VALUE; 	break;
						case 12:	PB.P_OIMGHEIGHT 	= PTB.VALUE; 	break;
						case 13:	PB.P_TIMEWIDTH 		= PTB.VALUE; 	break;
						case 14:	PB.P_TIMEHEIGHT 	= PTB.VALUE; 	break;
						case 99:	PB.P_RESULT 	    = PTB.VALUE; 	break;	
						case 103:	PB.P_TOKENID 		= PTB.VALUE; 	break;	
						case 104:	PB.P_SESSIONID 		= PTB.VALUE; 	break;	
						case 199:	PB.P_DESCRPTION 	= PTB.VALUE; 	break;					
					}  
					
					// i is the offset within the body, shifted by HEDER_SIZE into the buffer; tag
					// 4 with length 0x0005 and value "hello" advances i by 1 + 2 + 5 = 8.
					i+=PTB.LENGTH;	
					PB.vParameter.addElement(PTB);
				}		
		
			}
			else
			{
				PB.ISPROTOVAILD = false;
			}	
		}
		catch(Exception e)
		{
			// A parameter length running past the buffer end throws, which lands here and closes
			// the connection.
			PB.ISPROTOVAILD = false;
			close();
		}		
		
	}	
	
	/**
	 * Encodes with the platform default charset and writes without any header; failures are
	 * swallowed.
	 */
	public boolean write(String str)
	{		
		boolean bRes = false;
		
		try 
		{			
			byte[] bytes = str.getBytes();
			os.write(bytes,0,bytes.length);
			bRes = true;
		}
		catch (Exception e) 
		{ 
		
		}
		
		return bRes;
	}
	
	public boolean write(ProtocolBean PB)
	{
		byte[] sndBuf = MsgPacket.getSndMsg(PB);  
		
		boolean bRes = write(sndBuf);		
		
		return bRes;
	} 
	
	public ProtocolBean readProtocalBean()
	{
		ProtocolBean PB = new ProtocolBean();
		 
		try
		{			
		
			// read() returns null on a short read, so buf.length throws; the catch below then
			// marks the bean invalid and closes the socket.
			byte[] buf = read();
			
			if(buf.length>=ProtocolBean.HEDER_SIZE)
			{
				PB.H_NM 	= new String(buf,0,3);
				PB.H_IV 	= new String(buf,3,3);
				PB.H_IR 	= new String(buf,6,1);
				PB.H_OPCODE = new String(buf,7,3);
				PB.H_LENGTH = byteToint4(buf,10);
				
				PB.ISPROTOVAILD = true;	
				
				// each parameter: 1-byte tag, 2-byte length, then the value bytes
				for(int i=0;i<PB.H_LENGTH;)
				{
					ParameterBean PTB = new ParameterBean(); 
					
					PTB.TAG 	= byteToint(buf,  i+ProtocolBean.HEDER_SIZE);
					i++;
					PTB.LENGTH 	= byteToint2(buf,  i+ProtocolBean.HEDER_SIZE);
					i+=2;
					PTB.VALUE 	= new String(buf,  i+ProtocolBean.HEDER_SIZE,PTB.LENGTH);					

					switch (PTB.TAG) 
					{
						case 1 :	PB.P_SENDERID 		= PTB.VALUE; 	break; 
						case 2 :	PB.P_RECEVIERID 	= PTB.VALUE; 	break; 
						case 3 :	PB.P_MSGTYPE 		= PTB.VALUE; 	break; 
						case 4 :	PB.P_MSGTEXT 		= PTB.VALUE; 	break;
						case 5 :	PB.P_WRTTIME 		= PTB.VALUE; 	break;
						case 6 :	PB.P_RCVTIME 		= PTB.VALUE; 	break;
						case 7 :	PB.P_RCVTYPE 		= PTB.VALUE; 	break;						
						case 10:	PB.P_IMGSEQ 		= PTB.VALUE; 	break;
						case 11:	PB.P_OIMGWIDTH 		= PTB.VALUE; 	break;
						case 12:	PB.P_OIMGHEIGHT 	= PTB.VALUE; 	break;
						case 13:	PB.P_TIMEWIDTH 		= PTB.VALUE; 	break;
						case 14:	PB.P_TIMEHEIGHT 	= PTB.VALUE; 	break;
						case 99:	PB.P_RESULT 	    = PTB.VALUE; 	break;	
						case 103:	PB.P_TOKENID 		= PTB.VALUE; 	break;	
						case 104:	PB.P_SESSIONID 		= PTB.VALUE; 	break;	
						case 199:	PB.P_DESCRPTION 	= PTB.VALUE; 	break;					
					}  
					
					i+=PTB.LENGTH;	
					PB.vParameter.addElement(PTB);
				}		
		
			}
			else
			{
				PB.ISPROTOVAILD = false;
			}	
		}
		catch(Exception e)
		{
			PB.ISPROTOVAILD = false;
			close();
		}		
		
		// A bean is returned even on failure, so callers must check ISPROTOVAILD.
		return PB;
	}
	
	public byte[] read()
	{
		byte[] bRes = null;
				
		byte[] head = read(ProtocolBean.HEDER_SIZE);
		
		if (head != null)
		{
		    // Header bytes 00 00 01 2C give 300, so 300 more bytes are read and the result holds
		    // 314.
		    int iRemainLen = byteToint4(head,10);
		    
		    // A length with the sign bit set is negative and is rejected; the upper bound keeps
		    // head.length + iRemainLen from overflowing.
		    if (iRemainLen < 0 || iRemainLen > Integer.MAX_VALUE - head.length)
		    	return null;
		    
		    byte[] body = null;
		    
		    if(iRemainLen>0)
		    {
		    	body = read(iRemainLen);
		    	
		    	if (body == null)
		    		return null;
		    }
		    
		    byte[] bytes = null;
		    bytes = new byte[head.length + iRemainLen];
		    
		    System.arraycopy(head, 0, bytes, 0, head.length); 
		    
		    if(body != null)
		    {
		        System.arraycopy(body, 0, bytes, head.length,iRemainLen); 
		    }     
		    
		    bRes =  bytes;
		} 	        
		
		return bRes;
	}
	
	/**
	 * Blocks until exactly length bytes arrive, reading at most 8192 at a time, so 20000 bytes
	 * take requests of 8192, 8192 and 3616. End of stream or an exception yields null, and length
	 * 0 yields an empty array.
	 */
	public byte[] read(int length) 
	{
		
		if (length < 0) return null;
		
		int chunkSize 	= Math.min(length, 8192);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunkSize);
		byte[] chunk 	= new byte[chunkSize];
		int nread 		= 0;
		int offset 		= 0;			
		try 
		{
			while (offset < length)
			{
				nread = is.read(chunk, 0, Math.min(chunkSize, length - offset));

				if (nread <= 0)  break;
				bos.write(chunk, 0, nread);
				offset += nread; 

			}

		}
		catch (Exception e) 
		{ 

		}
		if (offset != length) return null;
		
		return bos.toByteArray();
		
	}
	
	/**
	 * Closes input, output and socket in that order and nulls each, so later writes see null
	 * streams.
	 */
	public void close() 
	{
		try 
		{
			if(is!=null)
			{
				is.close();				
				is 	= null;
			}
			
			if(os!=null)
			{
				os.close();	
				os = null;
			}
			
			if(socket!=null)
			{
				socket.close();			
				socket = null;
			}		
			
			IsConnected = false;
			
		}
		catch(Exception e)
		{
			System.out.println(e.toString());
		}
		
	}

	/**
	 * Big-endian. The mask after each shift drops the sign extension of a negative byte, so 0xFF
	 * contributes 255 and not -1.
	 */
	public int byteToint4(byte[] bytes,int iIdx) 
	{
		int iRetVal = 0;
		iRetVal |= bytes[iIdx] << 24 & 0xFF000000;
		iRetVal |= bytes[iIdx + 1] << 16 & 0x00FF0000;
		iRetVal |= bytes[iIdx + 2] << 8 & 0x0000FF00;
		iRetVal |= bytes[iIdx + 3] & 0x000000FF; 
		return iRetVal;
	}

	/**
	 * Two big-endian bytes read as an unsigned value from 0 to 65535; bytes 01 00 give 256.
	 */
	public int byteToint2(byte[] bytes,int iIdx) 
	{
		int iRetVal = 0;
		iRetVal |= bytes[iIdx] << 8 & 0x0000FF00;
		iRetVal |= bytes[iIdx + 1] & 0x000000FF;
		
		return iRetVal;
	}	
	
	/**
	 * Unsigned byte from 0 to 255; 0xC7 gives 199.
	 */
	public int byteToint(byte[] bytes,int iIdx) 
	{
		int iRetVal = 0;
		iRetVal |= bytes[iIdx] & 0x000000FF; 
		
		return iRetVal;
	}	
	
	public boolean isConnected() 
	{
		return IsConnected;
	}

	public void setIsConnected(boolean isConnected) 
	{
		IsConnected = isConnected;
	}
	
	

}
