/*
 * Loads the page from the "url" extra in a WebView with JavaScript and DOM storage on, no cache,
 * and a user-agent suffix carrying the app version. A custom client keeps navigation inside the
 * WebView and shows the progress dialog while pages load. It also remembers the last finished URL
 * and swaps in a bundled error page on load errors. Downloads are handed to another app through
 * ACTION_VIEW.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvalin.aic.util.AppUtil;
import com.obvalin.cmcc.ruralitys.R;

/**根据URL请求并打开相应网页。
 */
public class ServiceWebActivity extends BaseActivity {

	private String mUrl, mTitle;

	private WebView mWebView; 

	private boolean isShowTitle;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_web);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView() {

		mWebView = (WebView) findViewById(R.id.webview);

		// Settings are applied in initView, before initData loads the URL, so the first page
		// already uses them.
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setSupportZoom(true);
		setting.setLoadWithOverviewMode(true);
		setting.setBuiltInZoomControls(true);
		setting.setDomStorageEnabled(true);
		// Every load goes to the network instead of the cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setLoadsImagesAutomatically(true);

		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebViewClient(new BaseWebViewClient());
		
		mWebView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {

				// The download URL is opened by whichever activity handles ACTION_VIEW for it,
				// outside this app.
				Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
				
			}
		});
		
		// 设置 user-agent
		mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + getString(R.string.user_agent_suffix) + AppUtil.getVersionName(this));

	}

	@Override
	protected void initData() {
		mUrl = getIntent().getStringExtra("url");

		mTitle = getIntent().getStringExtra("title");
		
		isShowTitle= getIntent().getBooleanExtra("isShowTitle", true);

		// An empty or missing title keeps whatever title is already set.
		if (!TextUtils.isEmpty(mTitle)) {
			setTitleTxt(mTitle);
		}

		mWebView.loadUrl(mUrl);
	}

	class BaseWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps links in this WebView instead of an
			// external browser.
			view.loadUrl(url);
			showProgressDialog();
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			dismissProgressDialog();
			// mUrl tracks the last page that finished loading, not the one first requested.
			mUrl = url;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			showProgressDialog();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			dismissProgressDialog();
			view.stopLoading();
			view.clearView();
			// clearView empties the failed content before the bundled asset page replaces it.
			view.loadUrl("file:///android_asset/htmlerror/default.html");
		}
	}

	@Override
	public int getPageType() {
		return -1;
	}

}
