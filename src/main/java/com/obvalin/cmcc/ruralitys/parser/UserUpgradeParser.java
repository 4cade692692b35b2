/*
 * Reads the integer under "data" into the public flag field; callers read that field, because
 * parse always returns null.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.cmcc.ruralitys.http.response.BaseParser;
import com.obvalin.aic.model.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析用户是否升级标志
 */
public class UserUpgradeParser extends BaseParser<ResponseBody>{

	public int flag;
	public UserUpgradeParser(JSONObject response) {
		super(response);
	}

	@Override
	public ResponseBody parse(JSONObject json) {
		if (json.has("data")) {
     		try {
     			// flag keeps 0, or its earlier value, if "data" is missing or cannot be read as an
     			// int.
     			flag=json.getInt("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
         }

		return null;
	}

}
