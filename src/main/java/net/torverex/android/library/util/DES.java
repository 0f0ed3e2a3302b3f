/*
 * Decrypts Base64 text with DES/ECB/PKCS5Padding and returns the plain bytes; any failure is
 * printed and yields null.
 */
package net.torverex.android.library.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 解密：data 为 Base64 编码的密文，key 取前8字节
 */
public class DES {

	public static byte[] decodeValue(String key, String data) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// DESKeySpec throws when the UTF-8 key has fewer than 8 bytes, which the catch turns
			// into a null result.
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
