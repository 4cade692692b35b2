/*
 * Reads one page of HighQualityCommodity entries plus the total page count from a reply whose
 * "data" object holds "list" and "pageCount". parseData creates a body only when both data and its
 * list are present and non-null. MyRequestBody carries the page number and page size to request.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.HighQualityCommodity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class HighQualityListParser extends BasicParser<HighQualityListParser.MyResponseBody> {

    public HighQualityListParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.has("data") && !json.isNull("data")) {
                    JSONObject data = json.getJSONObject("data");
                    // A data object without a non-null list gives null, even when pageCount is
                    // present.
                    if (data.has("list") && !data.isNull("list")) {
                        Gson gson = new Gson();
                        responseBody = new MyResponseBody();
                        Type type = new TypeToken<List<HighQualityCommodity>>() {
                        }.getType();
                        // The list must be a JSON array that Gson maps into HighQualityCommodity
                        // objects.
                        responseBody.list = gson.fromJson(data.getString("list"), type);
                        // pageCount is read after the list. If pageCount is missing, the exception
                        // is caught, and the body is returned with its list filled and pageCount
                        // left at 0.
                        responseBody.pageCount = data.getInt("pageCount");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return responseBody;
    }

    public static final class MyRequestBody extends RequestBody {

        public MyRequestBody() {

            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        public Parameter parameter = new Parameter();

        public class Parameter {
            public int pageNo;
            public int pageSize;
        }

        /**
         * Fills both paging values and returns this request for chaining, for example
         * setParameter(1, 10) asks for the first page of ten.
         */
        public MyRequestBody setParameter(int pageNo, int pageSize) {

            parameter.pageNo = pageNo;
            parameter.pageSize = pageSize;
            return this;
        }

    }

    public static final class MyResponseBody extends ResponseBody {

        public List<HighQualityCommodity> list;
        public int pageCount;

    }

}
