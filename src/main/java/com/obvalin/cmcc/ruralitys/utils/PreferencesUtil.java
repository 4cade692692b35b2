/*
 * Thin wrapper over one private SharedPreferences file named by a shared constant, with a single
 * int writer.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvalin.cmcc.ruralitys.common.CommonData;

/**
 * 应用配置文件读写
 */
public class PreferencesUtil {

	private SharedPreferences sp;

	public PreferencesUtil(Context context) {
		sp = context.getSharedPreferences(CommonData.SHARED_PREF_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void putInt(String key, int value) {
		// commit writes synchronously, and its success result is dropped.
		sp.edit().putInt(key, value).commit();
	}
}
