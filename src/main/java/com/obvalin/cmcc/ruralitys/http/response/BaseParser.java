/*
 * Turns a JSON response envelope into a ResponseHeader and a typed body. The constructor calls
 * parseBase, which reads respCode and respDesc from the "mobileRespHeader" object and passes the
 * "mobileRespBody" object to the subclass's parse. Because parse runs inside the superclass
 * constructor, the subclass's own field initializers have not yet run when it is called.
 */
package com.obvalin.cmcc.ruralitys.http.response;

import com.obvalin.aic.model.ResponseBody;
import com.obvalin.aic.model.ResponseHeader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser<T extends ResponseBody> {
    public ResponseHeader header;
    public T body;
    public List<T> dataList;

    /**
     * A null response only prints a stack trace, so header, body and dataList all stay null.
     */
    public BaseParser(JSONObject response) {
        if (response == null) {
            try {
                throw new Exception("参数不能为空");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            parseBase(response);
        }
    }

    public abstract T parse(JSONObject response);

    private void parseBase(JSONObject jsonObj) {
        try {
            // The header is created before any key is checked, so any non-null response yields a
            // non-null header. Without "mobileRespHeader", respCode stays null and isSuccess
            // returns false.
            header = new ResponseHeader();
            if (jsonObj != null && jsonObj.has("mobileRespHeader")) {
                JSONObject jsonObjHeader = jsonObj
                        .getJSONObject("mobileRespHeader");
                if (jsonObjHeader.has("respDesc")) {
                    header.respDesc = jsonObjHeader.getString("respDesc");
                }
                if (jsonObjHeader.has("respCode")) {
                    header.respCode = jsonObjHeader.getString("respCode");
                }
                // The body is parsed only when "mobileRespHeader" is also present. If a
                // JSONException occurs, body stays unset while header keeps the fields read before
                // the failure.
                if (jsonObj.has("mobileRespBody")) {
                    body = parse(jsonObj.getJSONObject("mobileRespBody"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
