/*
 * Collects recommended commodities for a phone number. The reply's "data" object holds them under
 * the numbered keys love1, love2 and so on. parseData walks these keys in order, maps each value
 * onto a Commodity2 with Gson, and appends it to the body's list. MyRequestBody carries the phone
 * number.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GuessLikeCommodityParser extends BasicParser<GuessLikeCommodityParser.MyResponseBody> {

    public GuessLikeCommodityParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.has("data") && !json.isNull("data")) {
                    responseBody = new MyResponseBody();
                    // The list is created before the loop, so a data object with no love1 key
                    // yields an empty list rather than null.
                    responseBody.list = new ArrayList<>();
                    JSONObject data = json.getJSONObject("data");
                    int i = 1;
                    // The loop stops at the first missing number. With keys love1, love2 and
                    // love4, it reads two entries and never reaches love4.
                    while (data.has("love" + i)) {
                        Gson gson = new Gson();
                        Commodity2 commodity2 = new Commodity2();
                        // The new Commodity2 is used only for its class. If mapping fails part
                        // way, the catch keeps the entries already added, and that partial list is
                        // returned.
                        commodity2 = gson.fromJson(data.getString("love" + i), commodity2.getClass());
                        responseBody.list.add(commodity2);
                        i++;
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
            //1.5版本
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        public Parameter parameter = new Parameter();

        public class Parameter {
            public String Phone;
        }

        /**
         * Stores the phone number and returns this request for chaining.
         */
        public MyRequestBody setParameter(String Phone) {
            parameter.Phone = Phone;
            return this;
        }

    }

    public static final class MyResponseBody extends ResponseBody {

        public List<Commodity2> list;

    }

}
