/*
 * Sends a user phone together with a list of order-state groups and reads back an int array from
 * "data". parseData returns null for empty or unparseable text, or for a missing or null "data".
 * Otherwise Gson maps the "data" array to int values.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取订单分组后的统计数量
 */
public class GetOrderStatisticsParser extends BasicParser<GetOrderStatisticsParser.MyResponseBody> {

    public GetOrderStatisticsParser(JSONObject bodyData) {
        super(bodyData);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        MyResponseBody respData = null;
        if (!TextUtils.isEmpty(bodyData)) {
            JSONObject json = null;
            try {
                json = new JSONObject(bodyData);
                if (json.has("data") && !json.isNull("data")) {
                    // The body is created first, so if the mapping below fails, the caught
                    // exception still returns this body, with data null.
                    respData = new MyResponseBody();
                    Gson g = new Gson();
                    // Gson maps array text such as [3,0,5] to int[]{3,0,5}; an empty array gives a
                    // zero-length array.
                    respData.data = g.fromJson(json.getString("data"), new TypeToken<int[]>() {}.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return respData;
    }

    public final static class MyRequestBody extends RequestBody {
        public Parameter parameter = new Parameter();
        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * Each inner list is one group of state strings. Both the outer list and its nesting are
         * stored as given, with no copying or checking.
         */
        public MyRequestBody setParameter(String userPhone, List<List<String>> states) {
            parameter.userPhone = userPhone;
            parameter.states = states;
            return this;
        }

        public class Parameter {
            public String userPhone;
            public List<List<String>> states;
        }
    }

    public final static class MyResponseBody extends ResponseBody {
        public int[] data;
    }
}
