/*
 * DESede in ECB mode with PKCS5 padding, using one fixed key. encode returns Base64 text without
 * line breaks, and decode reverses it.
 */
package com.obvalin.aic.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密，密文为Base64
 */
public class TripleDESUtil {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
	/**
	 * The 24 characters give the 24 bytes a DESede key expects; getBytes uses the platform
	 * charset.
	 */
	private static final byte[] KEY = "obvalin.aic.framework.3d".getBytes();

	public static String encode(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decode(String cipherText) throws Exception {
		// Null or empty input returns an empty string without touching the cipher.
		if (cipherText == null || cipherText.length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
		return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), "UTF-8");
	}
}
