/*
 * Fetches the delivery addresses for a customer phone and reorders them so that default addresses
 * come first. parseData maps the "data" array to FreightAddress objects with Gson. It then
 * rebuilds the list by moving each entry marked default to the front, keeping the other entries in
 * their received order. Empty or unparseable text, or a missing or null "data", yields null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.RequestBody;
import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取收货地址列表,默认地址排在最前
 */
public class GetFreightAddressesParser extends BasicParser<GetFreightAddressesParser.MyResponseBody> {

    public GetFreightAddressesParser(JSONObject bodyData) {
        super(bodyData);
    }

    @Override
    public MyResponseBody parseData(String bodyData) {
        MyResponseBody respData = null;
        if (!TextUtils.isEmpty(bodyData)) {
            JSONObject json = null;
            try {
                json = new JSONObject(bodyData);
                if (json.has("data") && !json.isNull("data")) {
                    // The body is created before mapping, so an exception thrown by Gson or during
                    // the loop still returns this body, with data left null.
                    respData = new MyResponseBody();
                    Gson g = new Gson();
                    ArrayList<FreightAddress> afAddresses = new ArrayList<>();
                    ArrayList<FreightAddress> afAddresses2 = new ArrayList<>();
                    // "data" must be a JSON array. An empty array maps to an empty list, and the
                    // returned body then holds an empty list rather than null.
                    afAddresses = g.fromJson(json.getString("data"), new TypeToken<ArrayList<FreightAddress>>() {}.getType());
                    // Each default entry is inserted at index 0 and each other entry is appended,
                    // so several defaults end up in reverse order. For example, entries received
                    // as A(0), B(1), C(0), D(1) come out as D, B, A, C.
                    for (int j = 0;j<afAddresses.size();j++){
                        if (afAddresses.get(j).getIsDefault()==1){
                            afAddresses2.add(0, afAddresses.get(j));
                        }else {
                            afAddresses2.add(afAddresses.get(j));
                        }
                    }
                    respData.data = afAddresses2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return respData;
    }

    public final static class MyRequestBody extends RequestBody {
        public Parameter parameter = new Parameter();
        public MyRequestBody() {
            servReqInfo = new ServReqInfo();
            servReqInfo.intVer = "v1.5";
            servReqInfo.testFlag = "2";
        }

        /**
         * The phone is copied as given into this body's Parameter, and the body is returned for
         * chaining.
         */
        public MyRequestBody setParameter(String customerPhone) {
            parameter.customerPhone = customerPhone;
            return this;
        }

        public class Parameter {
            public String customerPhone;
        }
    }

    public final static class MyResponseBody extends ResponseBody {
        public ArrayList<FreightAddress> data;
    }
}
