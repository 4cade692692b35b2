/*
 * Declares an update-check call whose request carries no parameter object and whose parser returns
 * null for every body.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

/**
 * 检查更新
 *
 */

public class CheckUpdateInfoParser extends BasicParser<CheckUpdateInfoParser.MyResponseBody> {
    public CheckUpdateInfoParser(JSONObject jsonObj) {
        // Unlike the other parsers here, it passes false as a second argument to the base
        // constructor.
        super(jsonObj,false);
    }


    @Override
    public MyResponseBody parseData(String bodyData) {
        return null;
    }

    public static final class MyRequestBody extends RequestBody {
        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            // These version and flag values differ from the ones set by the other request bodies
            // here.
            servReqInfo.intVer = "v1.0";
            servReqInfo.testFlag = "1";
        }
    }

    public static final class MyResponseBody extends ResponseBody {
    }
}
