/*
 * Lazily creates and hands out one shared instance of a class that holds no state.
 */
package com.obvalin.cmcc.ruralitys.utils;

public class UserInfoManageUtil {
	private static UserInfoManageUtil mInstance;
	public static UserInfoManageUtil getInstance(){
		if(mInstance == null){
			mInstance = new UserInfoManageUtil();
		}
		return mInstance;
	}
}
