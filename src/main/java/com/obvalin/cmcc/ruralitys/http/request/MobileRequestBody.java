/*
 * Request body that names the service method in servReqInfo.method and carries its parameters in a
 * map, or a list in listparameter.
 */
package com.obvalin.cmcc.ruralitys.http.request;

import com.obvalin.aic.model.RequestBody;

import java.util.HashMap;
import java.util.List;

/**
 * 通道请求体：servReqInfo.method 指定接口，parameter 为参数
 */
public class MobileRequestBody extends RequestBody {

	public HashMap<String, Object> parameter;
	/** 序列化时改名为 parameter */
	public List<?> listparameter;

	public MobileRequestBody() {
		// Default: an empty map and a null method.
		this(new HashMap<String, Object>(), null);
	}

	public MobileRequestBody(String method) {
		this(new HashMap<String, Object>(), method);
	}

	public MobileRequestBody(HashMap<String, Object> params, String method) {
		// The given map is kept, not copied, so later changes by the caller reach the request.
		parameter = params;
		servReqInfo = new ServReqInfo();
		servReqInfo.method = method;
	}

	public void putParameter(String key, String value) {
		putParameter(key, (Object) value);
	}

	public void putParameter(String key, List<?> value) {
		putParameter(key, (Object) value);
	}

	public void putParameter(String key, Object value) {
		// Null values are skipped, so the key stays absent rather than mapping to null.
		if (value != null) {
			parameter.put(key, value);
		}
	}

	public void putParameter(String key, int value) {
		// Primitive values are always stored, boxed.
		parameter.put(key, value);
	}

	public void putParameter(String key, boolean value) {
		parameter.put(key, value);
	}

	public void putListParameter(List<?> value) {
		listparameter = value;
	}
}
