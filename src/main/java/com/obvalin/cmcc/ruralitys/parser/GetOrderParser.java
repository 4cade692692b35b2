/*
 * Looks up one order by its order code. parseData maps the reply's "data" object onto an Order
 * with Gson. It returns null for empty or unparseable text, or for a missing or null "data".
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.Order;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 根据订单编码查询订单
 */
public class GetOrderParser extends BasicParser<GetOrderParser.MyResponseBody> {

    public GetOrderParser(JSONObject bodyData) {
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
                    Gson g = new Gson();
                    // The body is created before mapping, so if Gson fails the caught exception
                    // still returns this body, with order null.
                    respData = new GetOrderParser.MyResponseBody();
                    // getString yields the JSON text of the "data" object, and the TypeToken
                    // supplies Order as the target type.
                    respData.order  = g.fromJson(json.getString("data"), new TypeToken<Order>() {}.getType());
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
            // Each body builds its own ServReqInfo here, so the intVer and testFlag values are not
            // shared with other request bodies.
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * Copies the code into this body's Parameter and returns the body so the call can be
         * chained.
         */
        public MyRequestBody setParameter(String orderCode) {
            parameter.orderCode = orderCode;
            return this;
        }

        public class Parameter {
            public String orderCode;
        }
    }

    public final static class MyResponseBody extends ResponseBody {
        public Order order;
    }
}
