/*
 * Turns each character into one uppercase letter: ASCII letters by case, other characters by their
 * two-byte GB2312 code, looked up as the highest TABLE start not above it. Anything outside the
 * table's range, or not encoding to two bytes, is dropped.
 */
package net.torverex.android.library.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母（GB2312一级汉字按拼音排序，按区位码所在区间取首字母）
 */
public class GB2Alpha {

	// 各字母第一个汉字的区位码，最后一项为一级汉字的上界
	private static final int[] TABLE = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCDDA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	private static final char[] ALPHA = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

	/**
	 * 每个字的首字母（大写）；字母原样大写，其它字符略去
	 */
	public String String2Alpha(String str) {
		StringBuilder sb = new StringBuilder();
		if (str == null)
			return "";
		for (int i = 0; i < str.length(); i++) {
			char c = Char2Alpha(str.charAt(i));
			if (c != 0)
				sb.append(c);
		}
		return sb.toString();
	}

	private char Char2Alpha(char ch) {
		if (ch >= 'a' && ch <= 'z')
			return (char) (ch - 'a' + 'A');
		if (ch >= 'A' && ch <= 'Z')
			return ch;
		int code = gbValue(ch);
		if (code < TABLE[0] || code >= TABLE[TABLE.length - 1])
			return 0;
		// Scanning down from Z returns the first start at or below the code; of two equal adjacent
		// starts, the later letter wins.
		for (int i = ALPHA.length - 1; i >= 0; i--) {
			if (code >= TABLE[i])
				return ALPHA[i];
		}
		return 0;
	}

	private int gbValue(char ch) {
		try {
			byte[] bytes = String.valueOf(ch).getBytes("GB2312");
			if (bytes.length < 2)
				return 0;
			// Joins the two bytes big-endian, masking with 0xff so negative Java bytes don't
			// sign-extend.
			return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
	}
}
