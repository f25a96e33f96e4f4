/*
 * One tag-length-value parameter of a protocol frame.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

public class ParameterBean {

	public int    TAG  	= 0;
	public int    LENGTH  	= 0;
	public String VALUE  	= "";
	
	/**
	 * Recomputes LENGTH as the byte count of VALUE in the default charset; a null VALUE returns 0
	 * and leaves LENGTH unchanged.
	 */
	public int getLENGTH() {
		byte[] bBuffer ;
		if(VALUE == null){
		    return 0;
		}else{
			bBuffer = VALUE.getBytes();
			LENGTH = bBuffer.length;
			return LENGTH;
		}		
	}
	
}
