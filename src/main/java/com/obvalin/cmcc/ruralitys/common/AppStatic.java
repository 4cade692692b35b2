/*
 * Keeps process-wide app state in static fields (logged-in user, location strings, video position,
 * flags) and supplies static helpers for the soft keyboard, the FinalDb database, page-view
 * logging, a share dialog, purchasing, and input and price checks. A lazily created instance from
 * getInstance holds the UUID and the last-operation time that isTimeOut compares against. init
 * must be called before App2Pa1e or uploadMethodLoadTime, because page-view requests build their
 * AQuery and request body from the Context that init stores. isLogin and buyNow both depend on
 * userInfo, which is assigned elsewhere.
 */
package com.obvalin.cmcc.ruralitys.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.location.BDLocation;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.DialogUtil;
import com.obvalin.aic.util.StringUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.PageViewParser;
import com.obvalin.cmcc.ruralitys.share.UmengShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Date;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

public class AppStatic {

		public static  boolean isNewV = false;
		public static BDLocation bdLocation;
		/** APP数据存储的配置文件，登录 */
		public final static String SP_FILE_NAME_LOGIN = "aic_login";
		/** APP数据存储的配置文件，PV */
		public final static String SP_FILE_NAME_PV = "pv";
		/**
		 * Static, so the Context handed to init stays referenced while the class is loaded;
		 * App2Pa1e reads it on every call.
		 */
		private static Context mContext;
		public static String locLevel1;
		public static String locLevel2;
		public static String locLevel3;
		public static String locAddress;
		public static String locProvince;
		public static String locProvinceCode;
		/**
		 * Null until the first getInstance call creates the shared instance.
		 */
		private static AppStatic self;
		/**
		 * isLogin counts a user as logged in only when this is non-null and its id is non-empty.
		 */
		public static UserInfo userInfo;
		/** 视频播放位置(毫秒)，-1 表示没有保存的位置 */
		public static int videoPlayPosition = -1;
		/** 正在播放的视频地址 */
		public static String videoUrl;
		/** 是否预发布(HD)用户 */
		public static boolean isHDUser = false;
		/**
		 * getUUID replaces a null or empty value with a fresh random UUID, so setUUID(null) makes
		 * the next call generate a new one.
		 */
		private String UUID = "";
		//这里可以标记app打开页面的时间
		private Date op_Date = null;
		
		/**
		 * 判断是否已经登录
		 * @return 已登录，返回true，否则返回false
		 */
		public static boolean isLogin() {
			return userInfo != null && 
				!TextUtils.isEmpty(userInfo.getId()) ? true : false;
		}
		
		/**
		 * 获得UUID，未设置时生成随机UUID并保存
		 */
		public String getUUID(){
			if (UUID == null || UUID.equals("")) {
				UUID = java.util.UUID.randomUUID().toString();
			}
			return UUID;
		}  
		/**
		 * 设置UUID
		 * @param UUID the UUID to set
		 */
		public void setUUID(String UUID){
			this.UUID = UUID;
		}
		
		public Date getOp_Date() {
			// With no recorded time it returns now, so the first isTimeOut call sees a zero-minute
			// gap and returns true.
			return op_Date == null ? new Date() : op_Date ;
		}

		public void setOp_Date() {
			this.op_Date = new Date();
		}
		
		// 距上次操作不足30分钟时返回true，同时刷新操作时间
		public boolean isTimeOut() {
			long t1 = getOp_Date().getTime();
			long t2 = new Date().getTime();
			// Must run after t1 is read; refreshing first would make every call compare the
			// current time with itself.
			setOp_Date();
			// Integer division truncates to whole minutes: a gap of 29 min 59 s gives 29 and
			// returns true, while exactly 30 min gives 30 and returns false.
			return ((t2 - t1) / 1000 / 60) < 30;
		}

		
		/**
		 * 弹出软件盘
		 * @param editText
		 * @param context
		 */
		public static void showSoftKeyboard(View editText, Context context) {
			// Focus is requested first because the input method shows the keyboard for the focused
			// view.
			editText.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editText, 0);
		}
		
		public void init(Context mContext) {
			AppStatic.mContext = mContext;
		}

		public static AppStatic getInstance() {
			if (self == null) {
				self = new AppStatic();
			}
			return self;
		}

		/**
		 * 隐藏软键盘
		 * 
		 * @param v
		 * @param context
		 */
		public static void hideSoftKeyBoard(View v, Context context) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The cast requires context to be an Activity; any other Context throws
			// ClassCastException.
			View focus = ((Activity) context).getCurrentFocus();
			// Uses the focused view's window token when there is one, otherwise falls back to v.
			imm.hideSoftInputFromWindow((focus != null ? focus : v).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			v.clearFocus();

		}
		
		/**
		 * 获得数据库对象
		 * 
		 * @param context
		 * @return
		 */
		public static FinalDb getDb(Context context) {
			// Every call opens the same named database file, so all callers share one database.
			FinalDb db = FinalDb.create(context, "obvalin_aic3.0.db");
			return db;
		}
		/**
		 * PV页面使用
		 * @param pageName
		 */
		public static void App2Pa1e(String pageName) {

			HttpRequest mHttpRequest = new HttpRequest();
			// Built from the static mContext on each call, so init must already have run; the
			// response is only printed and nothing is returned.
			AQueryUtil mAQuery = new AQueryUtil(mContext);
			PageViewParser.MyRequestBody body = new PageViewParser.MyRequestBody();
			body.setParameter(mContext, pageName);
			mHttpRequest.excuteJson(CommonData.SERVER_URL + CommonData.URL_PAGEVIEW, body, mAQuery, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					super.callback(url, json, status);
					
					System.out.println("pv返回"+json);
				}
			});

		}
		/** 
		 * 分享弹出框
		 * @param mActivity
		 * @param title
		 * @param content
		 * @param url
		 * @param imageUrl
		 */
		public static void showShareDialog(final Activity mActivity, final String title, final String content, final String url, final String imageUrl) {
			final View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.share_ui, null);

			final Dialog mDialog = DialogUtil.getMenuDialog(mActivity, dialogView);
			final UmengShareUtil umengShare = new UmengShareUtil(mActivity);
			mDialog.setCanceledOnTouchOutside(true);
			View.OnClickListener onClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each button's tag must be a numeric string: 0 WEIXIN, 1 WEIXIN_CIRCLE, 2
					// SINA, 3 QZONE, 4 SMS, 5 close. Parsing happens before the try, so a missing
					// or non-numeric tag throws out of the listener.
					int type = Integer.parseInt((String) v.getTag());

					try {
						// When the dialog is showing and the activity is alive, tag 5 closes it
						// without sharing.
						if (type == 5 && mDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
							mDialog.dismiss();
						} else {

							// WEIXIN stays as the target for any tag that matches no case.
							SHARE_MEDIA type1 = SHARE_MEDIA.WEIXIN;
							switch (type) {
							case 0:
								type1 = SHARE_MEDIA.WEIXIN;
								break;
							case 1:
								type1 = SHARE_MEDIA.WEIXIN_CIRCLE;
								break;
							case 2:
								type1 = SHARE_MEDIA.SINA;
								break;
							case 3:
								type1 = SHARE_MEDIA.QZONE;
								break;
								
							case 4:
								type1 = SHARE_MEDIA.SMS;
								break;
								
							}
							umengShare.Share(mActivity, type1, title, content, imageUrl, url);
						}
						// Reached after a share as well, so the dialog closes after each handled
						// click.
						mDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// All six buttons share one listener and are told apart only by their tags.
			dialogView.findViewById(R.id.share_tv_weixin).setOnClickListener(onClick);
			dialogView.findViewById(R.id.share_tv_friends).setOnClickListener(onClick);
			dialogView.findViewById(R.id.share_tv_weibo).setOnClickListener(onClick);
			dialogView.findViewById(R.id.share_tv_qqzone).setOnClickListener(onClick);
			dialogView.findViewById(R.id.share_tv_sms).setOnClickListener(onClick);
			dialogView.findViewById(R.id.share_tv_edit).setOnClickListener(onClick);
			mDialog.show();
		}
		/**
		 * 立即购买：未登录先去登录(返回调用页的onActivityResult)，已登录打开购买页
		 * @param activity
		 * @param code 商品编码
		 * @param count 数量
		 */
		public static void buyNow(Activity activity, String code, int count) {
			if (!isLogin()) {
				// Request code 1 routes the login result to the caller's onActivityResult; no
				// purchase page opens on this path.
				activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
				return;
			}
			Intent intent = new Intent(activity, WebActivity.class);
			// For code "A1" and count 2 the query string is ?code=A1&count=2, appended to the H5
			// base as given.
			intent.putExtra("url", CommonData.SERVER_H5_URL + "/Store/Buy/?code=" + code + "&count=" + count);
			activity.startActivity(intent);
		}

		/** 只含中文和英文字母 */
		public static boolean isChar(String str) {
			return StringUtil.regExpVerify(str, CommonData.CHINESE_ENGLISH_ALPHABET);
		}

		/** 手机号或座机号 */
		public static boolean isMobileNO(String mobile) {
			return StringUtil.regExpVerify(mobile, CommonData.mobileRegExp);
		}

		/**
		 * 接口耗时记入PV日志，页面名为"接口_毫秒"，失败时毫秒为-1
		 * @param context
		 * @param method 接口名
		 * @param time 耗时(毫秒)
		 */
		public static void uploadMethodLoadTime(Context context, String method, String time) {
			// The context argument is not used; the request goes through the Context from init.
			// For method "Login" and time "350" the logged page name is "Login_350".
			App2Pa1e(method + "_" + time);
		}

		/** 格式化金额 */
		public static String parserPrice(String price) {
			String str = "0.00";
			// Amounts are in hundredths: "1234" gives "12.34" and "5" gives "0.05"; null, empty
			// and "0" give "0.00", and a non-numeric string throws NumberFormatException.
			// String.format uses the default locale, which decides the decimal separator.
			if (!"0".equals(price) && !"".equals(price) && !TextUtils.isEmpty(price))
			{
				str =
					String.format("%.2f", Double.parseDouble(price) / 100);
			}
			return str;
		}
}
