/*
 * Builds login requests and parses the returned user record. MyRequestBody fills either phone and
 * password or the open-id, nickname and avatar fields, each with the client ip, and every setter
 * returns the body for chaining. parseData turns the data member of the response into a UserInfo
 * via Gson. Empty input or a missing or null data member gives null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class LoginParser extends BasicParser<LoginParser.MyResponseBody> {

	public LoginParser(JSONObject jsonObj) {
		super(jsonObj);
	}

	@Override
	public MyResponseBody parseData(String result) {
		MyResponseBody response = null;

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("data") && !jsonObject.isNull("data")) {
			
					Gson gson = new Gson();
					response = new MyResponseBody();
					
					// getString yields the data member's JSON text, which Gson then maps onto
					// UserInfo fields; if that throws, the body is returned with info null.
					response.info = gson.fromJson(
							jsonObject.getString("data"), new TypeToken<UserInfo>() {
							}.getType());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}

	public static final class MyRequestBody extends RequestBody {
		/** 访问参数集合 */
		public Parameter parameter;

		public MyRequestBody() {
			parameter = new Parameter();
			servReqInfo = new ServReqInfo();
			servReqInfo.intVer = "v1.5";
			servReqInfo.testFlag = "2";
		}

		public MyRequestBody setParameter(String phone, String password, String ip) {
		    parameter.phoneNumber = phone;
		    parameter.password = password;
		    parameter.ip = ip;
			return this;
		}
		
		/**
		 * Fills a separate set of Parameter fields from setParameter; calling both on one body
		 * leaves all fields set, since neither setter clears the other's values.
		 */
		public MyRequestBody setQQParameter(String qqOpenId, String nickName, String avatarUrl, String ip) {
            parameter.qqOpenId = qqOpenId;
            parameter.nickName = nickName;
            parameter.avatarUrl = avatarUrl;
            parameter.ip = ip;
            return this;
        }

		public class Parameter {
			public String phoneNumber;
			public String password;
			public String qqOpenId;
			public String nickName;
			public String avatarUrl;
			public String ip;
		}
	}

	public static final class MyResponseBody extends ResponseBody {
		public UserInfo info;
	}
}
