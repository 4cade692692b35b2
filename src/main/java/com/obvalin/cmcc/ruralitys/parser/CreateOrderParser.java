/*
 * Reads the reply to an order-creation call by mapping its non-null "data" member onto a
 * CreateOrder held in MyResponseBody. When data is absent or null, or the text is not valid JSON,
 * the result is null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;
import com.obvalin.cmcc.ruralitys.model.CreateOrder;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderParser extends BasicParser<CreateOrderParser.MyResponseBody> {

    public CreateOrderParser(JSONObject requet) {
        super(requet);
    }

    @Override
    public MyResponseBody parseData(String dataStr) {
        MyResponseBody responseBody = null;
        // Only JSONException is caught here, so a Gson mapping error on the data member is not
        // handled inside this method.
        try {
            JSONObject json = new JSONObject(dataStr);
            if (json.has("data") && !json.isNull("data")) {
                Gson gson = new Gson();
                responseBody = new MyResponseBody();
                responseBody.data = gson.fromJson(json.getString("data"), CreateOrder.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseBody;
    }

    public static final class MyResponseBody extends ResponseBody {

        public CreateOrder data;

    }

}
