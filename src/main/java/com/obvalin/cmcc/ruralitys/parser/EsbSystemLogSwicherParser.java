/*
 * Reads four integer on/off switches from a reply's "data" object into public fields. parse always
 * returns null, so callers read the switches from the fields rather than from the return value.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.cmcc.ruralitys.http.response.BaseParser;
import com.obvalin.aic.model.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EsbSystemLogSwicherParser extends BaseParser<ResponseBody> {

    /**
     * Each switch stays 0 until a reply supplies it. A later parse without that key leaves the
     * earlier value in place.
     */
    public int pageOnOff;
    public int methodOnOff;
    public int crashOnOff;
    public int h5PageOnOff;

    public EsbSystemLogSwicherParser(JSONObject response) {
        super(response);
    }

    @Override
    public ResponseBody parse(JSONObject json) {
        if (json != null && json.has("data")) {
            try {
                // getJSONObject throws when data is not an object. The catch below keeps any
                // switches set before the failure.
                JSONObject data = json.getJSONObject("data");
                if (data.has("pageOnOff")) {
                    pageOnOff = data.getInt("pageOnOff");
                }
                if (data.has("methodOnOff")) {
                    methodOnOff = data.getInt("methodOnOff");
                }
                if (data.has("crashOnOff")) {
                    crashOnOff = data.getInt("crashOnOff");
                }
                if (data.has("h5PageOnOff")) {
                    h5PageOnOff = data.getInt("h5PageOnOff");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
