/*
 * Displays the boutique section's web page inside a fragment with a visible title bar.
 * onCreateView inflates the shared web layout, initView sets the title and configures the WebView
 * through iniWebView, and then the page under CommonData.COM_URL is loaded. Links tapped in the
 * page never navigate here; each is handed to a new WebActivity. A progress dialog covers every
 * page load, and images are held back until the page finishes.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.webview.HostJsScope;

public class BoutiqueFragment extends BaseFragment{
	private WebView mWebView;
	private String Url;
	@Override
	protected void initView(View v) {
		v.findViewById(R.id.rlTitle_title).setVisibility(View.VISIBLE);
		TextView textView = (TextView) v.findViewById(R.id.tvTitle);
		textView.setText("精品荟");
		mWebView = (WebView) v.findViewById(R.id.webview);
		iniWebView();
	}
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_web, null);
			initView(v);
			Url=CommonData.COM_URL+"/Classify/Boutique";
			// initView must run first because it assigns mWebView; calling loadUrl before it would
			// throw a NullPointerException and load without the settings and clients.
			mWebView.loadUrl(Url);
			return v;
		}

	private void iniWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);//设置webview是否使用预览模式加载页面
		webSettings.setBlockNetworkImage(true); //打开网页时不进行图片下载，当页面加载完成之后进行图片加载
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setWebChromeClient(new ChromeClient());
		mWebView.setWebChromeClient(new CustomChromeClient("JavaScriptInterface", HostJsScope.class));
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
			    // Returning true cancels the load in this WebView, so every URL the page navigates
			    // to opens in a separate WebActivity that receives it as the "url" extra.
			    Intent intent = new Intent(getActivity(),WebActivity.class);
			    intent.putExtra("url",url);
			    startActivity(intent);
			    return true;// 返回true,在新页面中打开链接
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {   
				// The dialog shown here is dismissed in onPageFinished, so each load is bracketed
				// by one show and one dismiss.
				super.onPageStarted(view, url, favicon);
				//显示进度条
				showProgressDialog();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Lifts the image block set in iniWebView so pictures load only once the page text
				// is ready.
				view.getSettings().setBlockNetworkImage(false);
				dismissProgressDialog();
			}
		});
		// Appends the app's suffix string to the WebView's default user agent, keeping the default
		// part intact.
		mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString()+" "+getString(R.string.user_agent_suffix));
	}

	class ChromeClient extends WebChromeClient{
		@Override  
        public void onProgressChanged(WebView view, int newProgress) {  
			// Activity.setProgress takes 0 to 10000 while newProgress runs 0 to 100, so
			// multiplying by 100 maps 50 to 5000.
			getActivity().setProgress(newProgress * 100);
			super.onProgressChanged(view, newProgress);
        }
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	} 
}
