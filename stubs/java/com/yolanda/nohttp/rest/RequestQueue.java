/*
 * Stand-in for the NoHttp library, which no registry serves: each added request runs on its own thread,
 * and onStart, then onSucceed (an answer came back) or onFailed (none did), then onFinish are posted to
 * the main thread. A request's sign is the what it was added with; a cancelled request answers nothing more.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestQueue {

	private final List<Request<?>> active = new CopyOnWriteArrayList<Request<?>>();

	public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
		request.sign = what;
		active.add(request);
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!request.canceled) {
					listener.onStart(what);
				}
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				Response<T> response = null;
				Exception error = null;
				try {
					response = request.execute();
				} catch (Exception e) {
					error = e;
				}
				final Response<T> result = response;
				final Exception exception = error;
				final long millis = System.currentTimeMillis() - start;
				active.remove(request);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (request.canceled) {
							return;
						}
						if (exception == null) {
							listener.onSucceed(what, result);
						} else {
							listener.onFailed(what, request.url, null, exception, request.responseCode, millis);
						}
						listener.onFinish(what);
					}
				});
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public void cancelBySign(Object sign) {
		for (Request<?> request : active) {
			if (sign.equals(request.sign)) {
				request.canceled = true;
			}
		}
	}

	public void cancelAll() {
		for (Request<?> request : active) {
			request.canceled = true;
		}
	}
}
