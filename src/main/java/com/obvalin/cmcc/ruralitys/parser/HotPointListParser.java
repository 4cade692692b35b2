/*
 * Reads a paged list of hot points from a response body and defines the matching paging request.
 * parseData expects "data" to be an object holding a "list" array and an integer "pageCount". Gson
 * maps the array to HotPointInfo items. setParameter fills pageNo and pageSize on the request and
 * returns it for chaining.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.HotPointInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class HotPointListParser extends BasicParser<HotPointListParser.MyResponseBody> {

    public HotPointListParser(JSONObject jsonObj) {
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
                    JSONObject object2 = jsonObject.getJSONObject("data");
                    if (object2.has("list")
                            && !object2.isNull("list")) {
                        Gson gson = new Gson();
                        resultBody = new MyResponseBody();
                        // The TypeToken subclass gives Gson the full List<HotPointInfo> type. A
                        // plain List.class could not do this, because generic arguments are erased
                        // at run time.
                        resultBody.list = gson.fromJson(
                                object2.getString("list"),
                                new TypeToken<List<HotPointInfo>>() {
                                }.getType());
                        // resultBody is already set by this point. If pageCount is missing or not
                        // a number, the exception is caught and a body with the parsed list and
                        // pageCount 0 is returned. A Gson failure on the line before likewise
                        // returns a body whose list is null.
                        resultBody.pageCount = object2.getInt("pageCount");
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

        public MyRequestBody setParameter(int pageNo, int pageSize) {
            parameter.pageNo = pageNo;
            parameter.pageSize = pageSize;
            return this;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public List<HotPointInfo> list;
        public int pageCount;
    }
}
