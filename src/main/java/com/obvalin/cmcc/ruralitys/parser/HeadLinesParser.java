/*
 * Reads a list of HeadLines entries from the "data" array of a reply, and defines a request that
 * carries only the fixed service header. Empty text, invalid JSON, or a missing or null data
 * member yields null. Otherwise the body holds the Gson-built list.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.HeadLines;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class HeadLinesParser extends BasicParser<HeadLinesParser.MyResponseBody> {

    public HeadLinesParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.has("data") && !json.isNull("data")) {
                    Gson gson = new Gson();
                    responseBody = new MyResponseBody();
                    // The TypeToken keeps List<HeadLines> at runtime, so that Gson creates
                    // HeadLines objects; data must be an array.
                    Type type = new TypeToken<List<HeadLines>>() {
                    }.getType();
                    // Because the body is created first, a Gson error caught below still returns a
                    // body whose list is null.
                    responseBody.list = gson.fromJson(json.getString("data"), type);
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

    }

    public static final class MyResponseBody extends ResponseBody {

        public List<HeadLines> list;

    }

}
