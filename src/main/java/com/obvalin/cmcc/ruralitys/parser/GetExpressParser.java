/*
 * Fetches express delivery information for an order. MyRequestBody carries the order code, and
 * parseData uses Gson to map the reply's non-null "data" member onto an ExpressModel. Empty text,
 * invalid JSON, or missing data gives null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.ExpressModel;
import com.google.gson.Gson;

import org.json.JSONObject;

public class GetExpressParser extends BasicParser<GetExpressParser.MyResponseBody> {

    public GetExpressParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        // Null or empty text returns null straight away.
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.has("data") && !json.isNull("data")) {
                    Gson gson = new Gson();
                    responseBody = new MyResponseBody();
                    // The body exists before Gson runs, so a mapping error caught below still
                    // returns a body whose express is null.
                    responseBody.express = gson.fromJson(json.getString("data"), ExpressModel.class);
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
            public String orderCode;
        }

        /**
         * The one argument is stored as the order code, and this request is returned for chaining.
         */
        public MyRequestBody setParameter(String locationId) {
            parameter.orderCode = locationId;
            return this;
        }

    }

    public static final class MyResponseBody extends ResponseBody {

        public ExpressModel express;

    }

}
