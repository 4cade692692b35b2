/*
 * Application entry point. After the base class records the instance, it sets up logging, the
 * global image loader, the request header and app-wide static state, then loads the stored login
 * user.
 */
package com.obvalin.cmcc.ruralitys;

import com.elvishew.xlog.XLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obvalin.aic.BaseAppManager;
import com.obvalin.aic.model.RequestHeader;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.utils.UserInfoStoreUtil;

public class MyApplication extends BaseAppManager {

	@Override
	public void onCreate() {
		super.onCreate();
		XLog.init();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RequestHeader.init(this);
		AppStatic.getInstance().init(this);
		// 读取本地存储的登录用户
		UserInfoStoreUtil.getUserInfo(this);
	}

	/**
	 * The cast holds only when this class is the running Application.
	 */
	public static MyApplication getInstance() {
		return (MyApplication) BaseAppManager.getInstance();
	}
}
