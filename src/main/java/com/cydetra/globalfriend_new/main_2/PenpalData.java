/*
 * Holds one pen-pal entry as four strings: nation code, name, user sequence and image. The entry
 * is built from one server list item and read back through getters.
 */
package com.cydetra.globalfriend_new.main_2;

public class PenpalData {
	/**
	 * The fields are package-private and default to empty strings, but the constructor overwrites
	 * all four.
	 */
	String penNatCD = "";
	String penPal_NM = "";
	String penPal_UserSEQ = "";
	String penPal_IMG = "";
	public PenpalData(String penNatCD, String penPal_NM,
			String penPal_UserSEQ, String penPal_IMG) {
		super();
		this.penNatCD = penNatCD;
		this.penPal_NM = penPal_NM;
		this.penPal_UserSEQ = penPal_UserSEQ;
		this.penPal_IMG = penPal_IMG;
	}
	public String getPenNatCD() {
		return penNatCD;
	}
	public void setPenNatCD(String penNatCD) {
		this.penNatCD = penNatCD;
	}
	public String getPenPal_NM() {
		return penPal_NM;
	}
	public void setPenPal_NM(String penPal_NM) {
		this.penPal_NM = penPal_NM;
	}
	public String getPenPal_UserSEQ() {
		return penPal_UserSEQ;
	}
	public void setPenPal_UserSEQ(String penPal_UserSEQ) {
		this.penPal_UserSEQ = penPal_UserSEQ;
	}
	public String getPenPal_IMG() {
		return penPal_IMG;
	}
	public void setPenPal_IMG(String penPal_IMG) {
		this.penPal_IMG = penPal_IMG;
	}
	
	
	
}
