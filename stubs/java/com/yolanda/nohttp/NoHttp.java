/*
 * Stand-in for the NoHttp library, which no registry serves: HTTP requests and downloads done for
 * real over HttpURLConnection. Queued requests run on their own threads and answer on the main thread.
 */
package com.yolanda.nohttp;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NoHttp {

	private static int connectTimeout = 10000;
	private static int readTimeout = 10000;

	public static void setDefaultConnectTimeout(int timeout) {
		connectTimeout = timeout;
	}

	public static void setDefaultReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	public static RequestQueue newRequestQueue() {
		return new RequestQueue();
	}

	/** The result is the answer's JSON object, or null when the answer is not one. */
	public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
		return new Request<JSONObject>(url, method, connectTimeout, readTimeout) {
			@Override
			protected JSONObject parse(String text) throws JSONException {
				return new JSONObject(text);
			}
		};
	}

	public static Request<String> createStringRequest(String url, RequestMethod method) {
		return new Request<String>(url, method, connectTimeout, readTimeout) {
			@Override
			protected String parse(String text) {
				return text;
			}
		};
	}

	/** Runs on the calling thread; without an answer the result is null. */
	public static <T> Response<T> startRequestSync(Request<T> request) {
		try {
			return request.execute();
		} catch (IOException e) {
			e.printStackTrace();
			return new Response<T>(null);
		}
	}

	public static DownloadQueue newDownloadQueue() {
		return new DownloadQueue();
	}

	public static DownloadRequest createDownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
		return new DownloadRequest(url, fileFolder, isDeleteOld, connectTimeout, readTimeout);
	}
}
