/*
 * Reads a set of URLs and a version number from the reply's "data" object, and builds a request
 * whose parameters are a list of name, code and value entries. parseData creates the body as soon
 * as a non-null data member exists. Each URL and the version are then copied only when present and
 * non-null, so absent keys leave null strings or a version of 0.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetHDReleaseUrlParser extends BasicParser<GetHDReleaseUrlParser.MyResponseBody> {

    public GetHDReleaseUrlParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        if (!TextUtils.isEmpty(dataStr)) {
            try {
                JSONObject json = new JSONObject(dataStr);
                if (json.has("data") && !json.isNull("data")) {
                    // The body is created before data is read as an object. If data is not an
                    // object, getJSONObject throws, and the caught exception returns a body with
                    // every field unset.
                    responseBody = new MyResponseBody();

                    JSONObject data = json.getJSONObject("data");

                    if (data.has("hd_h5Url") && !data.isNull("hd_h5Url")) {
                        responseBody.hd_h5Url = data.getString("hd_h5Url");
                    }
                    if (data.has("hd_apiUrl") && !data.isNull("hd_apiUrl")) {
                        responseBody.hd_apiUrl = data.getString("hd_apiUrl");
                    }

                    if (data.has("tyshh_h5Url") && !data.isNull("tyshh_h5Url")) {
                        responseBody.tyshh_h5Url = data.getString("tyshh_h5Url");
                    }

                    if (data.has("tyshh_apiUrl") && !data.isNull("tyshh_apiUrl")) {
                        responseBody.tyshh_apiUrl = data.getString("tyshh_apiUrl");
                    }

                    if (data.has("version") && !data.isNull("version")) {
                        // getInt also accepts a numeric string, so "3" gives 3. A value that is
                        // not a number throws, and the URLs copied before it stay set.
                        responseBody.version = data.getInt("version");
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

        /**
         * Entries keep insertion order, and duplicates are allowed because addParameter only
         * appends.
         */
        public List<MyParameter> parameter = new ArrayList<MyParameter>();

        public class MyParameter {
            public String name;
            public String value;
            public String code;
        }

        /**
         * Each call appends a new entry. Calling it twice with the same name therefore sends two
         * entries.
         */
        public void addParameter(String name, String code, String value) {
            MyParameter p = new MyParameter();
            p.name = name;
            p.value = value;
            p.code = code;
            parameter.add(p);
        }

    }

    public static final class MyResponseBody extends ResponseBody {
        public int version;
        public String hd_apiUrl;
        public String hd_h5Url;
        public String tyshh_apiUrl;
        public String tyshh_h5Url;
    }
}
