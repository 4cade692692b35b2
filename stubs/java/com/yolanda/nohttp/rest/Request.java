/*
 * Stand-in for the NoHttp library, which no registry serves: one HTTP request over HttpURLConnection.
 * A POST sends the defined body with its content type, or, once files are added, a multipart form of
 * the files.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class Request<T> {

	final String url;
	private final RequestMethod method;
	private final int connectTimeout;
	private final int readTimeout;
	private String body;
	private String contentType;
	private SSLSocketFactory sslSocketFactory;
	private HostnameVerifier hostnameVerifier;
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	int responseCode = -1;
	Object sign;
	volatile boolean canceled;

	protected Request(String url, RequestMethod method, int connectTimeout, int readTimeout) {
		this.url = url;
		this.method = method;
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/** Turns the answer's text into the result. */
	protected abstract T parse(String text) throws Exception;

	/**
	 * The cache mode is ignored in this stub and every request goes to the network, unlike NoHttp,
	 * which keeps the mode and can answer from its cache.
	 */
	public void setCacheMode(CacheMode cacheMode) {
	}

	public void setDefineRequestBody(String body, String contentType) {
		this.body = body;
		this.contentType = contentType;
	}

	public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
		this.hostnameVerifier = hostnameVerifier;
	}

	public void add(String key, File file) {
		files.put(key, file);
	}

	/** Sends the request on the calling thread; an exception means no answer came back. */
	public Response<T> execute() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn instanceof HttpsURLConnection) {
			if (sslSocketFactory != null) {
				((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
			}
			if (hostnameVerifier != null) {
				((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
			}
		}
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		conn.setRequestMethod(method.name());
		try {
			if (method == RequestMethod.POST) {
				byte[] out = body == null ? new byte[0] : body.getBytes("UTF-8");
				String type = contentType;
				if (!files.isEmpty()) {
					String boundary = "----NoHttpFormBoundary" + System.currentTimeMillis();
					type = "multipart/form-data; boundary=" + boundary;
					out = multipart(boundary);
				}
				if (type != null) {
					conn.setRequestProperty("Content-Type", type);
				}
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(out.length);
				OutputStream os = conn.getOutputStream();
				os.write(out);
				os.close();
			}
			responseCode = conn.getResponseCode();
			String text = read(responseCode < 400 ? conn.getInputStream() : conn.getErrorStream());
			T result = null;
			try {
				result = parse(text);
			} catch (Exception e) {
				// An answer of another kind gives no result.
			}
			return new Response<T>(result);
		} finally {
			conn.disconnect();
		}
	}

	private byte[] multipart(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, File> entry : files.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			out.write(Files.readAllBytes(entry.getValue().toPath()));
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
