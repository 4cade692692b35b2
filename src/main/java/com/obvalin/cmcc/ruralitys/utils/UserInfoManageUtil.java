package com.obvalin.cmcc.ruralitys.utils;

public class UserInfoManageUtil {
	private UserInfoManageUtil mInstance;
	public UserInfoManageUtil getInstance(){
		if(mInstance == null){
			mInstance = new UserInfoManageUtil();
		}
		return mInstance;
	}
}
