/*
 * Holds a response's status code and description, and counts the response as successful only when
 * respCode is "2000" or "0".
 */
package com.obvalin.aic.model;

public class ResponseHeader {
	public String respDesc = "";
	public String respCode;

	public boolean isSuccess() {
		return respCode != null
				&& (respCode.equals("2000") || respCode.equals("0"));
	}
}
