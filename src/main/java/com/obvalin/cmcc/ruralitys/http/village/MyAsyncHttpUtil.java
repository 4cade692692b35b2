/*
 * Posts form parameters through one shared AsyncHttpClient, rewriting the host first through
 * url().
 */
package com.obvalin.cmcc.ruralitys.http.village;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 乡村接口的表单请求
 */
public class MyAsyncHttpUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	// 系统属性 village.url 可把乡村接口的两个主机指向其他服务器
	private final static String VILLAGE_URL = System.getProperty("village.url");

	public static void post(String url, RequestParams params, JsonHttpResponseHandler handler) {
		client.post(url(url), params, handler);
	}

	/** 设了 village.url 时，village.example、village-portal.example 换成它 */
	public static String url(String url) {
		return VILLAGE_URL == null ? url : url.replaceFirst("^http://village(-portal)?\\.example/", VILLAGE_URL);
	}
}
