/*
 * Describes a paged activity-list request and turns the reply body into a typed page. parseData
 * parses the body as JSON, steps into data, and only when its list entry is present and not null
 * maps it to ActivityModel items with Gson and reads pageCount; a blank body, a missing level or
 * malformed outer JSON returns null, with exceptions only printed.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.ActivityModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 晒图列表
 */
public class ActivityListParser extends BasicParser<ActivityListParser.MyResponseBody> {
    public ActivityListParser(JSONObject jsonObj) {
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
                        // The list is taken back as JSON text and reparsed by Gson; the anonymous
                        // TypeToken keeps the generic element type so items become ActivityModel
                        // objects.
                        resultBody.list = gson.fromJson(dataObj.getString("list"), new TypeToken<List<ActivityModel>>() {
                        }.getType());
                        // If pageCount is missing or not a number, getInt throws after resultBody
                        // is assigned, so the returned body still has its list filled and
                        // pageCount left at 0.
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
         * Returns this so it chains after construction, e.g. new
         * MyRequestBody().setParameter(locationId, 1, 20) asks for page 1 with 20 entries.
         */
        public MyRequestBody setParameter(String locationId, int pageNo, int pageSize) {
            parameter.locationId = locationId;
            parameter.pageNo = pageNo;
            parameter.pageSize = pageSize;
            return this;
        }

        public Parameter parameter = new Parameter();

        public class Parameter {
            public String locationId; //所处省份id
            public int pageNo;// 当前页
            public int pageSize;// 每页条数
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public List<ActivityModel> list;
        public int pageCount;


    }

}
