/*
 * Requests recommended items by recommendId and a top value, and parses the reply into a list of
 * RecommendInfo. parseData reads data as a JSON array and converts it with Gson. It stores the
 * result in the public resultBody field as well as returning it.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.RecommendInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendParser extends BasicParser<ResponseBody> {

	/**
	 * Assigned only inside parseData and returned by it; it stays null until a call finds a data
	 * array.
	 */
	public MyResponseBody resultBody;

	public RecommendParser(JSONObject jsonObj) {
		super(jsonObj);
	}

	@Override
	public ResponseBody parseData(String result) {

		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.has("data") && !jsonObject.isNull("data")) {
					// getJSONArray throws if data is an object or a plain string; the catch then
					// prints the error and the current resultBody is returned.
					JSONArray ja = jsonObject.getJSONArray("data");

					Gson gson = new Gson();
					resultBody = new MyResponseBody();

					resultBody.data = gson.fromJson(ja.toString(),
							new TypeToken<ArrayList<RecommendInfo>>() {
							}.getType());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return resultBody;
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

		public MyRequestBody setParameter(String recommendId, String top) {
			this.parameter.top = top;
			this.parameter.recommendId = recommendId;

			return this;
		}

		public class Parameter {
			public String top;
			public String recommendId;
		}
	}

	public static final class MyResponseBody extends ResponseBody {
		public ArrayList<RecommendInfo> data;
	}
}
