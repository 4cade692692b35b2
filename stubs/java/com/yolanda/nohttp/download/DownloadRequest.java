/*
 * Stand-in for the NoHttp library, which no registry serves: a download over HttpURLConnection into a
 * folder, under the URL's last path segment. A file already there is replaced when isDeleteOld is set,
 * and kept (nothing downloaded) otherwise.
 */
package com.yolanda.nohttp.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {

	private final String url;
	private final String fileFolder;
	private final boolean isDeleteOld;
	private final int connectTimeout;
	private final int readTimeout;

	public DownloadRequest(String url, String fileFolder, boolean isDeleteOld, int connectTimeout, int readTimeout) {
		this.url = url;
		this.fileFolder = fileFolder;
		this.isDeleteOld = isDeleteOld;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	void download() throws IOException {
		String path = new URL(url).getPath();
		File file = new File(fileFolder, path.substring(path.lastIndexOf('/') + 1));
		if (file.exists() && !isDeleteOld) {
			return;
		}
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		try {
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
