/*
 * Shows a product page in a WebView with its own back history, a JavaScript bridge and a share
 * dialog. initData loads the "url" extra. Each link tap pushes the page being left onto urlStack
 * and loads the link in the same view, and back pops that stack until it is empty and then closes.
 * Page script calls share to set the title and image that the share buttons send, and buy to open
 * OrderSureActivity with product and user details once a local module record passes a download
 * check.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.util.DialogUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.AppModuleInfo;
import com.obvalin.cmcc.ruralitys.share.ShareUtil;

import java.util.ArrayList;
import java.util.Stack;

import net.tsz.afinal.FinalDb;

/**
 * 商品详情
 */
@SuppressLint("JavascriptInterface")
public class GoodDetailsActivity extends BaseActivity {
	/**
	 * The start URL from the intent, which is also the link passed to ShareUtil.
	 */
	private String urlString = "";
	/**
	 * Pages left by link taps, most recent on top. Going back reloads the popped URL through
	 * loadUrl, which does not go through shouldOverrideUrlLoading, so a pop never pushes again.
	 */
	private Stack<String> urlStack = new Stack<String>();

	private WebView mWebView;
	private String title = "";
	private String imgUrl = "";
	private String mUrl;
	/**
	 * Read from the intent and forwarded unchanged to the order screen.
	 */
	private boolean SourceState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_web);
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initView() {
		mWebView = (WebView) findViewById(R.id.webview);
		iniWebView();
		setTitleBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same back logic as onBackPressed, except that an empty stack calls finish
                // directly.
                if (urlStack.size() > 0) {
                    try {
                        String uString = urlStack.pop();
                        mWebView.loadUrl(uString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
            }

        });
		setTitleRightImgBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}, R.drawable.icon_share);
		setTitleTxt("商品详情");
	}

	private void iniWebView() {
		AndroidForJs aForJs = new AndroidForJs(this);
		// The name must match the window.JavaScriptInterface object that page script calls.
		mWebView.addJavascriptInterface(aForJs, "JavaScriptInterface");
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("utf-8");
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setSupportZoom(true);
		setting.setLoadWithOverviewMode(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setWebChromeClient(new chromeClient());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pushes the current page before loading the link. Returning true keeps navigation
				// inside this WebView.
				urlStack.push(view.getUrl());
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs for every page finish, so the progress dialog closes after each navigation.
				dismissProgressDialog();
			}
		});
		// Appends the app's suffix string from resources to the WebView's default user agent.
		mWebView.getSettings().setUserAgentString(
				mWebView.getSettings().getUserAgentString() + " "
						+ getResources().getString(R.string.user_agent_suffix));
		View dv = LayoutInflater.from(this).inflate(R.layout.share_ui, null);
		// All five share items use the same listener ol, which tells them apart by their view tag.
		shareDialog = DialogUtil.getMenuDialog(GoodDetailsActivity.this, dv);
		shareDialog.setCanceledOnTouchOutside(true);
		shareWeixin = (TextView) dv.findViewById(R.id.share_tv_weixin);
		shareWeixin.setOnClickListener(ol);
		shareWeixincl = (TextView) dv.findViewById(R.id.share_tv_friends);
		shareWeixincl.setOnClickListener(ol);
		shareSina = (TextView) dv.findViewById(R.id.share_tv_weibo);
		shareSina.setOnClickListener(ol);
		shareqQzone = (TextView) dv.findViewById(R.id.share_tv_qqzone);
		shareqQzone.setOnClickListener(ol);
		shareEidt = (LinearLayout) dv.findViewById(R.id.share_tv_edit);
		shareEidt.setOnClickListener(ol);
	}
	private Dialog shareDialog;
	private TextView shareWeixin;
	private TextView shareWeixincl;
	private TextView shareSina;
	private TextView shareqQzone;
	private LinearLayout shareEidt;
	View.OnClickListener ol = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each tag must be a numeric string. 5 only closes the dialog; any other number is
			// passed to ShareUtil as the share target.
			int x = Integer.parseInt((String) v.getTag());
			if (x == 5) {
				shareDialog.dismiss();
			} else {
				ShareUtil.Share(GoodDetailsActivity.this, "近田园，尽享生活", title, urlString,imgUrl, x);
				shareDialog.dismiss();
			}
		}
	};
	class chromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Scales WebView progress from 0–100 to the Activity's 0–10000 range, so 42 becomes
			// 4200.
			setProgress(newProgress * 100);
			super.onProgressChanged(view, newProgress);

		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}

	@Override
	public void onBackPressed() {
		// Walks back through urlStack first, and only falls back to the default back handling once
		// the stack is empty.
		if (urlStack.size() > 0) {
			try {
				String uString = urlStack.pop();
				mWebView.loadUrl(uString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void initData() {
		// Loads right away; without a "url" extra urlString is null.
		urlString = getIntent().getStringExtra("url");
		SourceState = getIntent().getBooleanExtra("SourceState", false);
		mWebView.loadUrl(urlString);
		}

	class AndroidForJs {
		public AndroidForJs(Context context) {
		}

		/***
		 * 	//分享：
			window.JavaScriptInterface.share(title,imageurl);
		 * @param t
		 * @param cim
		 */
		@JavascriptInterface
		public void share(String t,String cim){
			// Stored for the next share tap; if the page never calls share, title and imgUrl stay
			// "".
			title = t;
			imgUrl = cim;
			System.out.println("====>html="+t+"=-==="+cim);
		}

		/**
		 * 	//支付
		 * @param commodityCode
		 * @param commodityQuantity
		 * @param shipAreaCode
		 * @param salesAreaName
		 */
		@JavascriptInterface
		public void buy(String commodityCode, String commodityQuantity,
				String shipAreaCode,String salesAreaName) {
			try {
				FinalDb db = AppStatic.getDb(GoodDetailsActivity.this);
				ArrayList<AppModuleInfo> list = (ArrayList<AppModuleInfo>) db
						.findAll(AppModuleInfo.class);
				// Only the first record whose name matches is checked. If no record matches, the
				// user gets the download prompt instead of the order screen.
				ArrayList<AppModuleInfo> a = (ArrayList<AppModuleInfo>) db.findAllByWhere(AppModuleInfo.class,
						"name like '我的易购' ");
				if (a != null && a.size() > 0
						&& !a.get(0).getIsDownLoad().equals("-1")) {
					// 检查插件是否已下载，-1 表示未下载
					try{
						Intent intent = new Intent(GoodDetailsActivity.this,
								OrderSureActivity.class);
						/** 跳转 */
						intent.putExtra("commodityQuantity", commodityQuantity);
						intent.putExtra("commodityCode", commodityCode);
						intent.putExtra("shipAreaCode", shipAreaCode);
						intent.putExtra("salesAreaName", salesAreaName);
						// Reads the profile from AppStatic.userInfo; if that is null, the inner
						// catch logs the exception and no order screen opens.
						intent.putExtra("phoneNumber",
								AppStatic.userInfo.getPhoneNumber());
						intent.putExtra("username",
								AppStatic.userInfo.getUsername());
						intent.putExtra("nickName",
								AppStatic.userInfo.getNickName());
						intent.putExtra("avatar",
								AppStatic.userInfo.getAvatar());
						intent.putExtra("SourceState", SourceState);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showShortToast("请至“我的”界面点击“我的易购”下载功能插件");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
