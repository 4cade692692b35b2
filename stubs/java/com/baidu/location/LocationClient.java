/*
 * Stand-in for Baidu's location SDK, which no registry serves. It has no position to give: start()
 * answers, on the main thread, one location whose type is 62 (no fix), never 161 (a network fix).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onReceiveLocation(new BDLocation(62));
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
