/* Stand-in for the NoHttp library, which no registry serves: the answers to a queued request, all on the main thread. */
package com.yolanda.nohttp.rest;

public interface OnResponseListener<T> {
	void onStart(int what);

	void onSucceed(int what, Response<T> response);

	void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis);

	void onFinish(int what);
}
