/*
 * Holds the request for changing a nickname together with sex and an id; the parser reads nothing
 * from the reply body and returns null for every input.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONObject;

public class ChangeNickNameByIdParser extends BasicParser<ResponseBody> {

    public ChangeNickNameByIdParser(JSONObject jsonObj) {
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
         * Stores all three values as given, nulls included, and returns this for chaining.
         */
        public MyRequestBody setParameter(String nickName, String sex, String id) {
            parameter.nickName = nickName;
            parameter.id = id;
            parameter.sex = sex;
            return this;
        }

        /**
         * Each request body owns one Parameter created with it, which setParameter fills in place.
         */
        public ChangeNickNameByIdParser.MyRequestBody.Parameter parameter = new ChangeNickNameByIdParser.MyRequestBody.Parameter();

        public class Parameter {
            public String nickName;
            public String id;
            private String sex;
        }

    }


}
