/*
 * Requests a page of orders for a user and parses the reply into Order objects and a page count.
 * The request has three setParameter overloads, all writing into the same Parameter object. One
 * takes detailed filters and a sort list; the other two take a list of order states. parseData
 * expects "data" to be an object with a "list" array and "pageCount". It returns null on empty or
 * unparseable text, or when "data" or "list" is missing, null or not of the expected kind.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.Order;
import com.obvalin.cmcc.ruralitys.model.Sort;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 根据分组获取订单列表
 */
public class GetOrderList3Parser extends BasicParser<GetOrderList3Parser.MyResponseBody> {

    public GetOrderList3Parser(JSONObject bodyData) {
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
                    json = json.getJSONObject("data");
                    if (json.has("list") && !json.isNull("list")) {
                        Gson g = new Gson();
                        // The body is created before reading "pageCount", so if that member is
                        // absent the caught exception returns a body with the list filled and
                        // pageCount 0.
                        respData = new MyResponseBody();
                        respData.list = g.fromJson(json.getString("list"), new TypeToken<List<Order>>() {}.getType());
                        respData.pageCount = json.getInt("pageCount");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return respData;
    }

    public final static class MyRequestBody extends RequestBody {
        /**
         * One Parameter lives for the whole body and no overload clears it. Values from an earlier
         * call therefore stay in fields that a later overload does not set, for example
         * receiverName after switching to the state-list form.
         */
        public Parameter parameter = new Parameter();
        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * Sets every field except orderStates, so a list given earlier through another overload is
         * kept.
         */
        public MyRequestBody setParameter(String userPhone, String receiverName, String orderCode, String orderTimeDown, String orderTimeUp,
                                          List<Sort> orderBy, String orderState, String assessState, int pageNo, int pageSize) {
            parameter.userPhone = userPhone;
            parameter.orderCode = orderCode;
            parameter.receiverName = receiverName;
            parameter.orderTimeDown = orderTimeDown;
            parameter.orderTimeUp = orderTimeUp;
            parameter.orderBy = orderBy;
            parameter.orderState = orderState;
            parameter.assessState = assessState;
            parameter.pageNo = pageNo;
            parameter.pageSize = pageSize;
            return this;
        }
        /**
         * Leaves orderState, receiverName, orderCode, both time bounds and orderBy untouched, so
         * on a fresh body they stay null.
         */
        public MyRequestBody setParameter(String userPhone, List<String> orderStates, String assessState, int pageNo, int pageSize) {
            parameter.userPhone = userPhone;
            parameter.orderStates = orderStates;
            parameter.assessState = assessState;
            parameter.pageNo = pageNo;
            parameter.pageSize = pageSize;
            return this;
        }

        /**
         * Works like the five-argument form but also sets orderState, so both orderState and
         * orderStates are filled. The extra String sits between orderStates and assessState, and
         * the two forms are told apart by their argument count.
         */
        public MyRequestBody setParameter(String userPhone, List<String> orderStates, String orderState, String assessState, int pageNo, int pageSize) {
            parameter.userPhone = userPhone;
            parameter.orderStates = orderStates;
            parameter.assessState = assessState;
            parameter.pageNo = pageNo;
            parameter.pageSize = pageSize;
            parameter.orderState = orderState;
            return this;
        }

        public class Parameter {
            public String userPhone;
            public String receiverName;
            public String orderCode;
            public String orderTimeDown;
            public String orderTimeUp;
            public List<Sort> orderBy;
            public String orderState;
            public String assessState;
            /**
             * pageNo and pageSize are ints and stay 0 until an overload sets them.
             */
            public int pageNo;
            public int pageSize;
            public List<String> orderStates;
        }
    }

    public final static class MyResponseBody extends ResponseBody {
        public List<Order> list;
        public int pageCount;
    }
}
