/*
 * Wraps AQuery's ajax call with its own timeout and, when HttpRequest.mIsSEC is set, turns each
 * reply into a decoded JSONObject. ajax stores the caller's callback, resets two flags and posts
 * this Runnable on mHandler after delayMillis. The response wrapper and run() share those flags,
 * so only one of them reaches the caller: a reply that arrives first cancels the timer, and a
 * timer that fires first makes the reply be dropped. Each instance tracks one request at a time,
 * because a new ajax call replaces the stored callback and resets the flags.
 */
package com.obvalin.aic.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.framework.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AQueryUtil封装了AQuery 增加参数加密
 * 
 */
public class AQueryUtil extends AQuery implements Runnable {

	public AQueryUtil(Activity act, View root) {
		super(act, root);

	}

	public AQueryUtil(Activity act) {
		super(act);

	}

	public AQueryUtil(Context context) {
		super(context);
	}

	public AQueryUtil(View view) {
		super(view);
	}

	private AjaxCallback mAjaxCallback;
	private boolean mIsTimeout;
	private boolean mIsRemoveTimeout;
	/**
	 * Handler binds to the Looper of the thread that builds this object, so run() and the timeout
	 * callback happen on that thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Default timeout of 60000 ms, or 60 seconds; setTimeout changes it for later ajax calls only.
	 */
	private long delayMillis = 60000;

	public void setTimeout(long time) {
		this.delayMillis = time;
	}

	@Override
	public void run() {
		mIsTimeout = true;
		if (!mIsRemoveTimeout && this.mAjaxCallback != null) {
			AjaxStatus ajaxStatus = new AjaxStatus(0, "timeout");
			this.mAjaxCallback.callback(null, null, ajaxStatus);
		}
	}

	@Override
	public <K> AQuery ajax(final String url, final Map<String, ?> params,
			final Class<K> type, final AjaxCallback<K> callback) {
		mAjaxCallback = callback;
		mIsTimeout = false;
		mIsRemoveTimeout = false;
		// Clears any timer left from an earlier request before starting the one for this request.
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, delayMillis);
		return super.ajax(
				url,
				params,
				type,
				new AjaxCallback<K>() {

					@SuppressWarnings("unchecked")
					@Override
					public void callback(String url, K object,
							AjaxStatus status) {
						System.out.println("TIME======="
								+ status.getTime()
								+ "------------TIME2=======" + status.getDuration());

						// A reply arriving before the deadline cancels the timer, and
						// mIsRemoveTimeout stops a run() already queued from reporting a timeout
						// too.
						mHandler.removeCallbacks(AQueryUtil.this);
						if (!mIsTimeout) {
							mIsRemoveTimeout = true;
							if (mAjaxCallback != null) {
								JSONObject ob = null;
								if (HttpRequest.mIsSEC) {
									JSONObject json = (JSONObject) object;
									String msg = status.getMessage();
									int code = status.getCode();
									// Code -101 or a null body is reported as a built error
									// object, for example
									// {"mobileRespHeader":{"respDesc":<net_work_error
									// text>,"respCode":-101}}.
									if (code == -101 || json == null) {
										try {
											msg = AQueryUtil.this.getContext().getResources()
													.getString(
															R.string.net_work_error);
											json = new JSONObject();
											JSONObject json1 = new JSONObject();
											json1.put("respDesc", msg);
											json1.put("respCode", code);
											json.put("mobileRespHeader", json1);
											ob = json;
										} catch (JSONException e) {
											e.printStackTrace();
											mAjaxCallback.callback(url, json,
													status);
											return;
										}
									} else if (json.has("json")
											&& !json.isNull("json")) {
										try {
											String decode = TripleDESUtil
													.decode(json.getString("json"));
											ob = new JSONObject(decode);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// With mIsSEC set the caller always gets ob, which is null when
								// the body has no usable "json" field; otherwise the reply object
								// passes through unchanged.
								mAjaxCallback.callback(url,
										HttpRequest.mIsSEC ? (K) ob : object,
										status);
							}
						}
					}
				}.header("Content-Type",
						HttpRequest.mIsSEC ? "text/plain;charset=utf-8"
								: "application/json;charset=utf-8").header(
				"Accept",
				HttpRequest.mIsSEC ? "text/plain;charset=utf-8"
						: "application/json;charset=utf-8"));
	}

}
