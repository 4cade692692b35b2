/* Stand-in for the Umeng social SDK, which no registry serves: the share platforms. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, QZONE, SMS
}
