/*
 * Static helpers for text shown by the app: hex encoding of bytes, date parsing, whitespace
 * removal and tests, null placeholders, truncation with an ellipsis, URL encoding, a download
 * percentage label, file extensions, version splitting and distance formatting. None of them keeps
 * state between calls.
 */
package com.torvomex.itravel.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字符串处理的工具类
 */
public class StringHelper {

	final static byte[] HEX_CHAR_TABLE = {(byte) '0', (byte) '1', (byte) '2',
		(byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
		(byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c',
		(byte) 'd', (byte) 'e', (byte) 'f'};
	
	private static final String ELLIPSIS_HOLDER = "...";
	
	/**
	 * 将字节数组转换为16进制的字符串表示
	 * 
	 * @param raw
	 * @return 返回转换后的16进制字符串表示
	 * @throws UnsupportedEncodingException 
	 */
	public static String getHexString(byte[] raw) throws UnsupportedEncodingException {
		// Each byte gives two lowercase hex digits, high nibble first. For 0xAB, v = 171, 171 >>>
		// 4 = 10 ('a') and 171 & 0xF = 11 ('b'), so the result is "ab".
		byte[] hex = new byte[2 * raw.length];
		int index = 0;
		for (byte b : raw) {
			int v = b & 0xFF;
			hex[index++] = HEX_CHAR_TABLE[v >>> 4];
			hex[index++] = HEX_CHAR_TABLE[v & 0xF];
		}
		return new String(hex, "ASCII");
	}

	/**
	 * 解析日期格式为yyyy-MM-dd HH:mm:ss!
	 * 
	 * @param date
	 *            字符串形式，如'2012-08-25 12:32:31'
	 * @return Date对象
	 * @throws ParseException
	 */
	public static Date parseDate(String date) throws ParseException {
		// A new formatter is made on each call because SimpleDateFormat instances are not
		// thread-safe. Text that does not match the pattern throws ParseException.
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formater.parse(date);
	}

	/**
	 * 去除字符串中的空格、回车、换行符、制表符
	 * 
	 * @param str
	 * @return
	 */
	public static String removeBlank(String str) {
		// Because \s* already matches any run of whitespace, spaces, tabs and line breaks inside
		// the string are removed too, not only those at the ends. A null input throws.
		return str.trim().replaceAll("\\s*|\t|\r|\n", "");
	}

	/**
	 * 将null或"null"字符串转换为"----"
	 */
	public static String null2empty(String str) {
		if (str == null || str.equals("null")) {
			str = "----";
		}
		return str;
	}
	
	/**
	 * 将null或"null"字符串转换为给定的默认值
	 */
	public static String null2default(String str, String defaultStr) {
		if (str == null || str.equals("null")) {
			str = defaultStr;
		}
		return str;
	}

	/**
	 * Strings longer than length keep length-1 characters plus "...": cut("abcdefgh", 5) gives
	 * "abcd...". Null or blank input gives "". A non-blank string no longer than length is
	 * returned untouched, surrounding spaces included.
	 */
	public static String cut(String str, int length) {
		if (str == null || str.trim().equals("")) {
			return "";
		}

		if (str.length() > length) {
			str = str.substring(0, length - 1) + ELLIPSIS_HOLDER;
		}

		return str;
	}
	
	/**
	 * 字符串是否为空的判断
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isBlank(String input) {
		if (input == null || "".equals(input)) {
			return true;
		}
		
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Only these four characters count as blank. Other whitespace, such as a form feed,
			// makes the string non-blank.
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * URL中所带有的中文来进行编码
	 * 
	 * @param url
	 * @return
	 */
	public static String urlStrEncode(String url) {
		try {
			// Encodes the whole string, so '/', ':' and '?' are escaped too and spaces become '+'.
			// If UTF-8 were unsupported, the input would be returned unchanged.
			url = URLEncoder.encode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url;
	}
	
	/**
	 * 根据文档大小和文档已下载大小计算得到已下载的百分比
	 * 
	 * @param downSize 已下载的大小
	 * @param docSize 文档的大小
	 * @return
	 */
	public static String getPercent(int downSize, int docSize) {
		// Integer division truncates: 50 of 200 gives 25, and 199 of 200 gives 99. A docSize of 0
		// throws ArithmeticException.
		int percent = (downSize*100)/docSize;
		
		return "已下载" + String.valueOf(percent) + "%";
	}
	
	/**
	 * 根据文件path得到文件的后缀
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileType(String url) {
		String fileType = null;
		if (url.indexOf(".") != -1) {
			// The extension keeps its dot and starts at the last dot, so "a/b.c.png" gives ".png".
			// With no dot the result is null.
			fileType = url.substring(url.lastIndexOf("."), url.length());
		}
		return fileType;
	}
	
	/**
	 * 根据传过来的版本号，得到按"."拆分后的String型数组
	 */
	public static String[] getVersionNum(String netVersionName) {
		// Only the text before the first space is split: "2.1.3 beta" gives ["2","1","3"].
		String[] tempVersionStr = netVersionName.split(" ");  
		String[] netVersionNums = tempVersionStr[0].split("\\.");

		return netVersionNums;
	} 
	
	/**
	 * 格式化距离，小于10时保留一位小数，否则取整
	 * 
	 * @param distance
	 * @return
	 */
	public static String parseDistance(double distance) {
		// Uses the default locale, so separators follow it. In an English locale, 3.46 gives "3.5"
		// and 1234.6 gives "1,235".
		NumberFormat numFormat = NumberFormat.getNumberInstance();
		if(distance < 10) {
			numFormat.setMaximumFractionDigits(1);
		} else {
			numFormat.setMaximumFractionDigits(0);
		}
		return (numFormat.format(distance)); 
	}
	
	/**
	 * 格式化距离，小于10时保留一位小数，否则取整
	 * 
	 * @param distanceStr
	 * @return
	 */
	public static String parseDistance(String distanceStr) {
		// A non-numeric string throws NumberFormatException. The rest works as in the double
		// overload.
		double distance = Double.valueOf(distanceStr);
		NumberFormat numFormat = NumberFormat.getNumberInstance();
		if(distance < 10) {
			numFormat.setMaximumFractionDigits(1);
		} else {
			numFormat.setMaximumFractionDigits(0);
		}
		return (numFormat.format(distance)); 
	}
}
