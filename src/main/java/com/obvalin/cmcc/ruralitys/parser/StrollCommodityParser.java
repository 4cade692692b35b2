/*
 * Maps the "data" object of a response body onto one GridModulesCommodity with Gson. Its request
 * body carries only the service info, with no parameters. The result is null when the body is
 * empty or not valid JSON, or when "data" is missing or JSON null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.GridModulesCommodity;
import com.google.gson.Gson;

import org.json.JSONObject;

public class StrollCommodityParser extends BasicParser<StrollCommodityParser.MyResponseBody> {

    public StrollCommodityParser(JSONObject jsonObj) {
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
                    // resultBody is already created before this call, so if Gson throws, a body
                    // whose data is null is returned.
                    resultBody.data = gson.fromJson(jsonObject.getString("data"), GridModulesCommodity.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultBody;
    }

    public static final class MyRequestBody extends RequestBody {

        public MyRequestBody() {
            super();
            // servReqInfo is inherited from RequestBody and is replaced here by a new one set with
            // the interface version and test flag.
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public GridModulesCommodity data;
    }
}
