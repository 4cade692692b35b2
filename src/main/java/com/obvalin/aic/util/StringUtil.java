/*
 * Regex check that is true when the pattern occurs anywhere in the value, not only on a full
 * match; a null value gives false.
 */
package com.obvalin.aic.util;

import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 正则校验，value中找到匹配即为true
	 */
	public static boolean regExpVerify(String value, String regExp) {
		return value != null && Pattern.compile(regExp).matcher(value).find();
	}
}
