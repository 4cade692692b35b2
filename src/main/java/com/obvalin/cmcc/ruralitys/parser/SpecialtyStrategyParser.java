/*
 * Parses a server reply into a list of SpecialtyStrategy objects and defines the request body that
 * asks for them by location id. parseData returns null when the input is empty, when "data" is
 * missing or JSON null, or when any exception is thrown while parsing, so callers must check for
 * null. The request constructor fixes the interface version and test flag, and setParameter
 * returns the same body for chaining.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.SpecialtyStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

public class SpecialtyStrategyParser extends BasicParser<SpecialtyStrategyParser.MyResponseBody> {

    public SpecialtyStrategyParser(JSONObject ticket) {
        super(ticket);
    }

    @Override
    public MyResponseBody parseData(String data) {
        MyResponseBody body = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.has("data") && !json.isNull("data")) {
                    Gson gson = new Gson();
                    body = new MyResponseBody();
                    // The anonymous TypeToken subclass keeps the List element type at runtime, so
                    // Gson builds SpecialtyStrategy items rather than generic maps.
                    body.list = gson.fromJson(json.getString("data"), new TypeToken<List<SpecialtyStrategy>>() {}.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    // 请求对象
    public static final class MyRequestBody extends RequestBody {
        public Parameter parameter = new Parameter();

        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        public MyRequestBody setParameter(String locationid) {
            this.parameter.locationid = locationid;
            return this;
        }

        public class Parameter {
            public String locationid;
        }
    }

    // 返回对象
    public static final class MyResponseBody extends ResponseBody {
        public List<SpecialtyStrategy> list;
    }
}
