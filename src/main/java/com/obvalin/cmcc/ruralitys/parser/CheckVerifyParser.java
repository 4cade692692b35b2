/*
 * Builds a verification-code check request and has a parser that reads nothing from the reply,
 * returning null for every input.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class CheckVerifyParser extends BasicParser<ResponseBody> {

    public CheckVerifyParser(JSONObject jsonObj) {
        super(jsonObj);
    }

    @Override
    public ResponseBody parseData(String bodyData) {
        return null;
    }

    public static final class MyRequestBody extends RequestBody {
        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * The code comes first and the phone number second in the arguments, and the phone number
         * is stored in the phone field; type is stored as given and this is returned for chaining.
         */
        public MyRequestBody setParameter(String code, String phoneNumber,String type) {
            parameter.phone = phoneNumber;//	手机号码	String
            parameter.code = code;//	验证码	String
            parameter.type = type;
            return this;
        }

        public CheckVerifyParser.MyRequestBody.Parameter parameter = new CheckVerifyParser.MyRequestBody.Parameter();

        public class Parameter {
            public String code;
            public String phone;
            public String type;
        }
    }
}
