/* Stand-in for the Umeng social SDK, which no registry serves: the SMS handler (UMSocialService sends SMS shares). */
package com.umeng.socialize.sso;

public class SmsHandler {

	public void addToSocialSDK() {
	}
}
