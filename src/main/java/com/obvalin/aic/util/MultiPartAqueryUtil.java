/*
 * Has the same timeout and reply handling as AQueryUtil, but its default timeout is 20000 ms. The
 * timer posted by ajax and the response wrapper share mIsTimeout and mIsRemoveTimeout, so each
 * request produces either one timeout callback or one reply. When HttpRequest.mIsSEC is set,
 * replies become an error object or a decoded JSONObject. Unlike AQueryUtil, it adds no
 * Content-Type or Accept header, so AQuery's own request encoding applies.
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
 * MultiPartAqueryUtil封装了AQuery 增加MultiPart参数加密
 * 
 */
public class MultiPartAqueryUtil extends AQuery implements Runnable {

	public MultiPartAqueryUtil(Activity act, View root) {
		super(act, root);

	}

	public MultiPartAqueryUtil(Activity act) {
		super(act);

	}

	public MultiPartAqueryUtil(Context context) {
		super(context);
	}

	public MultiPartAqueryUtil(View view) {
		super(view);
	}

	private AjaxCallback mAjaxCallback;
	private boolean mIsTimeout;
	private boolean mIsRemoveTimeout;
	private Handler mHandler = new Handler();
	/**
	 * 20000 ms, or 20 seconds, until setTimeout changes it for later requests.
	 */
	private long delayMillis = 20000;

	public void setTimeout(long time) {
		this.delayMillis = time;
	}

	@Override
	public void run() {
		// Marks the request as timed out, so a reply arriving later is dropped inside the wrapper
		// callback.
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
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, delayMillis);
		return super.ajax(url, params, type, new AjaxCallback<K>() {

			@SuppressWarnings("unchecked")
			@Override
			public void callback(String url, K object, AjaxStatus status) {
				System.out.println("TIME=======" + status.getTime()
						+ "------------TIME2=======" + status.getDuration());

				mHandler.removeCallbacks(MultiPartAqueryUtil.this);
				if (!mIsTimeout) {
					mIsRemoveTimeout = true;
					if (mAjaxCallback != null) {
						JSONObject ob = null;
						if (HttpRequest.mIsSEC) {
							JSONObject json = (JSONObject) object;
							String msg = status.getMessage();
							int code = status.getCode();
							// A -101 code or an empty body becomes
							// {"mobileRespHeader":{"respDesc":..., "respCode":code}}, using the
							// localized net_work_error text.
							if (code == -101 || json == null) {
								try {
									msg = MultiPartAqueryUtil.this.getContext().getResources()
											.getString(R.string.net_work_error);
									json = new JSONObject();
									JSONObject json1 = new JSONObject();
									json1.put("respDesc", msg);
									json1.put("respCode", code);
									json.put("mobileRespHeader", json1);
									ob = json;
								} catch (JSONException e) {
									e.printStackTrace();
									mAjaxCallback.callback(url, json, status);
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
						mAjaxCallback.callback(url,
								HttpRequest.mIsSEC ? (K) ob : object, status);
					}
				}
			}
		});
	}

}
