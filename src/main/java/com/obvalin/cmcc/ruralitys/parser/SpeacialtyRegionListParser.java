/*
 * Requests the specialty region list and parses the data array into SpecialtyRegion objects. The
 * request has no settable parameters, only an empty Parameter object and fixed intVer and testFlag
 * values. Empty input or an absent or null data member returns null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.SpecialtyRegion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 特色产品分类列表展示
 * 
 */
public class SpeacialtyRegionListParser extends BasicParser<SpeacialtyRegionListParser.MyResponseBody> {

    public SpeacialtyRegionListParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String result) {
        MyResponseBody response = null;

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    Gson gson = new Gson();
                    response = new MyResponseBody();

                    // getString gives data's JSON text; if that is not an array, Gson throws and
                    // the caught exception leaves response built but with list null.
                    response.list = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<SpecialtyRegion>>() {
                    }.getType());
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

        public class Parameter {

        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public List<SpecialtyRegion> list;
    }
}
