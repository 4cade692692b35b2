/*
 * Maps the server reply for one commodity's details onto a CommodityDetailInfo and describes the
 * matching request. parseData builds a MyResponseBody only when the reply has a non-null "data"
 * member, and otherwise returns null. MyRequestBody carries a fixed service header plus a
 * Parameter that holds the commodity code and an arrival area code.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.CommodityDetailInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CommodityDetailParser extends BasicParser<CommodityDetailParser.MyResponseBody> {

    public CommodityDetailParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        // Null or empty text returns null without parsing.
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.has("data") && !json.isNull("data")) {
                    responseBody = new MyResponseBody();
                    Gson gson = new Gson();
                    // Gson receives the data member as JSON text. If mapping fails, the exception
                    // is caught below, and the body already created comes back with detail null.
                    responseBody.detail = gson.fromJson(json.getString("data"), CommodityDetailInfo.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return responseBody;
    }

    public static final class MyRequestBody extends RequestBody {

        public MyRequestBody() {
            //1.5版本
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        public Parameter parameter = new Parameter();

        public class Parameter {
            public String code;
            public String arrivalAreaCode;
        }

        /**
         * Fills both fields and returns this request so that calls can be chained.
         */
        public MyRequestBody setParameter(String code, String arrivalAreaCode) {
            parameter.arrivalAreaCode = arrivalAreaCode;
            parameter.code = code;
            return this;
        }

    }

    public static final class MyResponseBody extends ResponseBody {

        public CommodityDetailInfo detail;

    }

}
