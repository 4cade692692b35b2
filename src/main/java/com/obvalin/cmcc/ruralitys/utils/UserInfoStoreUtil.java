/*
 * Persists the signed-in user's profile, password, last-update time and region in one private
 * SharedPreferences file, and mirrors the current user in AppStatic.userInfo. saveUserInfo writes
 * the profile fields and getUserInfo reads them back, so the two must agree on keys and on which
 * values pass through TripleDESUtil. Id, username, password and phone number are encoded; avatar,
 * QQ openid, nickname and sex are stored as given. The password, update-time and region helpers
 * each touch their own keys and leave AppStatic alone. Every writer uses commit(), so the data is
 * written before the call returns.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvalin.aic.util.TripleDESUtil;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.UserInfo;

/**
 * 存储用户的一些基本的信息。
 */
public class UserInfoStoreUtil {

	/**
	 * 存储用户信息到本地
	 * @param user
	 * @param context
	 */
	public static void saveUserInfo(UserInfo user, Context context) {
		// The static field is set before the null check, so passing null clears the in-memory user
		// but leaves the stored values untouched.
		AppStatic.userInfo = user;
		if (user != null) { 
			// Every method here opens this same file name; changing it in one place would split
			// the store.
			SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// If any TripleDESUtil.encode call throws, commit is skipped and nothing from this
			// call is written, although AppStatic.userInfo already holds the new user.
			try {
				// 加密后的用户id
				editor.putString("userid", TripleDESUtil.encode(user.getId()));
				// 加密后的用户
				editor.putString("username", TripleDESUtil.encode(user.getUsername()));
				// A null or empty password is stored as an empty string rather than encoded, and
				// getUserInfo later passes that empty string to decode.
				if (!TextUtils.isEmpty(user.getPassword())) {
					editor.putString("userpwd", TripleDESUtil.encode(user.getPassword()));
				} else {
					editor.putString("userpwd", "");
				}

				if (!TextUtils.isEmpty(user.getAvatar())) {
					editor.putString("useravatar", user.getAvatar());
				} else {
					editor.putString("useravatar", "");
				}

				// qq openID
				if (!TextUtils.isEmpty(user.getQqOpenId())) {
					editor.putString("qqopenid", user.getQqOpenId());
				} else {
					editor.putString("qqopenid", "");
				}

				// 保存用户手机号码
				if (!TextUtils.isEmpty(user.getPhoneNumber())) {
					// The phone number is encoded like the id and username, and getUserInfo
					// decodes it the same way.
					editor.putString("phonenum", TripleDESUtil.encode(user.getPhoneNumber()));
				} else {
					editor.putString("phonenum", "");
				}
				
				if (!TextUtils.isEmpty(user.getNickName())) {
					editor.putString("nickname",user.getNickName());
				} else {
					editor.putString("nickname", "");
				}

				// 性别 0:女 1:男
				editor.putInt("usersex", user.getSex());

				// commit writes synchronously, so the caller may read the values straight after
				// this returns.
				editor.commit();
				AppStatic.userInfo = user;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * 获取本地的用户信息
	 */
	public static UserInfo getUserInfo(Context context) {
		// A new UserInfo is always returned, even when nothing was saved; absent keys come back as
		// empty strings and sex as 0.
		UserInfo userInfo = new UserInfo();
		SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys", Context.MODE_PRIVATE);
		// If a decode throws, fields set before it keep their values and the rest stay at
		// UserInfo's defaults; this partly filled object is still cached and returned.
		try {
			userInfo.setId(TripleDESUtil.decode(sp.getString("userid", "")));
			userInfo.setUsername(TripleDESUtil.decode(sp.getString("username", "")));
			userInfo.setPassword(TripleDESUtil.decode(sp.getString("userpwd", "")));
			userInfo.setPhoneNumber(TripleDESUtil.decode(sp.getString("phonenum", "")));
			// These keys were written without encoding, so they are read back directly.
			userInfo.setAvatar(sp.getString("useravatar", ""));
			userInfo.setQqOpenId(sp.getString("qqopenid", ""));
			userInfo.setNickName(sp.getString("nickname", ""));
			userInfo.setSex(sp.getInt("usersex", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each call replaces the in-memory user, including with an empty one when nothing is
		// stored.
		AppStatic.userInfo = userInfo;
		return userInfo;
	}

	/**
	 *  清除当前用户的登录信息
	 * @param context
	 */
	public static void clearUserInfo(Context context) {
		// Only the id, name, password, avatar and openid keys are blanked; the phone, nickname,
		// sex, region and update-time keys keep their values.
		AppStatic.userInfo = null;
		SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userid", "");
		editor.putString("username", "");
		editor.putString("userpwd", "");
		editor.putString("useravatar", "");
		editor.putString("qqopenid", "");
		editor.commit();
	}

	/**
	 * 保存用户密码
	 * @param newPsw
	 * @param context
	 */
	public static void saveUserPassword(String newPsw, Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			// Same empty rule as saveUserInfo. AppStatic.userInfo is not updated, so the in-memory
			// password stays the old one until getUserInfo runs again.
			if (!TextUtils.isEmpty(newPsw)) {
				editor.putString("userpwd", TripleDESUtil.encode(newPsw));
			} else {
				editor.putString("userpwd", "");
			}
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户上次更新的时间。
	 * @param lastUpdateTime
	 * @param context
	 */
	public static void saveLastUpdateTime(String lastUpdateTime, Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			// Null and empty both store an empty string, which is also what getLastUpdateTime
			// returns when the key was never written.
			if (!TextUtils.isEmpty(lastUpdateTime)) {
				editor.putString("userupdtime", lastUpdateTime);
			} else {
				editor.putString("userupdtime", "");
			}
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取用户上次更新的时间。
	 * @param context
	 */
	public static String getLastUpdateTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys",Context.MODE_PRIVATE);
		// The value comes back exactly as stored, with no parsing or decoding.
		return sp.getString("userupdtime", "");
	}

	/**
	 * 设置用户区域的ID和名称。
	 * @param rid
	 * @param rname
	 * @param context
	 */
	public static void saveRegionInfo(String rid, String rname, Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		try {
			// Region values are stored without encoding, and a null or empty value becomes an
			// empty string.
			if (!TextUtils.isEmpty(rid)) {
				editor.putString("userregionid", rid);
			} else {
				editor.putString("userregionid", "");
			}
			
			if (!TextUtils.isEmpty(rname)) {
				editor.putString("userregionname", rname);
			} else {
				editor.putString("userregionname", "");
			}
			
			editor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * 获取存储到本地区域的ID。
	 * @param context
	 * @return
	 */
	public static String getRegionID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys", Context.MODE_PRIVATE);
		// Returns an empty string when no region was ever saved.
		return sp.getString("userregionid", "");
	}

	/**
	 * 获取存储到本地区域的名称。
	 * @param context
	 * @return
	 */
	public static String getRegionName(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.obvalin.cmcc.ruralitys", Context.MODE_PRIVATE);
		return sp.getString("userregionname", "");
	}
	
	
}
