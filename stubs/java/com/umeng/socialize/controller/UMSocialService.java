/*
 * Stand-in for the Umeng social SDK, which no registry serves. WeChat, Weibo and Qzone can't be reached
 * from here, so the stand-in plays them: a sign-in succeeds (OauthHelper then counts the platform as
 * signed in) and each share is accepted, answering 200 through the caller's listener. An SMS share
 * opens the device's messaging app with the text and answers 200.
 * Every share is kept in lastMedia and lastContent, where a test can read it.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.utils.OauthHelper;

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
		OauthHelper.signedIn.add(platform);
		Bundle value = new Bundle();
		value.putString("uid", platform.name().toLowerCase() + "_user");
		listener.onComplete(value, platform);
	}

	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		lastMedia = platform;
		lastContent = content;
		if (platform == SHARE_MEDIA.SMS) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", content == null ? "" : content.getShareContent());
			context.startActivity(intent);
		}
		listener.onComplete(platform, 200, new SocializeEntity());
	}
}
