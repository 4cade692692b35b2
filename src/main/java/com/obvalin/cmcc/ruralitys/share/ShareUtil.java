package com.obvalin.cmcc.ruralitys.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareUtil {

	/**
	 * @param type
	 *            0----微信 1----朋友圈 2----微博 3----qq空间 4----短信
	 */
	public static void Share(Activity cx, String title, String content,
			String url, String imgUrl, int type) {
		// Each type is checked on its own; an unknown type does nothing. Weibo gets url appended
		// straight after content with no separator.
		if (type == 0) { // 微信
			new UmengShareUtil(cx).Share(cx, SHARE_MEDIA.WEIXIN, title, content, imgUrl, url);
		}
		if (type == 1) { // 朋友圈
			new UmengShareUtil(cx).Share(cx, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, imgUrl, url);
		}
		if (type == 2) { // 微博
			ShareToWeiboUtil.shareToWeibo(cx, title, content + url, imgUrl);
		}
		if (type == 3) { // qq空间
			ShareQQ.shareQQ(cx, title, content, url, imgUrl, 1);
		}
		if (type == 4) { // 短信
			new UmengShareUtil(cx).Share(cx, SHARE_MEDIA.SMS, title, content, imgUrl, url);
		}
	}
}
