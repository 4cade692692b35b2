/*
 * MD5 digest of UTF-8 text, rendered as lowercase hex.
 */
package com.obvalin.aic.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5Encode {

	/** 密码摘要，小写十六进制 */
	public static String generatePassword(String password) {
		try {
			// Any failure, including a null password, returns an empty string instead of throwing.
			return byte2String(md5(password.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static byte[] md5(byte[] input) throws Exception {
		return MessageDigest.getInstance("MD5").digest(input);
	}

	public static String byte2String(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Masking with 0xff turns the signed byte into a value from 0 to 255 so %02x prints
			// two digits; for example, byte -1 becomes "ff".
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
