/*
 * Sends an avatar value with an id and maps the reply's data entry onto a UserInfo through Gson.
 * parseData parses the body as JSON and builds the result only when data is present and not null;
 * a blank body, absent or null data, or malformed outer JSON returns null, with exceptions only
 * printed.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class ChangeAvatarParser extends BasicParser<ChangeAvatarParser.MyResponseBody> {

    public ChangeAvatarParser(JSONObject jsonObj) {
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
                    // Gson maps the data text onto UserInfo fields by name; if that text cannot be
                    // mapped, the exception is caught after resultBody was created, so a body with
                    // info null is returned.
                    resultBody.info = gson.fromJson(jsonObject.getString("data"),
                            new TypeToken<UserInfo>() {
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
         * The avatar string is stored as passed; no encoding or size check happens here.
         */
        public MyRequestBody setParameter(String avatarBytes, String id) {
            parameter.avatarBytes = avatarBytes;
            parameter.id = id;
            return this;
        }

        public Parameter parameter = new Parameter();

        public class Parameter {
            public String avatarBytes;
            public String id;
        }
    }

    public static final class MyResponseBody extends ResponseBody {
        public UserInfo info;
    }

}
