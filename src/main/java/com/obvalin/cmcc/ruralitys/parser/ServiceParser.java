/*
 * Requests service access details for an account id and parses the reply into a token and a
 * service URL. parseData expects data to be a JSON object with token and serviceUrl members, and
 * returns null on empty input or an absent or null data member.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ServiceParser extends BasicParser<ServiceParser.MyResponseBody> {

	public ServiceParser(JSONObject jsonObj) {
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
                                        JSONObject dataJson = jsonObject.getJSONObject("data");
                                        // getJSONObject and getString throw if data is not an
                                        // object or a key is missing; response is already assigned
                                        // by then, so the caller receives it with token or url
                                        // left null.
                                        response.token = dataJson.getString("token");
					response.url = dataJson.getString("serviceUrl");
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

		/**
		 * Stores the account id in the id field and returns this for chaining.
		 */
		public MyRequestBody setParameter(String accountId) {
			this.parameter.id = accountId;
			return this;
		}

		public class Parameter {
			public String id;
		}
	}

	public static final class MyResponseBody extends ResponseBody {
		public String token;
		public String url;
	}
}
