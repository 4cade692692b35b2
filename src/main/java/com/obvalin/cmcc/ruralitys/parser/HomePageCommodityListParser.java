/*
 * Parses a paged commodity list response and builds the matching request body. parseData expects a
 * JSON object whose data object holds a list array and a pageCount, and maps the array into
 * Commodity2 objects with Gson. MyRequestBody carries the page number and page size, plus fixed
 * intVer and testFlag values in servReqInfo. Any parse exception is printed and the method returns
 * whatever response held at that point.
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
 * 首页产品分类展示
 * 
 */
public class HomePageCommodityListParser extends BasicParser<HomePageCommodityListParser.MyResponseBody> {

    public HomePageCommodityListParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String result) {
        MyResponseBody response = null;

        // Null or empty input skips parsing entirely and returns null.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                	JSONObject object2 = jsonObject.getJSONObject("data");
                	
                	// The response is created only when list is present and non-null, so a data
                	// object without list gives null rather than an empty body.
                	if(object2.has("list") && !object2.isNull("list")){
                	Gson gson = new Gson();
                	response = new MyResponseBody();
                	
                    // The anonymous TypeToken keeps the generic element type, so Gson builds
                    // Commodity2 instances instead of generic maps.
                    response.list = gson.fromJson(object2.getString("list"), new TypeToken<List<Commodity2>>(){}.getType());
                    
                    // If pageCount is missing, getInt throws after the list is already set, so the
                    // catch returns the body with its list filled and pageCount 0.
                    response.pageCount = object2.getInt("pageCount");
                	}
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

        public MyRequestBody setParameter(int pageNo,int pageSize) {
            this.parameter.pageNo = pageNo;
            this.parameter.pageSize = pageSize;

            return this;
        }

        public class Parameter {
        	public int pageNo;
        	public int pageSize;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public List<Commodity2> list;
        
        public int pageCount;
    }
}
