/*
 * Builds a request naming a customer phone and a freight code; parseData ignores the reply and
 * always returns null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class SetDefaultFreightAddressParser extends BasicParser<ResponseBody> {

	public SetDefaultFreightAddressParser(JSONObject jsonObj) {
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
		 * Both strings are stored unchanged, null included, and the body is returned so the call
		 * can be chained after construction.
		 */
		public MyRequestBody setParameter(String customerPhone, String freightCode) {
		    this.parameter.customerPhone = customerPhone;
		    this.parameter.freightCode = freightCode;

			return this;
		}

		public class Parameter {
			public String customerPhone;
			public String freightCode;
		}
	}
}
