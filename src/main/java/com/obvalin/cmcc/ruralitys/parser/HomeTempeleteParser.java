/*
 * Turns a response body into a MyResponseBody that holds the raw "data" JSON array, and defines
 * the request body that carries paging values. The array is kept as JSON, not converted, so
 * callers read its items themselves.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTempeleteParser extends BasicParser<HomeTempeleteParser.MyResponseBody> {

    public HomeTempeleteParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        // Stays null, and is returned as null, in several cases: the body is empty, "data" is
        // absent or JSON null, the array is empty, or parsing throws. A "data" value that is not
        // an array makes getJSONArray throw, and the catch below handles it.
        MyResponseBody resultBody = null;
        if (!TextUtils.isEmpty(bodyData)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyData);
                if (jsonObject.has("data")
                        && !jsonObject.isNull("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        resultBody = new MyResponseBody();
                        resultBody.list = jsonArray;
                    }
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
            public int pageNo;
            public int pageSize;
        }

        /**
         * Returns this so a request body can be created and filled in one chained expression.
         */
        public MyRequestBody setParameter(int pageNo, int pageSize) {
            parameter.pageNo = pageNo;
            parameter.pageSize = pageSize;
            return this;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public JSONArray list;
    }
}
