/*
 * Holds one protocol frame: header fields, the parameter values named by tag, and every parsed
 * parameter in order in vParameter. get_BODYLENGTH sizes the body from vParameter.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import java.util.Vector;

public class ProtocolBean
{
	/**
	 * 3 + 3 + 1 + 3 text bytes plus a 4-byte body length.
	 */
	public static final int	HEDER_SIZE  = 14;	
	
	public String 	H_NM 	= "";
	public String 	H_IV 	= "";
	public String 	H_IR 	= "";
	public String 	H_OPCODE= "";
	public int 	 	H_LENGTH= 0;	
	public String 	H_PARAMER= "";	
	
	public String 	P_RESULT= "";
	public String 	P_SENDERID= "";
	public String 	P_RECEVIERID= "";
	public String 	P_MSGTYPE= "";
	public String 	P_MSGTEXT= "";
	public String 	P_WRTTIME= "";
	public String 	P_RCVTIME= "";
	public String 	P_RCVTYPE= "";
	public String 	P_IMGSEQ= "";
	public String 	P_OIMGWIDTH= "";
	public String 	P_OIMGHEIGHT= "";
	public String 	P_TIMEWIDTH= "";
	public String 	P_TIMEHEIGHT= "";
	public String 	P_TOKENID= "";
	public String 	P_SESSIONID= "";
	public String 	P_DESCRPTION= "";
	public String 	P_RESPONSE= "";	
	
	/**
	 * Defaults to true; decoding sets it false when a frame could not be read or parsed.
	 */
	public boolean ISPROTOVAILD = true;
	public Vector<ParameterBean> vParameter = null;	//==> Param 몇개가 될지 모르니까 Vector 나 ArrayList
			
	/**
	 * Sets only the name and version fields; opcode and IR stay empty.
	 */
	public ProtocolBean()
	{
		vParameter = new Vector<ParameterBean>();
		H_NM 	= "GMC";
		H_IV 	= "001";
	}
	
	public ProtocolBean(String opcode,String IR)
	{
		vParameter = new Vector<ParameterBean>();
		H_OPCODE = opcode;
		H_IR 	 = IR;
		H_NM 	= "GMC";
		H_IV 	= "001";
	}	
	
	
	/**
	 * Each parameter costs 3 bytes of tag and length plus its value bytes, so values "ab" and
	 * "hello" give 5 + 8 = 13.
	 */
	public int get_BODYLENGTH()	
	{	
		int iLenth = 0;
		
		for(int i=0;i<vParameter.size();i++)
		{
			ParameterBean PB = vParameter.elementAt(i);
			iLenth += 3 + PB.getLENGTH();
		}
		
		return iLenth;
	}
	
}
