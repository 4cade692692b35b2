/*
 * Queries cart contents and parses them into Commodity2 items. The request carries a user id and a
 * list of QueryCartModel codes, set together or separately through chaining setters. parseData
 * converts the data array with Gson into the body's list.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.model.QueryCartModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class ShopCartParser extends BasicParser<ShopCartParser.MyResponseBody> {

    public ShopCartParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String result) {
        MyResponseBody response = null;

        // Empty input or an absent or null data member leaves response null.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {

                    Gson gson = new Gson();
                    response = new MyResponseBody();
                    // When data is exactly the text "[]", Gson is skipped and list stays null, so
                    // the caller gets a body with a null list rather than an empty one; any other
                    // text for an empty array is parsed and yields an empty list.
                    if(!"[]".equals(jsonObject.getString("data"))){
                    response.list = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Commodity2>>(){}.getType());}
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

        public MyRequestBody setParameterUserId(String userid) {
            parameter.userid = userid;
            return this;
        }

        public MyRequestBody setParameterCodeList(List<QueryCartModel>  codelist) {
            parameter.codelist = codelist;
            return this;
        }

        /**
         * Sets both fields at once, whereas each single-field setter above leaves the other field
         * as it was.
         */
        public MyRequestBody setParameter(List<QueryCartModel>  codelist, String userid) {
            parameter.codelist = codelist;
            parameter.userid = userid;
            return this;
        }


        public class Parameter {
            public List<QueryCartModel>  codelist;
            public String userid;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public List<Commodity2> list;
    }
}
