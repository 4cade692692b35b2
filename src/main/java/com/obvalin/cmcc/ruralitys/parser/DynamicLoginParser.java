/*
 * Turns a login reply into a UserInfo and builds the request that carries a phone number and a
 * code. parseData reads the reply text as JSON and wraps a Gson-mapped UserInfo in a
 * MyResponseBody only when a non-null "data" member exists. Empty text, unparseable text, or a
 * missing or null "data" all yield null. MyRequestBody owns one Parameter object, which
 * setParameter fills before returning the same body for chaining.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 动态登录解析
 */
public class DynamicLoginParser extends BasicParser<DynamicLoginParser.MyResponseBody> {

    public DynamicLoginParser(JSONObject bodyData) {
        super(bodyData);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        // Stays null unless parsing reaches a non-null "data", so callers must check for null
        // before reading info.
        MyResponseBody respData = null;
        if (!TextUtils.isEmpty(bodyData)) {
            JSONObject json = null;
            try {
                json = new JSONObject(bodyData);
                if (json.has("data") && !json.isNull("data")) {
                    Gson g = new Gson();
                    // The body is created before Gson runs, so if mapping fails the caught
                    // exception leaves a non-null body whose info is still null.
                    respData = new DynamicLoginParser.MyResponseBody();
                    // getString yields the JSON text of the "data" object, and Gson maps that text
                    // onto UserInfo through the TypeToken.
                    respData.info = g.fromJson(json.getString("data"), new TypeToken<UserInfo>() {
                    }.getType());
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
         * Arguments come code first, then phone, which is the reverse of the field order in
         * Parameter.
         */
        public MyRequestBody setParameter(String code, String phone) {
            parameter.phoneNumber = phone;
            parameter.code = code;
            return this;
        }

        public class Parameter {
            public String phoneNumber;
            public String code;
        }
    }

    public final static class MyResponseBody extends ResponseBody {
        public UserInfo info;
    }
}
