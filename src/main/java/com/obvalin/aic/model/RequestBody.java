/*
 * Base request body that carries the service request info; subclasses add their own parameter
 * field.
 */
package com.obvalin.aic.model;

/**
 * 请求体基类，子类声明各自的 parameter
 */
public class RequestBody {

	/** 服务请求信息 */
	public ServReqInfo servReqInfo;

	public static class ServReqInfo {
		/** 接口版本 */
		public String intVer;
		public String testFlag;
		/** 通道B的接口方法 */
		public String method;
		public String system;
	}
}
