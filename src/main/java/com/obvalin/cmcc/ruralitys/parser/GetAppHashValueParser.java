/*
 * Fetches a hash string for a given version. MyRequestBody sends the version, and parseData takes
 * the "md5" member of the reply's "data" object into MyResponseBody.hashCode. The result is null
 * when the text is empty, is invalid, or has no non-null data.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class GetAppHashValueParser extends BasicParser<GetAppHashValueParser.MyResponseBody> {

    public GetAppHashValueParser(JSONObject requet) {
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
                    // data must be a JSON object. When it is not, the exception is caught and the
                    // body comes back with hashCode null.
                    JSONObject object = json.getJSONObject("data");
                    // md5 is required. If it is missing, getString throws, and the caught
                    // exception leaves a non-null body whose hashCode is null.
                    responseBody.hashCode = object.getString("md5");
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
            public String version;
        }

        /**
         * Returns this request so that setting the version can be chained.
         */
        public MyRequestBody setParameter(String version) {
            parameter.version = version;
            return this;
        }

    }

    public static final class MyResponseBody extends ResponseBody {

        public String hashCode;

    }

}
