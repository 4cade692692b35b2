/*
 * Builds registration requests from a phone number, verification code and IMEI, and parses the
 * reply into a UserInfo. parseData passes the data member's JSON text to Gson. Empty input or an
 * absent or null data member leaves the result null. The request body also carries fixed intVer
 * and testFlag values in servReqInfo.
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

public class RegisterParser extends BasicParser<RegisterParser.MyResponseBody> {

    public RegisterParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String result) {
        MyResponseBody response = null;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {

                    Gson gson = new Gson();
                    response = new MyResponseBody();

                    // If Gson cannot map data onto UserInfo it throws after response was built, so
                    // the body is returned with info null.
                    response.info = gson.fromJson(jsonObject.getString("data"), new TypeToken<UserInfo>() {
                    }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    public static final class MyRequestBody extends RequestBody {
        /** 访问参数集合 */
        public Parameter parameter;

        public MyRequestBody() {
            parameter = new Parameter();
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * Sets three of the four Parameter fields and returns this for chaining; password is not
         * touched here.
         */
        public MyRequestBody setParameter(String phoneNumber, String code, String imei) {
            this.parameter.code = code;
            this.parameter.phoneNumber = phoneNumber;
            this.parameter.imei = imei;

            return this;
        }

        public class Parameter {
            public String phoneNumber;
            public String code;
            public String imei;
            public String password;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public UserInfo info;
    }
}
