/*
 * Stand-in for the Umeng social SDK, which no registry serves. WeChat, Weibo and Qzone can't be reached
 * from here: nothing signs in, and a share to them answers -101 (not authorised) through the caller's
 * listener. An SMS share opens the device's messaging app with the text and answers 200.
 * Every share is kept in lastMedia and lastContent, where a test can read it.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** The platform of the last postShare. */
	public static SHARE_MEDIA lastMedia;
	/** The content posted by the last postShare (title, text, image, target URL). */
	public static BaseShareContent lastContent;

	private SocializeConfig config = new SocializeConfig();
	private BaseShareContent content;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		this.content = content;
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		listener.onError(new SocializeException("no sign-in service for " + platform), platform);
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		lastMedia = platform;
		lastContent = content;
		int eCode = -101;
		if (platform == SHARE_MEDIA.SMS) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", content == null ? "" : content.getShareContent());
			context.startActivity(intent);
			eCode = 200;
		}
		listener.onComplete(platform, eCode, new SocializeEntity());
	}
}
