/*
 * Pairs an order request carrying an order code and remark with a parser that reads back one
 * string. parseData parses the body as JSON and, only when data is present and not null, stores it
 * as text in the result; a blank body, missing or null data, or malformed JSON returns null, and
 * the exception is only printed.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class ApplyOrderParser extends BasicParser<ApplyOrderParser.MyResponseBody> {
    public ApplyOrderParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        MyResponseBody resultBody = null;
        if (!TextUtils.isEmpty(bodyData)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyData);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    resultBody = new MyResponseBody();
                    resultBody.data = jsonObject.getString("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBody;
    }

    public static final class MyRequestBody extends RequestBody {
        public MyRequestBody() {
            // Every request body builds its own service info and fixes the interface version and
            // test flag on construction.
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * Values are stored as given, nulls included, and this is returned for chaining.
         */
        public MyRequestBody setParameter(String orderCode, String remark) {
            parameter.orderCode = orderCode;//	订单编号	String
            parameter.remark = remark;//	备注	String
            return this;
        }

        public Parameter parameter = new Parameter();

        public class Parameter {
            public String orderCode; //订单编号
            public String remark; //备注
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public String data;// 返回的订单编号
    }

}
