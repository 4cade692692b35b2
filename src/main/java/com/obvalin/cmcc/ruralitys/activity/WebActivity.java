/*
 * Shows the app's web pages in a WebView and adds authkey, areacode and clientid query parameters
 * to each URL before loading it. On resume, if no auth key is held, getKey either loads the intent
 * URL at once (logged out) or first fetches a key from the server. BaseWebViewClient catches every
 * navigation: it hands some URLs to other activities or external apps and sends the rest back
 * through UrlJoint. onPageFinished pushes finished URLs onto urlStacks, and goBack pops them, so
 * the activity keeps its own back history. mUrl, tempUrl, mAuthkey and urlStacks are shared by
 * these paths, and the page is driven through javascript: calls such as setCartCount.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.db.AreaDao;
import com.obvalin.cmcc.ruralitys.model.UserInfo;
import com.obvalin.cmcc.ruralitys.parser.GetAuthKeyParser;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.webview.HostJsScope;
import com.obvalin.cmcc.ruralitys.webview.InjectedChromeClient;

import java.util.HashMap;
import java.util.Stack;

import org.json.JSONObject;

public class WebActivity extends BaseActivity
{
    private WebView mWebView;
    /**
     * Holds the Referer header sent by the private loadUrl; one map is reused, so each call
     * overwrites the previous Referer.
     */
    private HashMap<String, String> header;
    /**
     * Latest URL requested through customLoadUrl or started in onPageStarted; onPageFinished
     * compares it with the finished URL to decide whether to record it in urlStacks.
     */
    private String tempUrl;
    private String mUrl;// 需要访问的URL
    /**
     * Product-detail URL saved the first time the comment tab is clicked, so the detail tab can
     * reload it; it is only set while empty.
     */
    private String mRemenberUrl;
    private SharedPreferences mPreferences;
    /**
     * Set in initView and cleared in onDestroy only while it still points to this instance, so a
     * newer WebActivity's reference is not wiped.
     */
    public static WebActivity mInstance;
    // 分享里面需要的
    private String mShareTitle = "田园生活汇";
    private String mShareStr = "田园生活汇农特产大卖啦！赶快来，赶快来，惊喜不断！";
    private String mShareImage = "";
    private String mShareUrl = "";
    private TextView mTvTitleRight, mTvTitleTab, mTvCommentTab, mTvTitle;
    private ImageView mIvTitleRight;
    private LinearLayout mLlTitleTab;
    private String mTitle;
    /**
     * Stays empty until getKey gets a success response; onResume calls getKey again on every
     * resume while it is empty.
     */
    private String mAuthkey;
    /**
     * In-app page history whose top entry is the page being shown; goBack pops it instead of using
     * the WebView's own history.
     */
    private Stack<String> urlStacks;

    private UserInfo mUserinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_web);

    }

    @Override
    protected void onResume()
    {
        // A logged-out user never gets a key, so every resume reloads the URL through getKey.
        if (TextUtils.isEmpty(mAuthkey))
        {
            getKey();
        }
        // 设置购物车数量
        int commodityCount = new ShoppingCartUtil(this).getCommodityCount();
        // The count is passed to the page as a quoted string, e.g. 3 becomes
        // javascript:setCartCount('3').
        mWebView.loadUrl("javascript:setCartCount('" + commodityCount + "')");

        super.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings({ "deprecation" })
    @Override
    protected void initView()
    {
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Images stay blocked while loading; onPageFinished unblocks them and onPageStarted blocks
        // them again for the next page.
        webSettings.setBlockNetworkImage(true); // 把图片加载放在最后来加载渲染
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 通过js打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setHorizontalScrollBarEnabled(false);  
        mWebView.setVerticalScrollBarEnabled(false); 
        // Passes the name "JavaScriptInterface" and HostJsScope to InjectedChromeClient;
        // onReceivedTitle below also feeds the title bar and share title.
        mWebView.setWebChromeClient(new CustomChromeClient("JavaScriptInterface", HostJsScope.class));
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        
        mWebView.setWebViewClient(new BaseWebViewClient());

        // Downloads are not saved in-app; the URL is handed to whatever app handles an ACTION_VIEW
        // intent for it.
        mWebView.setDownloadListener(new DownloadListener()
        {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
            {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + getString(R.string.user_agent_suffix));

        mInstance = this;

        // The title-bar back button uses the same goBack as the hardware back key.
        setTitleBackListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                goBack();
            }

        });

        mTvTitleRight = getTitleRightTextView();
        mIvTitleRight = getTitleRightImageView();
        mTvTitleTab = (TextView) findViewById(R.id.tvTitleTab_title);
        mTvCommentTab = (TextView) findViewById(R.id.tvCommentTab_title);
        mLlTitleTab = (LinearLayout) findViewById(R.id.llTab_title);
        mTvTitle = getTitleTextView();
    }

    @Override
    protected void initData()
    {
        header = new HashMap<String, String>();
        urlStacks = new Stack<String>();
        // Read later by UrlJoint for the "clientid" value.
        mPreferences = getSharedPreferences("com.obvalin.cmcc.ruralitys", 0);
        // May be null; UrlJoint leaves a null URL unchanged and customLoadUrl ignores it, so
        // nothing loads in that case.
        mUrl = getIntent().getStringExtra("url");
         mTitle=getIntent().getStringExtra("title");

        mUserinfo = AppStatic.userInfo;
        setTitleTxt(mTitle);

        try
        {
            // VERSION.SDK is the API level as a string; a parse failure is caught and hardware
            // acceleration is simply not requested.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 11)
            {
                 getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    
    private void getKey()
    {
        // Without login no key is fetched; the URL gets only the areacode and clientid parameters.
        if(!AppStatic.isLogin()){
        	mUrl=UrlJoint(mUrl);
        	customLoadUrl(mUrl);
        	return;
        }
    	mUserinfo	= AppStatic.userInfo;
    	showProgressDialog();
        
        HttpRequest request = new HttpRequest();
        AQueryUtil aQuery = new AQueryUtil(this);
        
        GetAuthKeyParser.MyRequestBody body = new GetAuthKeyParser.MyRequestBody();
        body.setParameter(mUserinfo.getId());
        // Sends the user id to the auth-key endpoint; the callback runs after the progress dialog
        // shown above.
        request.excuteJson(CommonData.SERVER_URL + "api/User/AuthKey", body, aQuery, new AjaxCallback<JSONObject>()
        {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status)
            {
                dismissProgressDialog();
                if (json != null)
                {
                    try
                    {
                        GetAuthKeyParser paser = new GetAuthKeyParser(json);
                        // Success needs respCode "0" and a non-empty mUrl; a null response,
                        // another code, a parse exception or an empty URL all fall through to the
                        // bundled error page.
                        if ("0".equals(paser.getResponse().mHeader.respCode) && !TextUtils.isEmpty(mUrl))
                        {
                            mAuthkey = paser.getResponse().mBody.key;
                            mUrl = UrlJoint(mUrl);
                            customLoadUrl(mUrl);
                            return;
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                mWebView.loadUrl("file:///android_asset/htmlerror/default.html");
            }
        });
        
    }

    private void isShowSearchBar(String url)
    {
        // The search button appears only on classify index pages and opens SearchActivity.
        if (url.contains(CommonData.SERVER_H5_URL + "/Classify/index"))
        {
            setTitleSearchVisibility(true);
            setTitleSearchClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View arg0)
                {
                    startActivity(new Intent(WebActivity.this, SearchActivity.class));
                }
            });
        }
        else
        {
            setTitleSearchVisibility(false);
        }
    }

    /**
     * The share dialog uses the URL showing when the button is tapped, with the latest page title
     * as mShareTitle.
     */
    public void setShare(String shareStr,String imageurl)
    {
        mShareImage = imageurl;
    	mShareStr=shareStr;
    	mIvTitleRight.setImageResource(R.drawable.ico_share_txt);
        mIvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setVisibility(View.GONE);
        mIvTitleRight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                AppStatic.showShareDialog(WebActivity.this, mShareTitle, mShareStr, mWebView.getUrl(),mShareImage);
            }
        });
    }

    private String UrlJoint(String baseurl)
    {
    	String clientid	= mPreferences.getString("clientid", "");
    	if(AppStatic.isLogin() && isAppHost(baseurl)){
    		baseurl = urlModify(baseurl, "authkey=" + mAuthkey, "authkey");
    	}
    	if(null != AppStatic.bdLocation){
    		baseurl = urlModify(baseurl, "areacode=" + new AreaDao(this).getLevel3IDByLevel1Name(AppStatic.locLevel1, AppStatic.locLevel3), "areacode");
    	}
    	baseurl = urlModify(baseurl, "clientid=" + clientid, "clientid");
        return baseurl;
    }
    /**
     * Compares hosts case-insensitively with the hosts of both server URL constants and one fixed
     * host; an empty URL or one without a host returns false.
     */
    private boolean isAppHost(String url){
    	if(TextUtils.isEmpty(url)) return false;
    	String host = Uri.parse(url).getHost();
    	if(TextUtils.isEmpty(host)) return false;
    	return host.equalsIgnoreCase(Uri.parse(String.valueOf(CommonData.SERVER_H5_URL)).getHost())
    			|| host.equalsIgnoreCase(Uri.parse(String.valueOf(CommonData.SERVER_URL)).getHost())
    			|| host.equalsIgnoreCase("shop.example");
    }
    /**
     * Example with replace "authkey": "a?x=1&authkey=old&y=2" gives keyStr "authkey=old", cut at
     * the first "&", and the result is "a?x=1&authkey=new&y=2". Without a match, "a" becomes
     * "a?authkey=new" and "a?x=1" becomes "a?x=1&authkey=new". The match is a plain substring
     * search over the whole URL.
     */
    private String urlModify(String oldUrl,String modify,String replace){
    	if(TextUtils.isEmpty(oldUrl)) return oldUrl;
    	if(oldUrl.contains(replace)){
    		String keyStr = oldUrl.substring(oldUrl.indexOf(replace), oldUrl.length());
    		if (!TextUtils.isEmpty(keyStr) && keyStr.contains("&"))
            {
    			keyStr = keyStr.substring(0, keyStr.indexOf("&"));
            }
    		return oldUrl.replace(keyStr, modify);
    	}else{
    		oldUrl = oldUrl + (oldUrl.contains("?") ? "&" : "?") + modify;
    		return oldUrl;
    	}
    }
    private void goBack()
    {
        // The top entry is the current page, so it is popped and the entry under it is loaded;
        // with one or no entries the activity closes.
        if (urlStacks.size() > 1)
        {
            urlStacks.pop();
            mWebView.loadUrl(urlStacks.get(urlStacks.size() - 1));
        }
        else
        {
            finish();
        }
    }
    /**
     * After clearing, the next back press finishes the activity unless more pages have been
     * pushed.
     */
    public void clearUrlStacks(){
    	urlStacks.clear();
    }
    private void customLoadUrl(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            // Recording tempUrl lets onPageFinished recognise this URL and push it onto urlStacks.
            tempUrl = url;
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed()
    {
        goBack();
    }

    // 设置评论
    public void setComment(final String goodsCode)
    {
    	mLlTitleTab.setVisibility(View.VISIBLE);
    	mTvTitleTab.setText("商品详情");
    	mTvCommentTab.setText("评论");
        mTvCommentTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Saved on the first switch only; mUrl then holds the detail page set by
                // onPageFinished.
                if (TextUtils.isEmpty(mRemenberUrl))
                {
                    mRemenberUrl = mUrl;
                }
                findViewById(R.id.vCommentTab_title).setVisibility(View.VISIBLE);
                findViewById(R.id.vTitleTab_title).setVisibility(View.GONE);
                mTvTitleTab.setTextColor(getResources().getColor(R.color.color_gray_999));
                mTvCommentTab.setTextColor(getResources().getColor(R.color.app_color));
                mTvTitle.setVisibility(View.GONE);
                loadUrl("http://shop.example/Store/ReviewList/" + goodsCode);
            }
        });

        mTvTitleTab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                findViewById(R.id.vTitleTab_title).setVisibility(View.VISIBLE);
                findViewById(R.id.vCommentTab_title).setVisibility(View.GONE);
                mTvTitleTab.setTextColor(getResources().getColor(R.color.app_color));
                mTvCommentTab.setTextColor(getResources().getColor(R.color.color_gray_999));
                mTvTitle.setVisibility(View.GONE);
                // The detail tab reloads only after the comment tab has been visited at least
                // once.
                if (!TextUtils.isEmpty(mRemenberUrl))
                {
                    loadUrl(mRemenberUrl);
                }
            }
        });
    }

    class CustomChromeClient extends InjectedChromeClient
    {
        public CustomChromeClient(String injectedName, Class injectedCls)
        {
            super(injectedName, injectedCls);
        }

        @Override
        public void onReceivedTitle(WebView view, String t)
        {
            // The page title becomes both the title-bar text and the share title.
            mShareTitle = t;
            setTitleTxt(t);
            super.onReceivedTitle(view, t);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
               return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    class BaseWebViewClient extends WebViewClient
    {
       
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Checks run in order: online service, tel:, alipays, then every other URL.
            hideAllTitleView();
            if (url.contains("http://shop.example/OnlineService"))
            {
            	Intent intent = new Intent(WebActivity.this, ServiceWebActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            }
            else if (url.startsWith("tel:"))
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            else if (url.startsWith("alipays"))
            {
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                catch (Exception e)
                {
                    return true;
                }
            } else
            {
                // All other URLs are rewritten by UrlJoint and loaded by hand; returning true
                // keeps the WebView from loading the raw URL.
                showProgressDialog();
                mUrl = UrlJoint(url);

                WebView.HitTestResult result = view.getHitTestResult();
                // When the hit test carries an extra, the URL loads through customLoadUrl with no
                // Referer; otherwise it goes through loadUrl with the current page as Referer.
                if (result != null && result.getExtra() != null)
                {
                    customLoadUrl(mUrl);
                	return true;
                }
                loadUrl(mUrl);
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            dismissProgressDialog();
            view.getSettings().setBlockNetworkImage(false);
            showTitleViewOnly();
            mTvTitle.setVisibility(View.VISIBLE);
            // Pushes when the finished URL is the requested one or a goods page, unless already
            // stacked. Reloading a popped entry in goBack finds it still in urlStacks, so it is
            // not pushed twice.
            if ((tempUrl.equals(url) || url.toLowerCase().contains("/goods/")) && !urlStacks.contains(url))
            {
                urlStacks.push(tempUrl);
            }
            try{
            	// 调用setShareContent方法,为分享的图片和内容赋值。
                mWebView.loadUrl("javascript:setShareContent()"); // 获取到预览图信息
                
                // 调用showComment方法，获取当前页面的评论数
                mWebView.loadUrl("javascript:invokeShowComment()");
                
                // 商品详情页面的jsIntecface 设置购物车数量
                int commodityCount = new ShoppingCartUtil(WebActivity.this).getCommodityCount();
                mWebView.loadUrl("javascript:setCartCount('" + commodityCount + "')");
            } catch (Exception e) {
				e.printStackTrace();
			}
            
            
            // 是否显示搜索功能
            mUrl = url;
            isShowSearchBar(mUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            showProgressDialog();
            hideAllTitleView();
            view.getSettings().setBlockNetworkImage(true);

            // Runs before tempUrl is updated, on every page start.
            AppStatic.App2Pa1e(url);

            // Redirected loads also update tempUrl here, so onPageFinished compares against the
            // latest started URL.
            tempUrl = url;

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // The bundled error page then runs through onPageStarted and onPageFinished like any
            // page and is recorded in urlStacks.
            dismissProgressDialog();
            view.stopLoading(); // 停止加载当前页面
            view.clearView(); // 清空当前页面
            view.loadUrl("file:///android_asset/htmlerror/default.html");
        }
    }

    /**
     * Runs at each navigation; setShare or setComment must run again after a page loads for their
     * buttons to show.
     */
    private void hideAllTitleView()
    {
        mIvTitleRight.setVisibility(View.GONE);
        mTvTitleRight.setVisibility(View.GONE);
        mTvTitle.setVisibility(View.GONE);
        mLlTitleTab.setVisibility(View.GONE);
    }

    private void showTitleViewOnly()
    {
    	mIvTitleRight.setVisibility(View.GONE);
    	mTvTitleRight.setVisibility(View.GONE);
    	mTvTitle.setVisibility(View.VISIBLE);
    	mLlTitleTab.setVisibility(View.GONE);
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        if (mInstance == this)
        {
            mInstance = null;
        }
        super.onDestroy();
    }

    public void finish2()
    {
    	// Sets HomePageActivity.isTop before starting it, then closes this activity.
    	HomePageActivity.isTop = true;
        startActivity(new Intent(WebActivity.this, HomePageActivity.class));
        super.finish();
    }
    private void loadUrl(String url){
    	// The currently shown URL is sent as Referer with the new request.
    	header.put("Referer", mWebView.getUrl());
        mWebView.loadUrl(url, header);
    }
}
