/*
 * Shares text and an optional local image straight to the Weibo client through an ACTION_SEND
 * intent, and offers helpers that download a URL into a byte array. shareToWeibo asks the
 * PackageManager which activities accept an image send and keeps the first whose package name
 * contains the Weibo package name. If one is found, it sends an explicit intent aimed at that
 * activity; otherwise it shows a short toast. Before sending, getShareFile rescales the image and
 * copies it to a fixed share file. getImage and readStream work together and are not used by the
 * share path.
 */
package com.obvalin.cmcc.ruralitys.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.obvalin.aic.util.ToastUtil;
import com.obvalin.cmcc.ruralitys.utils.LoadImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享到微博工具类
 * 
 */
public class ShareToWeiboUtil {

	private static String WEIBO_PACKAGE_NAME = "com.sina.weibo";// 微博包名

	/**
	 * 分享到微博客户端
	 * 
	 * @param activity
	 * @param title
	 *            标题
	 * @param text
	 *            内容
	 * @param imgPath
	 *            图片路径
	 */
	public static void shareToWeibo(final Activity activity,
			String title, String text, String imgPath) {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("image/jpeg");

		PackageManager pm = activity.getPackageManager();
		List<ResolveInfo> tempList = pm.queryIntentActivities(it, 0);
		List<ResolveInfo> resolvesInfo = new ArrayList<ResolveInfo>();
		ActivityInfo activityInfo = null;
		// The loop stops at the first match, so at most one activity is kept, and the explicit
		// class name set below sends straight to it without a chooser.
		for (ResolveInfo resolveInfo : tempList) {
			activityInfo = resolveInfo.activityInfo;
			if (activityInfo.packageName.contains(WEIBO_PACKAGE_NAME)) {
				resolvesInfo.add(resolveInfo);
				break;
			}
		}

		// 找到微博客户端时直接分享，否则提示未安装
		if (!resolvesInfo.isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			File file = getShareFile(imgPath);
			if (file != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}

			ResolveInfo res = resolvesInfo.get(0);
			// Read permission is granted so the receiving app can open the file Uri. A single
			// space replaces empty or null text, so EXTRA_TEXT is never empty.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT,
					TextUtils.isEmpty(text) ? " " : text);
			intent.setClassName(res.activityInfo.packageName,
					res.activityInfo.name);
			intent.setType("image/*");
			activity.startActivity(intent);
		} else {
			ToastUtil.showShortToast(activity, "新浪微博客户端未安装");
		}
	}

	/**
	 * Scales the image at url with zoomImg(480, 800) and writes it as JPEG, quality 100, to
	 * ashare/share.jpg beside the source. Each call overwrites that file. Returns null for an
	 * empty url or when the file cannot be written. The scaled bitmap is recycled once written.
	 */
	private static File getShareFile(String url) {
		File file = null;
		Bitmap file_bitmap = null;
		if (!TextUtils.isEmpty(url)) {
			Bitmap temp = BitmapFactory.decodeFile(url);
			file_bitmap = LoadImageUtil.zoomImg(temp, 480, 800);
			File f = new File(url);
			File localFile = new File(f.getParent(), "/ashare/");
			if (!localFile.exists()) {// 父目录不存在，创建它
				localFile.mkdirs();
			}
			file = new File(localFile, "share" + ".jpg");
			try {

				FileOutputStream out = new FileOutputStream(file);
				try {
					file_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				file = null;
			} finally {
				if (file_bitmap != null && !file_bitmap.isRecycled()) {
					file_bitmap.recycle();
				}

			}

		}
		return file;
	}

	public static byte[] getImage(String urlpath) throws Exception {
		URL url = new URL(urlpath);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setReadTimeout(6 * 1000);
		byte[] data = null;

		// Only an HTTP 200 reply is read; any other status returns null. Connection and read
		// errors propagate to the caller, and the read timeout is 6,000 ms.
		if (conn.getResponseCode() == 200) {
			InputStream is = conn.getInputStream();
			data = readStream(is);
			is.close();
		}
		return data;
	}

	/**
	 * Copies the stream in 1,024-byte chunks until read returns -1, then closes both streams,
	 * including the caller's input stream.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {

		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();

		return outStream.toByteArray();

	}

}
