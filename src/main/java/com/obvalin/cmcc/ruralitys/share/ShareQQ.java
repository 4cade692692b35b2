/*
 * Opens the QQ SDK share dialog for a title, summary, target link and optional image, sending
 * either to a QQ friend or to Qzone depending on the shareall flag. shareQQ recreates the Tencent
 * instance and a fresh Bundle in static fields on every call. The private setters fill that Bundle
 * and pass it to the SDK, so they depend on shareQQ having run first. Both listeners show the SDK
 * result or error as a short toast and ignore cancellation.
 */
package com.obvalin.cmcc.ruralitys.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareQQ {
	private static Tencent mTencent;
	private static Bundle params;
	private static Context mContext;

	// 打开QQ分享对话框
	public static void shareQQ(final Activity context, String title,
			String content, String targeturl, String image, int shareall) {
		params = new Bundle();
		mContext = context;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				mContext.getApplicationContext());
		// Only 0 (friend) and 1 (Qzone) do anything. Any other value creates the Tencent instance
		// but shares nothing.
		if (shareall == 0) {
			setshareQQ(context, title, content, targeturl, image);

		}
		if (shareall == 1) {
			setshareQzone(context, title, content, targeturl, image);
		}
	}

	private static void setshareQQ(final Activity context, String title,
			String content, String targeturl, String image) {
		params.putInt("req_type", 1);
		params.putString("title", title);// 分享的标题
		params.putString("summary", content);// 分享的摘要
		params.putString("targetUrl", targeturl);// 这条分享消息被好友点击后的跳转URL.
		if (!TextUtils.isEmpty(image)) {
			params.putString("imageUrl", image);
		}
		mTencent.shareToQQ(context, params, new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				Toast.makeText(context, arg0 + "", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object arg0) {
				Toast.makeText(context, arg0 + "", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancel() {
			}
		});
	}

	private static void setshareQzone(final Activity context, String title,
			String content, String targeturl, String image) {
		params.putInt("req_type", 1);
		params.putString("title", title);// 分享的标题
		params.putString("summary", content);// 分享的摘要
		params.putString("targetUrl", targeturl);// 这条分享消息被好友点击后的跳转URL.
		if (!TextUtils.isEmpty(image)) {
			ArrayList<String> imageUrls = new ArrayList<String>();
			// Here the image goes into the Bundle as a one-element string list under "imageUrl",
			// unlike the single string used for QQ friends. Inserting at size() appends to the
			// empty list.
			imageUrls.add(imageUrls.size(), image);
			params.putStringArrayList("imageUrl", imageUrls);
		}
		params.putInt("cflag", 1);
		mTencent.shareToQzone(context, params, new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				Toast.makeText(context, arg0.errorMessage + "",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object arg0) {
				Toast.makeText(context, arg0 + "", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onCancel() {
			}
		});
	}
}
