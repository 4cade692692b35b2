/* Stand-in for the Umeng social SDK, which no registry serves: a Weibo share. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

	/** Only labels the post on Weibo, which the stand-in can't reach. */
	public void setAppWebSite(String appWebSite) {
	}
}
