/*
 * Wraps a request body together with the shared request header into one JSON object, optionally
 * 3DES-encrypts it, and posts it through the AQuery wrapper, which hands the JSON response to the
 * callback.
 */
package com.obvalin.aic.common;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.google.gson.Gson;
import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.RequestHeader;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.TripleDESUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 通道请求：{"mobileReqHeader":...,"mobileReqBody":...} 以POST发送
 */
public class HttpRequest {

	/** 是否加密传输 */
	public static boolean mIsSEC = false;

	public void excuteJson(String url, RequestBody body, AQueryUtil aq,
			AjaxCallback<JSONObject> callback) {
		Map<String, Object> req = new HashMap<String, Object>();
		req.put("mobileReqHeader", RequestHeader.getRequestHead());
		req.put("mobileReqBody", body);
		// For example, the body is sent as {"mobileReqHeader": header, "mobileReqBody": body}
		// serialized by Gson.
		String json = new Gson().toJson(req);
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			if (mIsSEC) {
				json = TripleDESUtil.encode(json);
			}
			params.put(AQuery.POST_ENTITY, new StringEntity(json, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		aq.ajax(url, params, JSONObject.class, callback);
	}
}
