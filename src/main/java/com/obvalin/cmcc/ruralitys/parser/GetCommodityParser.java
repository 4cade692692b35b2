/*
 * Looks up one commodity by its code. The request carries the code, and parseData maps the reply's
 * "data" object onto a Commodity with Gson. Empty or unparseable text, or a missing or null
 * "data", yields null rather than a body.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.Commodity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 根据商品编号查询商品信息
 */
public class GetCommodityParser extends BasicParser<GetCommodityParser.MyResponseBody> {

    public GetCommodityParser(JSONObject bodyData) {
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
                    // The body exists before Gson runs, so a mapping failure is caught and still
                    // returns this body, with commodity left null.
                    respData = new GetCommodityParser.MyResponseBody();
                    // getString gives the JSON text of the object, and the anonymous TypeToken
                    // supplies Commodity as the target type.
                    respData.commodity  = g.fromJson(json.getString("data"), new TypeToken<Commodity>() {}.getType());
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
         * Writes the single code into this body's own Parameter and returns the body so the call
         * can be chained.
         */
        public MyRequestBody setParameter(String code) {
            parameter.code = code;
            return this;
        }

        public class Parameter {
            public String code;
        }
    }

    public final static class MyResponseBody extends ResponseBody {
        public Commodity commodity;
    }
}
