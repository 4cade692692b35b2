/*
 * Reads a single integer from the "data" key of a response body. It also defines the request that
 * sends a userId and, optionally, a locationId. parseData returns null when the body is empty or
 * not valid JSON, or when "data" is missing or JSON null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class NewActivityParser extends BasicParser<NewActivityParser.MyResponseBody> {

    public NewActivityParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        MyResponseBody resultBody = null;
        if (!TextUtils.isEmpty(bodyData)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyData);
                if (jsonObject.has("data")
                        && !jsonObject.isNull("data")) {
                    JSONObject jo = new JSONObject(bodyData);
                    resultBody = new MyResponseBody();
                    // The body object exists before getInt runs. So a "data" that cannot be read
                    // as a number is caught, and a body with data 0 is returned rather than null.
                    resultBody.data = jo.getInt("data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultBody;
    }

    public static final class MyRequestBody extends RequestBody {
        public Parameter parameter;

        public MyRequestBody() {
            super();
            parameter = new Parameter();
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        public class Parameter {
            public String userId;
            public String locationId;
        }

        /**
         * Sets only userId; locationId keeps its earlier value, which is null on a new request
         * body.
         */
        public MyRequestBody setParameter(String userId) {
            parameter.userId = userId;
            return this;
        }

        public MyRequestBody setParameter(String userId, String locationId) {
            parameter.userId = userId;
            parameter.locationId = locationId;
            return this;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public int data;

    }
}
