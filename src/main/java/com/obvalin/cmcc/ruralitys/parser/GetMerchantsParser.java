/*
 * Queries one page of merchants, filtered by code, name, legal person name and area. parseData
 * expects "data" to be an object holding a "list" array plus "totalNo" and "pageCount". It maps
 * the list to Merchant objects with Gson and copies the two totals. It returns null when the text
 * is empty or unparseable, when "data" is missing, null or not an object, or when "list" is
 * missing or null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.Merchant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 分页查询商家列表
 */
public class GetMerchantsParser extends BasicParser<GetMerchantsParser.MyResponseBody> {

    public GetMerchantsParser(JSONObject bodyData) {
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
                    // Replaces the outer object with the "data" object, so "list", "totalNo" and
                    // "pageCount" are all looked up inside "data".
                    json = json.getJSONObject("data");
                    if (json.has("list") && !json.isNull("list")) {
                        Gson g = new Gson();
                        // The body exists before the three reads. If "totalNo" or "pageCount" is
                        // absent, the caught exception leaves a body with the list already set and
                        // the later fields at their defaults.
                        respData = new MyResponseBody();
                        respData.list = g.fromJson(json.getString("list"), new TypeToken<List<Merchant>>() {}.getType());
                        // totalNo is kept as text, while pageCount is read as an int.
                        respData.totalNo = json.getString("totalNo");
                        respData.pageCount = json.getInt("pageCount");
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
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * pageNo and pageSize are copied with no range check, and the string filters pass through
         * unchanged, nulls included.
         */
        public MyRequestBody setParameter(String merchantCode, String merchantName, String legalPersonName, String areaCode, int pageNo, int pageSize) {
            parameter.merchantCode = merchantCode;
            parameter.merchantName = merchantName;
            parameter.legalPersonName = legalPersonName;
            parameter.areaCode = areaCode;
            parameter.pageNo = pageNo;
            parameter.pageSize = pageSize;
            return this;
        }

        public class Parameter {
            public String merchantCode;
            public String merchantName;
            public String legalPersonName;
            public String areaCode;
            public int pageNo;
            public int pageSize;
        }
    }

    public final static class MyResponseBody extends ResponseBody {
        public List<Merchant> list;
        public String totalNo;
        public int pageCount;
    }
}
