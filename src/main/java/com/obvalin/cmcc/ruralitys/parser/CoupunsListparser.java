/*
 * Describes the coupon-list request for a code and buyer phone and maps the reply into Coupons
 * objects. Unlike the paged parsers, parseData treats data itself as the array and reads no page
 * count; a blank body, absent or null data, or malformed outer JSON returns null, and exceptions
 * are only printed.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.Coupons;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取优惠券的列表
 *
 */
public class CoupunsListparser extends BasicParser<CoupunsListparser.MyResponseBody> {

    public CoupunsListparser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        MyResponseBody resultBody = null;

        if (!TextUtils.isEmpty(bodyData)) {
            try {
                JSONObject jsonObject = new JSONObject(bodyData);

                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    Gson gson = new Gson();
                    resultBody = new MyResponseBody();
                    // If data is not an array Gson can map to List<Coupons>, the throw happens
                    // after resultBody is created, so a body with list null is returned.
                    resultBody.list = gson.fromJson(
                            jsonObject.getString("data"),
                            new TypeToken<List<Coupons>>() {
                            }.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultBody;
    }

    public static final class MyRequestBody extends RequestBody {
        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * Stores both values as given and returns this for chaining.
         */
        public MyRequestBody setParameter(String code,String buyerphone) {

            parameter.code = code;
            parameter.buyerphone = buyerphone;
            return this;
        }

        public Parameter parameter = new Parameter();

        public class Parameter {
            public String code;
            public String buyerphone;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public List<Coupons> list;
    }
}
