package com.cydetra.globalfriend_new.util.ktcloud;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

public class StringUtil {
	public static final byte NEW_LINE = 10;

	/**
	 * Initial consonants in Unicode syllable order. getFirstElement indexes this table with (c -
	 * 0xAC00) / 28 / 21, because each initial covers 21 medials x 28 finals = 588 syllables. For
	 * example, 0xAC00 + 588 gives index 1.
	 */
	static private final char firstSounds[] = { 'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ',
			'ㄹ', 'ㅁ','ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 
			'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ' };

	/**
	 * Make Padding String
	 * 
	 * @param padding
	 *            Padding Character
	 * @param number
	 *            Number
	 * @param size
	 *            The Size
	 * @param rightAlign
	 *            Right Align
	 * @return Padding Int String
	 */
	public static String getPaddingString(final char padding, final int number,
			final int size, boolean rightAlign) {

		String inputString = String.valueOf(number);

		return getPaddingString(padding, inputString, size, rightAlign);
	}

	/**
	 * Make Padding String
	 * 
	 * @param padding
	 *            Padding Character
	 * @param aChar
	 *            Character
	 * @param size
	 *            The Size
	 * @param rightAlign
	 *            Right Align
	 * @return Padding Char String
	 */
	public static String getPaddingString(final char padding, final char aChar,
			final int size, boolean rightAlign) {

		String inputString = String.valueOf(aChar);

		return getPaddingString(padding, inputString, size, rightAlign);
	}

	/**
	 * Make Padding String
	 * 
	 * @param padding
	 *            Padding Character
	 * @param inputString
	 *            Input String
	 * @param size
	 *            The Size
	 * @param rightAlign
	 *            Right Align
	 * @return Padding BCD String
	 */
	public static String getPaddingString(final char padding,
			final String inputString, final int size, boolean rightAlign) {
		// The byte length comes from the platform default charset, so size counts bytes, not
		// characters. padding is cast to a byte. For example, ('0', 42, 5, true) gives "00042".
		// Input that is at least size bytes long is cut to size bytes with no padding.
		byte[] stringBytes = inputString.getBytes();
		byte[] resultBytes = new byte[size];

		if (stringBytes.length >= resultBytes.length) {
			String sTemp = null;
			for (int i = 0; i < resultBytes.length; i++) {
				resultBytes[i] = stringBytes[i];

				if (size == 20) {
					if (i == resultBytes.length - 1) {
						sTemp = new String(resultBytes);
						if (sTemp.length() == 0) {
							resultBytes[i] = (byte) padding;
						}
					}
				}
			}

		} else {

			if (rightAlign == true) {
				for (int i = 0; i < resultBytes.length - stringBytes.length; i++) {
					resultBytes[i] = (byte) padding;
				}

				for (int i = 0; i < stringBytes.length; i++) {
					resultBytes[resultBytes.length + i - stringBytes.length] = stringBytes[i];
				}

			} else {

				for (int i = 0; i < stringBytes.length; i++) {
					resultBytes[i] = stringBytes[i];
				}

				for (int i = stringBytes.length; i < resultBytes.length; i++) {
					resultBytes[i] = (byte) padding;
				}

			}

		}

		return new String(resultBytes);
	}

	/**
	 * Check Korean
	 * 
	 * @param c
	 *            Char
	 * @return check Korean
	 */
	public static boolean isHangul(char c) {
		// Only precomposed syllables count; compatibility jamo such as the entries of firstSounds
		// return false.
		return (c >= 0xac00 && c <= 0xd7a3);
	}

	/**
	 * Check Korean
	 * 
	 * @param str
	 *            Korean String
	 * @return check Korean
	 */
	public static boolean isHangul(String str) {
		// Input is trimmed first. Null or blank input gives false, and the first non-matching
		// character returns at once.
		boolean result = false;

		if (str != null) {
			str = str.trim();
			int len = str.length();

			if (len != 0) {
				for (int i = 0; i < len; i++) {
					if (isHangul(str.charAt(i)) == false) {
						return result;
					}
				}
				result = true;
			}
		}

		return result;
	}

	/**
	 * Check English
	 * 
	 * @param c
	 *            Char
	 * @return check English
	 */
	public static boolean isAlpha(char c) {
		if (c >= 'a' && c <= 'z') {
			return true;
		} else if (c >= 'A' && c <= 'Z') {
			return true;
		} else if (c == '_') { // '_' check English
			return true;
		} else if (c == ' ') { // Blank check English
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Check English
	 * 
	 * @param str
	 *            English String
	 * @return check English
	 */
	public static boolean isAlpha(String str) {
		boolean result = false;

		if (str != null) {
			str = str.trim();
			int len = str.length();

			if (len != 0) {
				for (int i = 0; i < len; i++) {
					if (isAlpha(str.charAt(i)) == false) {
						return result;
					}
				}
				result = true;
			}
		}

		return result;
	}

	/**
	 * Check Number
	 * 
	 * @param c
	 *            Char
	 * @return check Number
	 */
	public static boolean isNumber(char c) {
		return (c >= '0' && c <= '9');
	}

	/**
	 * Check Number
	 * 
	 * @param str
	 *            Number String
	 * @return check Number
	 */
	public static boolean isNumber(String str) {
		boolean result = false;

		if (str != null) {
			str = str.trim();
			int len = str.length();

			if (len != 0) {
				for (int i = 0; i < len; i++) {
					if (isNumber(str.charAt(i)) == false) {
						return result;
					}
				}

				result = true;
			}
		}

		return result;
	}

	/**
	 * Check Korean & English
	 * 
	 * @param c
	 *            Char
	 * @return check Korean & English
	 */
	public static boolean isHanAlp(char c) {
		return (isAlpha(c) || isHangul(c));
	}

	/**
	 * Check Korean & English
	 * 
	 * @param str
	 *            Korean & English String
	 * @return check Korean & English
	 */
	public static boolean isHanAlp(String str) {
		boolean result = false;

		if (str != null) {
			str = str.trim();
			int len = str.length();

			if (len != 0) {
				for (int i = 0; i < len; i++) {
					if (isHanAlp(str.charAt(i)) == false) {
						return result;
					}
				}

				result = true;
			}
		}

		return result;
	}

	/**
	 * Check English & Number
	 * 
	 * @param c
	 *            Char
	 * @return check English & Number
	 */
	public static boolean isAlpNum(char c) {
		return (isAlpha(c) || isNumber(c));
	}

	/**
	 * Check English & Number
	 * 
	 * @param str
	 *            English & Number String
	 * @return check English & Number
	 */
	public static boolean isAlpNum(String str) {
		boolean result = false;

		if (str != null) {
			str = str.trim();
			int len = str.length();

			if (len != 0) {
				for (int i = 0; i < len; i++) {
					// isAlpha accepts '_' and ' ', so inner spaces pass here too, as in "a 1".
					if (isAlpNum(str.charAt(i)) == false) {
						return result;
					}
				}
				result = true;
			}
		}

		return result;
	}

	/**
	 * Check Email
	 * 
	 * @param email
	 *            Email String
	 * @return check Email
	 */
	public static boolean isEmail(String email) {
		boolean result = false;

		if (email != null) {
			email = email.trim();

			int i = email.indexOf('@');

			// This only rejects a missing or second '@' or a ".." or "--" sequence. There is no
			// check of the local part or the domain.
			if ((i > -1) && (i == email.lastIndexOf('@')) && (email.indexOf("..") <= -1)
					&& (email.indexOf("--") <= -1)) {

				result = true;
			}
		}

		return result;
	}

	/**
	 * Check Jumin Number
	 * 
	 * @param regcode1
	 *            Jumin_1 String
	 * @param regcode2
	 *            Jumin_2 String
	 * @return check Jumin Number
	 */
	public static boolean isRegcode(String regcode1, String regcode2) {

		return isRegcode(regcode1 + regcode2);
	}

	/**
	 * Check Jumin Number
	 * 
	 * @param regcode
	 *            Jumin Number String
	 * @return check Jumin Number
	 */
	public static boolean isRegcode(String regcode) {
		boolean result = false;

		if (regcode != null) {
			// Hyphens are dropped, so "xxxxxx-xxxxxxx" and 13 plain digits are treated alike. The
			// month must be at most 12, the day at most 31, and the seventh digit must be 1 to 4.
			regcode = StringUtil.replace(regcode, "-", "");

			if (StringUtil.compareLength(regcode, 13)) {
				if (StringUtil.isNumber(regcode)) {
					if (!(Integer.parseInt(regcode.substring(2, 4)) > 12)) {
						if (!(Integer.parseInt(regcode.substring(4, 6)) > 31)) {
							if ("1234".indexOf(regcode.charAt(6)) >= 0) {
								int sum = 0;

								byte code2 = 2;

								// The first 12 digits get weights 2..9 and then 2..5, because the
								// weight wraps back to 2 after 9.
								for (int i = 0; i < 12; i++) {
									int code1 = Integer.parseInt(regcode
											.substring(i, i + 1));

									sum += (code1 * code2);

									code2++;

									if (code2 > 9) {
										code2 = 2;
									}
								}

								// The check digit is (11 - sum % 11) mod 10. For example, sum % 11
								// == 0 gives 11 and then 1, while sum % 11 == 1 gives 10 and then
								// 0.
								sum = 11 - (sum % 11);

								if (sum > 9) {
									sum = sum - 10;
								}

								if (Integer.parseInt(regcode.substring(12)) == sum) {
									result = true;
								}

							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Check Last Element
	 * 
	 * @param c
	 *            Character
	 * @return check Last Element
	 */
	public static int getLastElementCode(char c) {
		if (isHangul(c) == false) {
			return -1;
		}

		// Final-consonant index from 0 to 27, where 0 means the syllable has no final. For
		// example, 0xAC00 gives 0 and 0xAC01 gives 1.
		return (c - 0xac00) % 28;
	}

	/**
	 * Check Last Element
	 * 
	 * @param str
	 *            String
	 * @return check Last Element
	 */
	public static int getLastElementCode(String str) {
		int result = -1;

		if (str != null) {
			str = str.trim();
			int len = str.length();

			if (len != 0) {
				result = getLastElementCode(str.charAt(len - 1));
			}
		}

		return result;
	}

	/**
	 * Check Last Element
	 * 
	 * @param c
	 *            Character
	 * @return check Last Element
	 */
	public static boolean hasLastElement(char c) {
		// The check is > 0 so that both non-Hangul (-1) and a syllable without a final (0) give
		// false.
		return (getLastElementCode(c) > 0);
	}

	/**
	 * Check Last Element
	 * 
	 * @param str
	 *            String
	 * @return check Last Element
	 */
	public static boolean hasLastElement(String str) {
		boolean result = false;

		if (str != null) {
			str = str.trim();
			int len = str.length();

			if (len != 0) {
				result = hasLastElement(str.charAt(len - 1));
			}
		}

		return result;
	}

	/**
	 * Check First Element
	 * 
	 * @param c
	 *            Character
	 * @return check First Element
	 */
	public static char getFirstElement(char c) {
		if (isHangul(c) == false) {
			return c;
		}

		// For the last syllable, 0xD7A3, the offset is 11171, and 11171 / 588 = 18, the last index
		// of the 19-entry table.
		return (char) firstSounds[((c - 0xac00) / 28) / 21];
	}

	/**
	 * Check First Element
	 * 
	 * @param str
	 *            String
	 * @return check First Element
	 */
	public static char getFirstElement(String str) {
		// Null or blank input returns char 0.
		char result = 0;

		if (str != null) {
			str = str.trim();
			int len = str.length();

			if (len != 0) {
				result = getFirstElement(str.charAt(0));
			}
		}
		return result;
	}

	/**
	 * Compare String Length
	 * 
	 * @param str
	 *            String
	 * @param len
	 *            Length
	 * @return equals String Length
	 */
	public static boolean compareByteLength(String str, int len) {
		// "8859_1" writes one byte per character, so this compares character counts.
		return compareByteLength(str, len, "8859_1");
	}

	/**
	 * Compare String Length
	 * 
	 * @param str
	 *            String
	 * @param len
	 *            Length
	 * @param enc
	 *            Encoding
	 * @return equals String Length
	 */
	public static boolean compareByteLength(String str, int len, String enc) {
		str = str.trim();

		try {
			// An unknown encoding name is swallowed and yields false. A null str throws on trim.
			if (str.getBytes(enc).length == len) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
		}

		return false;
	}

	/**
	 * Compare String Length
	 * 
	 * @param str
	 *            String
	 * @param min
	 *            Min
	 * @param max
	 *            Max
	 * @return equals String Length
	 */
	public static boolean compareByteLength(String str, int min, int max) {
		return compareByteLength(str, min, max, "8859_1");
	}

	/**
	 * Compare String Length
	 * 
	 * @param str
	 *            String
	 * @param min
	 *            Min
	 * @param max
	 *            Max
	 * @param enc
	 *            Encoding
	 * @return equals String Length
	 */
	public static boolean compareByteLength(String str, int min, int max,
			String enc) {
		str = str.trim();

		try {
			int len = str.getBytes(enc).length;

			if ((len >= min) && (len <= max)) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
		}

		return false;
	}

	/**
	 * Compare String Length
	 * 
	 * @param str
	 *            String
	 * @param len
	 *            Length
	 * @return equals String Length
	 */
	public static boolean compareLength(String str, int len) {
		int l = str.trim().length();

		return (l == len);
	}

	/**
	 * Compare String Length
	 * 
	 * @param str
	 *            String
	 * @param min
	 *            Min
	 * @param max
	 *            Max
	 * @return equals String Length
	 */
	public static boolean compareLength(String str, int min, int max) {
		int len = str.trim().length();

		return (len >= min) && (len <= max);
	}

	/**
	 * Replace String
	 * 
	 * @param s
	 *            String
	 * @param oldStr
	 *            Search String
	 * @param newStr
	 *            Replace String
	 * @return Replaced String
	 */
	public static String replace(String s, String oldStr, String newStr) {
		// This is only a capacity hint and is never negative: with an empty newStr it is at least
		// s.length() - s.length(). An empty oldStr divides by zero.
		int len = s.length() + (newStr.length() - oldStr.length())
				* (s.length() / oldStr.length());

		StringBuffer r = new StringBuffer(len);
		int index = 0;

		int pos = 0;
		// Matches are found left to right without overlap, so replacing "aa" in "aaa" changes one
		// occurrence.
		while ((pos = s.indexOf(oldStr, index)) != -1) {
			r.append(s.substring(index, pos));
			r.append(newStr);
			index = pos + oldStr.length();
		}

		r.append(s.substring(index));

		return r.toString();
	}

	/**
	 * String Cut
	 * 
	 * @param s
	 *            String
	 * @param len
	 *            Length
	 * @return String Cut
	 */
	public static String cut(String s, int len) {
		if (s == null) {
			return "";
		}

		// Length is measured in default-charset bytes. "..." is appended only when the text was
		// cut, unlike the three-argument form, which always appends.
		byte[] s_tmp = s.getBytes();

		if (s_tmp.length > len) {
			s = cut(s, 0, len) + "...";
		}

		return s;
	}

	/**
	 * String Cut
	 * 
	 * @param s
	 *            String
	 * @param len
	 *            Length
	 * @param sAddStr
	 *            Additional String
	 * @return String Cut
	 */
	public static String cut(String s, int len, String sAddStr) {
		if (s == null) {
			return "";
		}

		return cut(s, 0, len) + sAddStr;
	}

	/**
	 * Cut String by bytes, keeping double-byte characters whole
	 * 
	 * @param source
	 *            String
	 * @param index
	 *            Index
	 * @param length
	 *            Length
	 * @return String Cut
	 */
	public static String cut(String source, int index, int length) {
		byte s_tmp[] = source.getBytes();
		byte tmp[] = new byte[s_tmp.length];
		if (s_tmp.length <= index) {
			return "";
		}
		int i = index, j = 0;

		if (s_tmp.length > length) {
			boolean starts[] = charStarts(source, s_tmp.length);
			while (j < length && i < s_tmp.length) {
				// A negative byte is treated as the first byte of a multi-byte character and is
				// copied with the rest of that character. This lets j end past length.
				if (s_tmp[i] < 0) {
					tmp[j++] = s_tmp[i++];
					while (i < s_tmp.length && !starts[i]) {
						tmp[j++] = s_tmp[i++];
					}
				} else {
					tmp[j++] = s_tmp[i++];
				}
			}

			return new String(tmp, 0, j);
		} else {
			return source;
		}
	}

	private static boolean[] charStarts(String source, int size) {
		boolean starts[] = new boolean[size + 1];
		int pos = 0;
		for (int k = 0; k < source.length() && pos <= size;) {
			starts[pos] = true;
			int n = Character.charCount(source.codePointAt(k));
			pos += source.substring(k, k + n).getBytes().length;
			k += n;
		}
		return starts;
	}

	/**
	 * KSC to Alphabet
	 * 
	 * @param str
	 *            String
	 * @return KSC to Alphabet
	 */
	private static String ko(String str) {
		String result = null;
		result = "Encoding Error!";

		try {
			if (str != null) {
				// Re-decodes the ISO-8859-1 bytes as EUC-KR. Null returns null, and an unknown
				// charset leaves "Encoding Error!".
				result = new String(str.getBytes("8859_1"), "EUC-KR");
			} else {
				result = null;
			}

		} catch (UnsupportedEncodingException e) {
		}

		return result;
	}

	/**
	 * Alphabet to KSC
	 * 
	 * @param str
	 *            String
	 * @return Alphabet to KSC
	 */
	private static String en(String str) {
		String result = null;
		result = "Encoding Error!";

		try {
			if (str != null) {
				// This is the inverse of ko: EUC-KR bytes are carried in a String as ISO-8859-1
				// characters.
				result = new String(str.getBytes("EUC-KR"), "8859_1");
			} else {
				result = null;
			}
		} catch (UnsupportedEncodingException e) {
		}

		return result;
	}

	/**
	 * StringSplit
	 * 
	 * @param S
	 *            String
	 * @param delim
	 *            Delim
	 * @return StringSplit
	 */
	public static Vector stringSplit(String S, String delim) {
		Vector V = new Vector(20);
		// Each character of delim is a separate delimiter, and runs of delimiters produce no empty
		// tokens.
		StringTokenizer st = new StringTokenizer(S, delim);
		while (st.hasMoreTokens()) {
			V.addElement(st.nextToken());
		}
		return V;
	}

	/**
	 * Type To Html
	 * 
	 * @param sText
	 *            Text
	 * @return Type To Html
	 */
	public static String toHtmlType(String sText) {
		// Spaces are replaced first, so the last replacement turns the "<a&nbsp;href" produced
		// here back into "<a href". Moving that line earlier would leave anchors broken.
		sText = replace(sText, " ", "&nbsp;"); // " "공백 (html형식)
		sText = replace(sText, "\"", "&quot;");
		sText = replace(sText, "\n", "<br>");
		sText = replace(sText, "<a&nbsp;href", "<a href");

		return sText;
	}

	/**
	 * Start End Percent
	 * 
	 * @param nowStg
	 *            Now Stage
	 * @param maxStg
	 *            Max Stage
	 * @param zari
	 *            Zari
	 * @return percent
	 */
	public static String getPerStg(int nowStg, int maxStg, int zari) {
		float fPercent = 0;
		if (nowStg > 0) {
			// The result is truncated to zari decimals by cutting the decimal string, not by
			// rounding. For example, 1 of 8 with zari 0 gives "12." and returns "12.0". A nowStg
			// of 0 or less returns "0".
			fPercent = ((float) nowStg / maxStg) * 100;
			String sPercent = fPercent + "";

			int iDotPoint = sPercent.indexOf(".");
			if (iDotPoint + zari + 1 < sPercent.length()) {
				sPercent = sPercent.substring(0, iDotPoint + zari + 1);
				fPercent = Float.parseFloat(sPercent);
			}
		}

		if (fPercent == 0) {
			return "0";
		} else {
			return fPercent + "";
		}
	}

}
