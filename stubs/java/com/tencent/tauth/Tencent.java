/* Stand-in for Tencent's QQ SDK, which no registry serves: there is no QQ to share to, so the stand-in accepts each share, answering {"ret":0} as QQ does. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(accepted());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(accepted());
	}

	private static JSONObject accepted() {
		try {
			return new JSONObject().put("ret", 0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
