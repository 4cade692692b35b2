/*
 * Shares content to WeChat, WeChat Moments, Sina Weibo, Qzone or SMS through the Umeng social SDK.
 * The constructor registers the WeChat, Moments and SMS handlers with the SDK and turns off its
 * toasts, while the Qzone handler is registered lazily on the first Qzone share. Share fills a
 * platform-specific content object and uses the static defaults where title, content or url is
 * empty, then hands that object to the controller. It starts OAuth when the platform is not yet
 * authorised (SMS excepted) and then posts the share, reporting most failures as toasts.
 */
package com.obvalin.cmcc.ruralitys.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obvalin.cmcc.ruralitys.utils.LogUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class UmengShareUtil {

	private QZoneSsoHandler qZoneSsoHandler;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private Context mContext;
	private UMWXHandler wxHandler;
	private UMWXHandler wxCircleHandler;

	/**
	 * These are public static fields, so changing them affects every later share from any
	 * instance.
	 */
	public static String defaultCotent = "近田园，尽享生活";
	public static String defaultTitle = "田园生活汇";
	public static String defaultUrl = "";

	public UmengShareUtil(Context c) {

		mContext = c;
		String appID = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		wxHandler = new UMWXHandler(mContext, appID, appSecret);
		wxHandler.addToSocialSDK();
		// A second WeChat handler with the same credentials is marked for Moments, so both targets
		// are registered side by side.
		wxCircleHandler = new UMWXHandler(mContext, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		// Toasts and WeChat compression notices are switched off here, and closeToast is called
		// again before each share.
		mController.getConfig().closeToast();// 关闭吐司提示
		wxHandler.showCompressToast(false);// 关闭内容压缩提示
	}

	public void Share(Activity cx, SHARE_MEDIA type, String title,
			String content, String imgUrl, String url) {

		// mContext is replaced with the calling Activity, so later image, OAuth and toast calls,
		// including those in the listeners below, use it instead of the constructor's context.
		mContext = cx;

		/** 新浪分享 */
		if (type == SHARE_MEDIA.SINA) {
			SinaShareContent sinaShareContent = new SinaShareContent();
			sinaShareContent
					.setAppWebSite(TextUtils.isEmpty(url) ? defaultUrl : url);
			// Sina text is content and url joined by two spaces; for example, content "Fresh" and
			// url "u" give "Fresh  u". Empty content is replaced by defaultCotent before the join.
			sinaShareContent
					.setShareContent((TextUtils.isEmpty(content) ? defaultCotent
							: content)
							+ "  " + (TextUtils.isEmpty(url) ? defaultUrl : url));
			sinaShareContent
					.setTargetUrl(TextUtils.isEmpty(url) ? defaultUrl : url);
			sinaShareContent
					.setTitle(TextUtils.isEmpty(title) ? defaultTitle : title);

			// Only a non-empty imgUrl that contains "http" is loaded as a remote image. Anything
			// else, including a local file path, falls back to the app launcher icon.
			if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("http")) {
				UMImage image = new UMImage(mContext, imgUrl);
				sinaShareContent.setShareMedia(image);
			} else {
				UMImage images = new UMImage(mContext, R.drawable.ic_launcher);
				sinaShareContent.setShareMedia(images);
			}

			mController.getConfig().closeToast();// 关闭吐司提示
			mController.setShareMedia(sinaShareContent);
		}

		/** 微信分享 */
		if (type == SHARE_MEDIA.WEIXIN) {
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent
					.setShareContent(TextUtils.isEmpty(content) ? defaultCotent
							: content);
			weixinContent
					.setTitle(TextUtils.isEmpty(title) ? defaultTitle : title);
			weixinContent
					.setTargetUrl(TextUtils.isEmpty(url) ? defaultUrl : url);
			if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("http")) {
				UMImage images = new UMImage(mContext, imgUrl);
				weixinContent.setShareMedia(images);
			} else {
				UMImage images = new UMImage(mContext, R.drawable.ic_launcher);
				weixinContent.setShareMedia(images);
			}

			mController.getConfig().closeToast();// 关闭吐司提示
			mController.setShareMedia(weixinContent);
		}

		/** 微信圈分享 */
		if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia
					.setShareContent(TextUtils.isEmpty(content) ? defaultCotent
							: content);
			circleMedia
					.setTitle(TextUtils.isEmpty(content) ? defaultTitle : content);
			if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("http")) {
				UMImage images = new UMImage(mContext, imgUrl);
				circleMedia.setShareMedia(images);
			} else {
				UMImage images = new UMImage(mContext, R.drawable.ic_launcher);
				circleMedia.setShareMedia(images);
			}
			circleMedia.setTargetUrl(TextUtils.isEmpty(url) ? defaultUrl : url);
			mController.getConfig().closeToast();// 关闭吐司提示
			mController.setShareMedia(circleMedia);
		}
		/** QZone分享 */
		if (type == SHARE_MEDIA.QZONE) {
			// The Qzone handler is created once per instance, on its first Qzone share, using the
			// calling Activity, and later shares reuse it.
			if (qZoneSsoHandler == null) {
				qZoneSsoHandler = new QZoneSsoHandler(cx, "YOUR_QQ_APP_ID",
						"YOUR_QQ_APP_KEY");
				qZoneSsoHandler.addToSocialSDK();
			}
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent((TextUtils.isEmpty(content) ? defaultCotent
					: content));
			qzone.setTargetUrl(TextUtils.isEmpty(url) ? defaultUrl : url);
			qzone.setTitle(TextUtils.isEmpty(title) ? defaultTitle : title);
			if (!TextUtils.isEmpty(imgUrl) && imgUrl.contains("http")) {
				UMImage images = new UMImage(mContext, imgUrl);
				qzone.setShareMedia(images);
			} else {
				UMImage images = new UMImage(mContext, R.drawable.ic_launcher);
				qzone.setShareMedia(images);
			}
			mController.getConfig().closeToast();// 关闭吐司提示
			mController.setShareMedia(qzone);
		}

		/** 短信分享 */
		if (type == SHARE_MEDIA.SMS) {
			SmsShareContent smsShareContent = new SmsShareContent();
			// SMS gets text only: content or the default, then two spaces, then the url.
			smsShareContent.setShareContent(
					(TextUtils.isEmpty(content) ? defaultCotent : content)
							+ "  " + (TextUtils.isEmpty(url) ? defaultUrl : url));
			mController.getConfig().closeToast();// 关闭吐司提示
			mController.setShareMedia(smsShareContent);
		}

		/* 授权（短信除外） */
		if (!OauthHelper.isAuthenticated(mContext, type)
				&& type != SHARE_MEDIA.SMS) {
			mController.doOauthVerify(mContext, type,
					new SocializeListeners.UMAuthListener() {
						@Override
						public void onStart(SHARE_MEDIA platform) {
							LogUtil.i(mContext, "share", "授权开始");
						}

						@Override
						public void onError(SocializeException e,
								SHARE_MEDIA platform) {
							LogUtil.i(mContext, "share", "授权错误");
						}

						@Override
						public void onComplete(Bundle value,
								SHARE_MEDIA platform) {
							LogUtil.i(mContext, "share", "授权完成");
							String uid = value.getString("uid");
						}

						@Override
						public void onCancel(SHARE_MEDIA platform) {
							LogUtil.i(mContext, "share", "授权取消");
						}
					});

		}

		/* 分享 */
		mController.getConfig().closeToast(); // 关闭默认吐司
		mController.postShare(mContext, type, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
				LogUtil.i(mContext, "share", "开始分享.");
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// A code of 200 is success and is only logged. A code of -101 adds a
				// no-authorisation note to the toast, and 40000 is the one failure code that shows
				// no toast. For example, eCode 500 shows "分享失败[500] " with an empty note.
				if (eCode == 200) {
					LogUtil.i(mContext, "share", "分享成功.");
				} else {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = "没有授权";
					}
					if (eCode != 40000) {
						Toast.makeText(mContext,
								"分享失败[" + eCode + "] " + eMsg, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});

	}

}
