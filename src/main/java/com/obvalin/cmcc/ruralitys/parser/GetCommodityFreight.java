/*
 * Asks for the freight on a commodity shipment and keeps the reply's "data" as raw text. The
 * request carries the commodity code, shipping area, quantity and arrival area, all as strings.
 * parseData returns null unless the reply parses as JSON and has a non-null "data" member.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class GetCommodityFreight extends BasicParser<GetCommodityFreight.MyResponseBody> {

    public GetCommodityFreight(JSONObject body) {
        super(body);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        MyResponseBody respBody = null;
        if (!TextUtils.isEmpty(bodyData)) {
            JSONObject json = null;
            try {
                json = new JSONObject(bodyData);
                if (json.has("data") && !json.isNull("data")) {
                    respBody = new MyResponseBody();
                    // getString returns "data" as text without further parsing. A number such as
                    // 12.5 arrives as "12.5" and a nested object arrives as its JSON text, so
                    // converting it is left to the caller.
                    respBody.data = json.getString("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return respBody;
    }

    public static final class MyRequestBody extends RequestBody {
        public Parameter parameter = new Parameter();

        public MyRequestBody() {
            // Each request body gets its own ServReqInfo, so changing intVer or testFlag on one
            // instance does not affect another.
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * The quantity is passed as a string, so no numeric check happens here. All four values
         * are copied as given, nulls included, into the single Parameter owned by this body.
         */
        public MyRequestBody setParameter(String commodityCode, String shipAreaCode, String commodityQuantity, String arrivalAreaCode) {
            parameter.commodityCode = commodityCode;
            parameter.shipAreaCode = shipAreaCode;
            parameter.commodityQuantity = commodityQuantity;
            parameter.arrivalAreaCode = arrivalAreaCode;
            return this;
        }

        public class Parameter {
            public String commodityCode;
            public String shipAreaCode;
            public String commodityQuantity;
            public String arrivalAreaCode;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public String data;
    }
}
