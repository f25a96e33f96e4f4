/*
 * Immutable holder for a country's code and name, plus a language code that the two-argument
 * constructor sets to the empty string rather than null.
 */
package com.cydetra.globalfriend_new.activity.story;

public class ProfileInfoCountryData{

	private String code;
	private String name;
	private String langCD;

	public ProfileInfoCountryData(String CODE, String NAME) {
		code = CODE;
		name = NAME;
		langCD = "";
	}

	public ProfileInfoCountryData(String CODE, String NAME, String langCD) {
		code = CODE;
		name = NAME;
		this.langCD = langCD;
	}

	public String getLangCD() {
		return langCD;
	}

	public String getCODE() {
		return code;
	}

	public String getNAME() {
		return name;
	}
}
