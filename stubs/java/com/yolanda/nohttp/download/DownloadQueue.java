/* Stand-in for the NoHttp library, which no registry serves: runs each download on its own thread. */
package com.yolanda.nohttp.download;

public class DownloadQueue {

	public void add(int what, final DownloadRequest request, DownloadListener listener) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					request.download();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
