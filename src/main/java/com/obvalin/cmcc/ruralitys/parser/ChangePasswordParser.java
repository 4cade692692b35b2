/*
 * Builds a password-change request keyed either by an id or by a phone number, and its parser
 * reads nothing from the reply, returning null for every input.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class ChangePasswordParser extends BasicParser<ResponseBody> {
    public ChangePasswordParser(JSONObject jsonObj) {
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
         * Sets only newPassword and id; phoneNumber keeps whatever it held, null unless
         * setForgetParameter ran on the same body.
         */
        public MyRequestBody setParameter(String newPassword, String id) {
            parameter.newPassword = newPassword;
            parameter.id = id;
            return this;
        }

        /**
         * Sets only newPassword and phoneNumber, leaving id as it was, so calling both setters on
         * one body fills all three fields.
         */
        public MyRequestBody setForgetParameter(String newPassword, String phoneNumber) {
            parameter.newPassword = newPassword;
            parameter.phoneNumber = phoneNumber;
            return this;
        }

        public ChangePasswordParser.MyRequestBody.Parameter parameter = new ChangePasswordParser.MyRequestBody.Parameter();

        public class Parameter {
            public String newPassword;
            public String id;
            public String phoneNumber;

        }

    }
}
