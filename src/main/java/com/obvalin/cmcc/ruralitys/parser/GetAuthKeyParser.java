/*
 * Reads a key string out of a reply and builds the request that carries an id. parseData expects
 * "data" to be a JSON object. It returns null when the text is empty or unparseable, when "data"
 * is missing or null, or when "data" is not an object. Otherwise it returns a body whose key is
 * never null. MyRequestBody keeps one Parameter, which setParameter fills before returning the
 * body for chaining.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 获取密匙解析类
 */
public class GetAuthKeyParser extends BasicParser<GetAuthKeyParser.MyResponseBody> {

    public GetAuthKeyParser(JSONObject bodyData) {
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
                    // getJSONObject throws when "data" is a string or an array. The body has not
                    // been created yet at that point, so the catch leads to a null return.
                    json = json.getJSONObject("data");
                    Gson g = new Gson();
                    respData = new GetAuthKeyParser.MyResponseBody();
                    if (json.has("key") && !json.isNull("key")) {
                        respData.key = json.getString("key");
                    } else {
                        // An absent or JSON-null key becomes an empty string, so a returned body
                        // always has a non-null key; for example {"data":{}} yields key "".
                        respData.key = "";
                    }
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
            // A new ServReqInfo is built for each request body, so the intVer and testFlag values
            // set here belong to this instance alone.
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * The user's id is sent under the field name id.
         */
        public MyRequestBody setParameter(String id) {
            parameter.id = id;
            return this;
        }

        public class Parameter {
            public String id;
        }
    }

    public final static class MyResponseBody extends ResponseBody {
        public String key;
    }

}
