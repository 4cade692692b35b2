/*
 * Describes the calling app and device for each request header: AppInfo collects package, version,
 * channel, device and IMEI details, and AuthInfo holds a clock-based key and an empty token. Each
 * constructor stores itself in the static instance, so getInstance returns whichever header was
 * built last and constructs one only when none exists yet.
 */
package com.obvalin.cmcc.ruralitys.http.request;

import android.content.Context;

import com.obvalin.aic.util.AppUtil;

public class MobileRequestHeader {
	
	private static MobileRequestHeader instance;
	public AuthInfo authInfo; 
	public AppInfo appInfo;
	
	public class AppInfo{
		public String appInfo;
		public String appCode;
		public String verName;
		public String verCode;
		public String appVerCode;
		public String chnlCode;
		public String platform;
		public String deviceName;
		public String userKey;
		
		public AppInfo(Context context){
			appInfo = context.getPackageName();
			appCode = AppUtil.getMetaData(context, "APPCODE");
			verName = AppUtil.getVersionName(context);
			verCode = AppUtil.getVersionCode(context)+""; 
			appVerCode = AppUtil.getVersionCode(context)+"";
			chnlCode =AppUtil.getMetaData(context,"UMENG_CHANNEL");
			platform = "android";
			deviceName = AppUtil.getDeviceInfo();
			userKey = AppUtil.getIMEI(context);
		}
		
		/**
		 * Uses the given appcode instead of reading APPCODE metadata, and reads the channel from
		 * the CHANNEL metadata key.
		 */
		public AppInfo(Context context,String appcode){
			appInfo = context.getPackageName();
			appCode = appcode;
			verName = AppUtil.getVersionName(context);
			verCode = AppUtil.getVersionCode(context)+""; 
			appVerCode = AppUtil.getVersionCode(context)+"";
			chnlCode =AppUtil.getMetaData(context,"CHANNEL");
			platform = "android";
			deviceName = AppUtil.getDeviceInfo();
			userKey = AppUtil.getIMEI(context);
		}
	}
	
	
	public class AuthInfo{
		
		public String authKey;
		public String timeStamp;
		public String token;
		
		/**
		 * Both values come from the clock when the header is built, so a header reused through
		 * getInstance keeps these first values.
		 */
		public AuthInfo(){
			authKey = "" + System.currentTimeMillis();
			timeStamp = "" + System.currentTimeMillis();
			token = "";
		}	
	}
	
	public MobileRequestHeader(Context context){
		appInfo = new AppInfo(context);
		authInfo = new AuthInfo();
		instance = this;
	}
	
	public MobileRequestHeader(Context context, String appcode) {
		appInfo = new AppInfo(context,appcode);
		authInfo = new AuthInfo();
		instance = this;
	}

	public static MobileRequestHeader getInstance(Context context){
		if(instance == null){
			instance = new MobileRequestHeader(context);
		}
		return instance;
	}
}
