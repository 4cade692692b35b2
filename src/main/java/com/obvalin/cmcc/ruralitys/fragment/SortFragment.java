/*
 * Shows a product page in a WebView, with a region picker in the title bar that can switch which
 * page is loaded. On every resume, load() either adds a cached auth key to the page URL or calls
 * getKey() to fetch one. getKey() posts the logged-in user's id to the AuthKey endpoint, stores
 * the returned key in mAuthkey, appends it to Url once, and loads the page. Logged-out users get
 * Url with no key. Url and mAuthkey are shared by load(), getKey(), the region handler and the
 * WebViewClient.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.GetAuthKeyParser;
import com.obvalin.cmcc.ruralitys.view.ListPopupWindow;
import com.obvalin.cmcc.ruralitys.webview.HostJsScope;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SortFragment extends BaseFragment {
	
	private WebView mWebView;
	private ListPopupWindow mRegionPupWindow;	// 区域弹出框
	private List<String> mRegionList;
	private ImageView mIvTitleRight;
	private TextView mTvTitleRight;
	/**
	 * Page currently targeted; rebuilt by load() and the region handler, and extended with the key
	 * by getKey().
	 */
	private String Url;
	/**
	 * Stays empty until an AuthKey request succeeds; once set, load() and link handling skip the
	 * network request.
	 */
	private String mAuthkey;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_web, null);
		initView(v);
		// Assigned after initView(), which only reads Url later through the region handler and
		// getKey(), not while building the view.
		Url = CommonData.COM_URL + "/Specialty/index";
		return v;
	}
	
	@Override
	public void onResume() {
		// Runs before super.onResume() on every resume, so returning to this fragment always
		// reloads the page.
		load();
		super.onResume();
	}
	
	@Override
	protected void initView(View v) {
		v.findViewById(R.id.rlTitle_title)
		.setVisibility(View.VISIBLE);
		((TextView) v.findViewById(R.id.tvTitle))
		.setText("特产馆");
		mIvTitleRight = (ImageView) v
				.findViewById(R.id.ivRight_title);
		mTvTitleRight = (TextView) v
				.findViewById(R.id.tvRight_title);
		v.findViewById(R.id.llRight_title).setVisibility(View.VISIBLE);
		mIvTitleRight.setVisibility(View.VISIBLE);
		mTvTitleRight.setVisibility(View.VISIBLE);
		
		mWebView = (WebView) v.findViewById(R.id.webview);
		
		mRegionList = new ArrayList<String>();
		mRegionList.add("重庆");
		mTvTitleRight.setText(mRegionList.get(0));
		// msg.what carries the index picked in the popup; it is used as an index into mRegionList
		// for the title text and then chooses the page path to load.
		mRegionPupWindow = new ListPopupWindow(getActivity(), mRegionList, new Handler() {
			public void handleMessage(Message msg) {
				if (mTvTitleRight != null) {
					mTvTitleRight.setText(mRegionList.get(msg.what));
					mIvTitleRight.setImageResource(R.drawable.arrow01);
				}
				super.handleMessage(msg);
				switch(msg.what)
				{
				case 0:
					Url=CommonData.SERVER_H5_URL+"/Specialty/index";
					mWebView.loadUrl(Url);
					break;
				case 1:
					Url=CommonData.SERVER_H5_URL+"/Specialty/index/2";
					mWebView.loadUrl(Url);
					break;
				}
			}
		});

		mTvTitleRight.setText(mRegionList.get(0));
		// The text and the icon share one listener, so tapping either opens or closes the popup.
		mTvTitleRight.setOnClickListener(regionClickListener);
		mIvTitleRight.setOnClickListener(regionClickListener);
		iniWebView();
	}

	@SuppressLint("NewApi")
	private void iniWebView() {

		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8"); // 设置webview的编码
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 使用单列显示
		setting.setBlockNetworkImage(true); // 先不加载图片，页面加载完成后再设置为false
		setting.setSupportZoom(true);
		setting.setLoadWithOverviewMode(true);
		setting.setBuiltInZoomControls(true); // 开启webview自带的缩放功能
		setting.setDomStorageEnabled(true);
		// The page is fetched from the network on each load instead of from the WebView cache.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);

		mWebView.setWebChromeClient(new CustomChromeClient("JavaScriptInterface", HostJsScope.class));
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true below means the WebView never navigates on its own. A URL with a
				// known hit-test type opens in WebActivity; otherwise it loads here.
				WebView.HitTestResult hit = view.getHitTestResult();
				// A link tap gives a known hit-test type and opens in WebActivity with the URL as
				// the "url" extra; other navigations stay in this WebView.
				if (hit != null && hit.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					// With no key yet, the requested URL is dropped; getKey() loads the current
					// Url instead.
					if (TextUtils.isEmpty(mAuthkey)) {
						getKey();
					} else {
						System.out.println("SP---"+url);
						mWebView.loadUrl(url);
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Paired with the dismiss in onPageFinished, so the dialog covers each page load.
				showProgressDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 页面加载完成后 再加载图片
				view.getSettings().setBlockNetworkImage(false);

				dismissProgressDialog();
			}
		});
		 // 在WebView的UA后追加后缀
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + getString(R.string.user_agent_suffix));
		
	}
	
	private void load()
	{
		if(TextUtils.isEmpty(mAuthkey))
		{
			getKey();
		}
		else
		{
			// For example, with key K this loads COM_URL + "/Specialty/index?authkey=K".
			Url=CommonData.COM_URL+"/Specialty/index"+"?authkey="+mAuthkey;
			mWebView.loadUrl(Url);
			Log.i("onResume===", CommonData.COM_URL+"/Specialty/index");
			
		}
	}
	
	private void getKey()
	{
		// When logged out, Url is loaded as it stands, with no key and no request.
		if (!AppStatic.isLogin()) {
			mWebView.loadUrl(Url);
			return;
		}
		UserInfo mUserinfo = AppStatic.userInfo;
		showProgressDialog();

		HttpRequest request = new HttpRequest();
		AQueryUtil aQuery = new AQueryUtil(getActivity());
		GetAuthKeyParser.MyRequestBody body = new GetAuthKeyParser.MyRequestBody();
		body.setParameter(mUserinfo.getId());
		request.excuteJson(CommonData.SERVER_URL + "api/User/AuthKey", body, aQuery, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				dismissProgressDialog();
				if (json != null)
				{
					try {
						GetAuthKeyParser paser = new GetAuthKeyParser(json);
						// A respCode of "0" counts as success; any other code leaves mAuthkey
						// empty, so the next load() asks again.
						if ("0".equals(paser.getResponse().mHeader.respCode))
						{
							if (!TextUtils.isEmpty(Url))
							{
								mAuthkey=paser.getResponse().mBody.key;
								// Prevents a second "?authkey=" from being added when Url already
								// has one.
								if (!Url.contains("?authkey=")) {
									Url += "?authkey=" + mAuthkey;
								}
								mWebView.loadUrl(Url);
							}
						}
					} catch (Exception e) {
						// A malformed response is logged and ignored, so the page is not reloaded
						// and the key stays unset.
						e.printStackTrace();
					}
				}
			}
		});
	}

	private View.OnClickListener regionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The arrow icon tracks the popup state: arrow01 when closed and arrow04 when open.
			if (mRegionPupWindow.isShowing()) {
				mRegionPupWindow.dismiss();
				mIvTitleRight.setImageResource(R.drawable.arrow01);
			} else {
				mRegionPupWindow.showAsDropDown(v);
				mIvTitleRight.setImageResource(R.drawable.arrow04);
			}
		}
	};
	
	@Override
	public void onPause() {
		// Closes the popup so it does not stay open while the fragment is not in front.
		if (mRegionPupWindow != null && mRegionPupWindow.isShowing()) {
			mRegionPupWindow.dismiss();
		}
		super.onPause();
	}
}
