/*
 * Pulls the order codes string from "data" into the ordercodes field, because parseData always
 * returns null. isCoupons is static, so the value set by the two-argument constructor holds for
 * every instance until it is changed.
 */
package com.obvalin.cmcc.ruralitys.parser;

import android.text.TextUtils;

import com.obvalin.aic.model.ResponseBody;
import com.obvalin.cmcc.ruralitys.http.BasicParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderParser extends BasicParser<ResponseBody> {

	public String ordercodes;
	public static boolean isCoupons=false;
	
	
	public SubmitOrderParser(JSONObject jsonObj) {
		super(jsonObj);
	}
	
	public SubmitOrderParser(JSONObject jsonObj,boolean isCoupons) {
		super(storeCoupons(jsonObj, isCoupons));
	}

	private static JSONObject storeCoupons(JSONObject jsonObj, boolean coupons) {
		SubmitOrderParser.isCoupons = coupons;
		return jsonObj;
	}

	@Override
	public ResponseBody parseData(String bodyData) {
		if (!TextUtils.isEmpty(bodyData)) {
            try {
            	JSONObject jo =new JSONObject(bodyData);
            	if(jo.has("data"))
            	{
            		ordercodes=jo.getString("data");
            		if (isCoupons) {
            			// Keeps the text after the first "|", so "12|34|5" gives "34|5". With no
            			// "|", indexOf gives -1 and the whole string stays.
            			ordercodes=ordercodes.substring(ordercodes.indexOf("|")+1);
					}
            	}
            	
            } catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
