/*
 * Handles the reply to removing a freight address. parseData keeps the raw "data" value as a
 * string, and MyRequestBody carries the user id and the freight code that identify the address. A
 * null result means the text was empty, invalid, or had no non-null data member.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class DeleteFreightAddressParser extends BasicParser<DeleteFreightAddressParser.MyResponseBody> {

    public DeleteFreightAddressParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.has("data") && !json.isNull("data")) {
                    responseBody = new MyResponseBody();
                    // getString turns a non-string value into text, so a numeric data value of 1
                    // is stored as "1", and an object becomes its JSON text.
                    responseBody.data = json.getString("data");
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
            public String userId;
            public String freightCode;
        }

        /**
         * Sets both identifiers and returns this request for chaining.
         */
        public MyRequestBody setParameter(String userId, String freightCode) {
            parameter.userId = userId;
            parameter.freightCode = freightCode;
            return this;
        }

    }

    public static final class MyResponseBody extends ResponseBody {

        public String data;

    }

}
