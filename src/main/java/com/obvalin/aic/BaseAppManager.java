/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance
 * returns null until then. It also keeps a list of open activities that callers register through
 * addActivity and removeActivity, and exit finishes all of them. The image display options are
 * built lazily once and then shared.
 */
package com.obvalin.aic;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用单例，管理打开的Activity
 */
public class BaseAppManager extends Application {

	private static BaseAppManager instance;
	private static DisplayImageOptions diskCacheOption;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static BaseAppManager getInstance() {
		return instance;
	}

	/** 内存与磁盘缓存的图片选项 */
	public static DisplayImageOptions getDiskCacheoption() {
		if (diskCacheOption == null) {
			diskCacheOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		}
		return diskCacheOption;
	}

	public void addActivity(Activity activity) {
		// A repeat registration is ignored, so the list holds each activity at most once and a
		// single remove clears it.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有Activity，退出应用 */
	public void exit() {
		// Loops over a copy, so the iteration is unaffected if removeActivity runs on the list
		// while activities finish.
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
