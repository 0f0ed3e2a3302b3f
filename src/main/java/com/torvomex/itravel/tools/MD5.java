/*
 * Hashes a string to the 32-digit lower-case hex MD5 digest of its UTF-8 bytes; toMd5 just calls
 * hex.
 */
package com.torvomex.itravel.tools;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits, of the UTF-8 bytes of a string.
 */
public class MD5 {

	/**
	 * 文件名/缓存键
	 */
	public static String hex(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			StringBuffer md5 = new StringBuffer();
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first; masking before the shift
				// stops a negative byte such as 0xAB from sign-extending, so it gives "a" then
				// "b", and 0x05 still gives "05".
				md5.append(Integer.toHexString((b & 0xF0) >>> 4));
				md5.append(Integer.toHexString(b & 0x0F));
			}
			return md5.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 密码/校验码
	 */
	public static String toMd5(String s) {
		return hex(s);
	}
}
