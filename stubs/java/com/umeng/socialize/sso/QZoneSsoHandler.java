/* Stand-in for the Umeng social SDK, which no registry serves: the Qzone handler, which has no Qzone to reach. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
