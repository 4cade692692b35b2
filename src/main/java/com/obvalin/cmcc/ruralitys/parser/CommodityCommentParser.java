/*
 * Turns the server reply for a commodity's comments into a CommodityComment and describes the
 * request that asks for them. parseData returns a MyResponseBody only when the reply text holds a
 * non-null "data" member, which Gson maps onto CommodityComment; in every other case it returns
 * null. MyRequestBody sets a fixed service header in its constructor and carries a Parameter that
 * setParameter fills.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.CommodityComment;
import com.google.gson.Gson;

import org.json.JSONObject;

public class CommodityCommentParser extends BasicParser<CommodityCommentParser.MyResponseBody> {

    public CommodityCommentParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        // Null or empty text skips parsing, so the method returns null.
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.has("data") && !json.isNull("data")) {
                    responseBody = new MyResponseBody();
                    Gson gson = new Gson();
                    // getString passes the data member to Gson as JSON text. The body exists
                    // before this call, so a Gson error caught below still returns a body whose
                    // comment is null.
                    responseBody.comment = gson.fromJson(json.getString("data"), CommodityComment.class);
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
            public String code;
            public String pageIndex;
            public String pageSize;
        }

        /**
         * Sets all three fields in one call and returns this request so that calls can be chained.
         */
        public MyRequestBody setParameter(String code, String pageIndex, String pageSize) {
            parameter.pageIndex = pageIndex;
            parameter.code = code;
            parameter.pageSize = pageSize;
            return this;
        }

    }

    public static final class MyResponseBody extends ResponseBody {

        public CommodityComment comment;

    }

}
