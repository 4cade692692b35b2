/*
 * Thin wrappers around android.util.Log that write info and error messages only while
 * CommonData.isDebug is true; the Context overload ignores its context and delegates.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.content.Context;
import android.util.Log;

import com.obvalin.cmcc.ruralitys.common.CommonData;

public class LogUtil {
	
	public static void i(String tag,String msg) {
		if (CommonData.isDebug) {
			Log.i(tag, msg);
		}
	}
	
	public static void i(Context context, String tag, String msg) {
		i(tag, msg);
	}

	public static void e(String tag,String msg) {
		if (CommonData.isDebug) {
			Log.e(tag, msg);
		}
	}

}
