/*
 * Builds the JSON text of a request from a shared header and a per-request body, for sending as an
 * HTTP entity. Every constructor but the one taking appcode reuses
 * MobileRequestHeader.getInstance; that one builds a fresh header, which also becomes the shared
 * instance. toJson serializes the whole object with Gson and renames every "listparameter" in the
 * output to "parameter", and createHttpEntity wraps that text as a UTF-8 StringEntity.
 */
package com.obvalin.cmcc.ruralitys.http.request;

import android.content.Context;

import com.obvalin.cmcc.ruralitys.utils.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class MobileRequest {

	public MobileRequestHeader mobileReqHeader;
	public MobileRequestBody mobileReqBody;

	public MobileRequest(Context context, HashMap<String, Object> params, String method) {
		mobileReqHeader = MobileRequestHeader.getInstance(context);
		mobileReqBody = new MobileRequestBody(params, method);
	}

	public MobileRequest(Context context, String method) {
		mobileReqHeader = MobileRequestHeader.getInstance(context);
		mobileReqBody = new MobileRequestBody(method);
	}

	public MobileRequest(Context context) {
		mobileReqHeader = MobileRequestHeader.getInstance(context);
		mobileReqBody = new MobileRequestBody();
	}
	
	public MobileRequest(Context context, String method,String appcode) {
		mobileReqHeader = new MobileRequestHeader(context, appcode);
		mobileReqBody = new MobileRequestBody(method);
	}

	/**
	 * Replaces the whole body, so parameters and a system value set earlier are lost; call it
	 * before putParameter, setIsEsbSystem or setSystem.
	 */
	public void setMethod(String method) {
		mobileReqBody = new MobileRequestBody(method);
	}

	public void setIsEsbSystem(boolean isesb) {
		if (isesb) {
			mobileReqBody.servReqInfo.system = "plainesb";
		} else {
			mobileReqBody.servReqInfo.system = "ty";
		}
	}
	
   public void setSystem(String system){
	   mobileReqBody.servReqInfo.system = system;
   }

	public String toJson() {

		Gson gson = new Gson();
		String string = gson.toJson(this, this.getClass());

		// The rename works on the whole text, so any key or value containing listparameter is
		// renamed as well.
		if (string.contains("listparameter")) {
			string = string.replace("listparameter", "parameter");
		}
		LogUtil.i("request", string);
		return string;
	}

	public HttpEntity createHttpEntity() {
		// Returns null when StringEntity throws.
		HttpEntity entity = null;
		try {
			entity = new StringEntity(toJson(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;
	}

	/**
	 * 除header以外和body以外的参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putParameter(String key, String value) {
		mobileReqBody.putParameter(key, value);
	}

	/**
	 * 除header以外和body以外的参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putParameter(String key, List<?> value) {
		mobileReqBody.putParameter(key, value);
	}

	/**
	 * 除header以外和body以外的参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putParameter(String key, Object value) {
		mobileReqBody.putParameter(key, value);
	}

	public void putListParameter(List<?> value) {
		mobileReqBody.putListParameter(value);
	}

	public void putParameter(String key, int value) {
		mobileReqBody.putParameter(key, value);
	}

	/**
	 * 除header以外和body以外的参数
	 * 
	 * @param key
	 * @param value
	 */
	public void putParameter(String key, boolean value) {
		mobileReqBody.putParameter(key, value);
	}

}
