/*
 * Builds the request that sends a customer phone, an operation type and a FreightAddress to the
 * server, and reads the reply's "data" member back as a single string. parseData returns null when
 * the input is empty or "data" is missing or JSON null. When "data" is present, it returns a body
 * whose data field holds the Gson-decoded string. The request constructor presets the interface
 * version and test flag.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class SyncFreightAddressParser extends BasicParser<SyncFreightAddressParser.MyResponseBody> {

    public SyncFreightAddressParser(JSONObject ticket) {
        super(ticket);
    }

    @Override
    public MyResponseBody parseData(String data) {
        MyResponseBody body = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.has("data") && !json.isNull("data")) {
                	// The body is created before decoding, so if the Gson call below throws, the
                	// catch still returns a body whose data field is null. A missing "data" member
                	// returns null instead.
                	body = new MyResponseBody();
                    Gson gson = new Gson();
                    body.data = gson.fromJson(json.getString("data"), new TypeToken<String>() {
                    }.getType());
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

        /**
         * Stores all three values on the single parameter object and returns this for chaining.
         * Calling it again overwrites the earlier values.
         */
        public MyRequestBody setParameter(String customerPhone, String opType, FreightAddress freightAddress) {
            this.parameter.customerPhone = customerPhone;
            this.parameter.opType = opType;
            this.parameter.freightAddress = freightAddress;
            return this;
        }

        public class Parameter {
        	public String customerPhone;
        	public String opType;
        	public FreightAddress freightAddress;
        }
    }

    // 返回对象
    public static final class MyResponseBody extends ResponseBody {
        public String data;
    }
}
