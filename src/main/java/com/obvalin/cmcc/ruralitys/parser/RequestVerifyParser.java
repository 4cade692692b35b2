/*
 * Builds a request carrying a phone number and an integer type; parseData returns null for every
 * input, so no response body is ever produced.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class RequestVerifyParser extends BasicParser<ResponseBody> {

	public RequestVerifyParser(JSONObject jsonObj) {
		super(jsonObj);
	}

	@Override
	public ResponseBody parseData(String result) {
		return null;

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
		 * Both values are stored as given and the same body is returned, so construction and
		 * setting can be chained.
		 */
		public MyRequestBody setParameter(String phone, int type) {
		    this.parameter.phone = phone;
		    this.parameter.type = type;

			return this;
		}

		public class Parameter {
			public String phone;
			public int type;

		}
	}
}
