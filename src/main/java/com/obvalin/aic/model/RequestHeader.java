/*
 * Holds one process-wide request header that describes this app build, and can turn it into JSON
 * for requests. init must run first: it builds the single instance once, fills the platform,
 * version, channel and app code from the Context, and leaves authInfo and appInfo.userKey unset.
 * getRequestHead returns that same shared instance, so changes to it are seen by every caller.
 * toString(String) serializes it with Gson.
 */
package com.obvalin.aic.model;

import android.content.Context;

import com.obvalin.aic.util.AppUtil;
import com.google.gson.Gson;

/**
 * 通道对接的公共部分
 */
public class RequestHeader {
	/**
	 * 消息头序列化类型
	 */
	public static final String SERIALIZER_TYPE_JSON = "JSON";
	@SuppressWarnings("unused")
	public static final String SERIALIZER_TYPE_XML = "XML";

	public static final String mRequestHeaderAppInfoAppCode = "tyshh1";

	/**
	 * Stays null until init runs, so getRequestHead returns null if called before init.
	 */
	private static RequestHeader mRequestHead = null;

	public AuthInfo authInfo;
	public Context mContext;

	public static synchronized void init(Context context) {
		// Later init calls do nothing, so the Context from the first call supplies the version and
		// metadata for the whole process.
		if (mRequestHead == null) {
			mRequestHead = new RequestHeader();

			// The holder classes are inner, not static, so they need an enclosing instance.
			mRequestHead.appInfo = mRequestHead.new AppInfo();
			mRequestHead.authInfo = mRequestHead.new AuthInfo();
			mRequestHead.extInfo = mRequestHead.new ExtInfo();
			mRequestHead.appInfo.platform = "android";
			mRequestHead.appInfo.verCode = AppUtil.getVersionCode(context)
					+ "";
			mRequestHead.appInfo.verName = AppUtil.getVersionName(context);
			mRequestHead.appInfo.chnlCode = AppUtil.getMetaData(context,
					"UMENG_CHANNEL"); // 渠道
			mRequestHead.appInfo.appCode = AppUtil.getMetaData(context,
					"APPCODE");
		}
	}

	public static synchronized RequestHeader getRequestHead() {
		return mRequestHead;
	}

	public AppInfo appInfo;

	public class AuthInfo {

		public String timeStamp; // 请求时间点
		public String authKey; // 认证信息
	}

	public class AppInfo {

		public String platform; // 平台信息

		public String verCode; // 产品版本
		public String verName;

		public String chnlCode; // 渠道号

		public String appCode;

		public String userKey; // 会话标识

	}

	public class ExtInfo {

	}

	public ExtInfo extInfo;

	private String toJson() {
		Gson gson = new Gson();

		return gson.toJson(this);
	}

	/**
	 * Returns JSON only when TYPE matches "JSON" ignoring case; "XML" or any other value returns
	 * null.
	 */
	public String toString(String TYPE) {

		if (SERIALIZER_TYPE_JSON.equalsIgnoreCase(TYPE))
			return toJson();

		return null;

	}

	@Override
	public String toString() {
		return "RequestHead [authInfo=" + authInfo + ", context=" + mContext
				+ ", appInfo=" + appInfo + ", extInfo=" + extInfo + "]";
	}

}
