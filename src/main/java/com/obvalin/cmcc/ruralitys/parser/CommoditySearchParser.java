/*
 * Builds a paged commodity-search request and turns the reply into a page of Commodity2 items.
 * parseData parses the body as JSON, steps into data, and only when its list entry exists and is
 * not null maps it with Gson and reads pageCount; a blank body, a missing level or malformed outer
 * JSON returns null, with exceptions only printed.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * <p>
 * 搜索列表
 * 
 */
public class CommoditySearchParser extends
		BasicParser<CommoditySearchParser.MyResponseBody> {

	public CommoditySearchParser(JSONObject jsonObj) {
		super(jsonObj);
	}

	@Override
	public MyResponseBody parseData(String bodyData) {
		MyResponseBody resultBody = null;

		if (!TextUtils.isEmpty(bodyData)) {
			try {
				JSONObject jsonObject = new JSONObject(bodyData);

				if (jsonObject.has("data") && !jsonObject.isNull("data")) {
					JSONObject dataObj = jsonObject.getJSONObject("data");

					if (dataObj.has("list") && !dataObj.isNull("list")) {

						Gson gson = new Gson();
						resultBody = new MyResponseBody();
						// The TypeToken keeps List<Commodity2> as the target type, so Gson builds
						// Commodity2 items rather than generic maps.
						resultBody.list = gson.fromJson(
								dataObj.getString("list"),
								new TypeToken<List<Commodity2>>() {
								}.getType());
						// A missing or non-numeric pageCount throws after resultBody is set, so
						// the list still comes back with pageCount 0.
						resultBody.pageCount = dataObj.getInt("pageCount");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resultBody;
	}

	public static final class MyRequestBody extends RequestBody {
		public MyRequestBody() {
			servReqInfo = new ServReqInfo();
			servReqInfo.intVer = "v1.5";
			servReqInfo.testFlag = "2";
		}

		/**
		 * Paging comes before the search terms: setParameter(1, 20, title, locationId, order) asks
		 * for the first page of 20.
		 */
		public MyRequestBody setParameter(int pageNo, int pageSize,
				String Title, String locationid, String orderby) {
			parameter.pageNo = pageNo;// 当前页
			parameter.pageSize = pageSize;// 每页条数
			parameter.Title = Title;// 标题
			parameter.locationid = locationid;// 省份
			parameter.orderby = orderby;// 排序
			return this;
		}

		public Parameter parameter = new Parameter();

		public class Parameter {
			public int pageNo;
			public int pageSize;
			public String Title;
			public String locationid;
			public String orderby;
		}
	}

	public static final class MyResponseBody extends ResponseBody {
		public List<Commodity2> list;
		public int pageCount;

	}
}
