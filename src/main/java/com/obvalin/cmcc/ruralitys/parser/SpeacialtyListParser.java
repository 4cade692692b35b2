/*
 * Fetches a page of specialty items for a location and parses it into SpeacialtyInfo objects with
 * a total page count. The request carries page number, page size and locationid. The reply's data
 * object must hold a list array and a pageCount for a body to be returned.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.SpeacialtyInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class SpeacialtyListParser extends BasicParser<SpeacialtyListParser.MyResponseBody> {

    public SpeacialtyListParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String result) {
        MyResponseBody response = null;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    JSONObject object2 = jsonObject.getJSONObject("data");

                    // Without a non-null list, response stays null even when data is present.
                    if (object2.has("list") && !object2.isNull("list")) {
                        Gson gson = new Gson();
                        response = new MyResponseBody();

                        // The list member is re-read as JSON text so Gson can map it using the
                        // generic element type kept by TypeToken.
                        response.list = gson.fromJson(object2.getString("list"),
                                new TypeToken<List<SpeacialtyInfo>>() {
                                }.getType());

                        // If pageCount is missing or not numeric, getInt throws after the list is
                        // set, and the catch returns the body with pageCount 0. For example, data
                        // {"list":[]} gives an empty list and pageCount 0.
                        response.pageCount = object2.getInt("pageCount");
                    }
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

        public MyRequestBody setParameter(int pageNo, int pageSize, String locationId) {
            this.parameter.pageNo = pageNo;
            this.parameter.pageSize = pageSize;
            this.parameter.locationid = locationId;
            return this;
        }

        public class Parameter {
            public int pageNo;
            public int pageSize;
            public String locationid;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public List<SpeacialtyInfo> list;
        public int pageCount;
    }
}
