/*
 * Static methods that let pages in a WebView reach native code: opening the login screen, showing
 * a share dialog, keeping string values in a private preferences file, returning a result to the
 * activity that started WebActivity, adding to the cart, and opening other screens. Most calls go
 * through the static WebActivity.mInstance, so that activity must exist before a page calls them;
 * the rest use the WebView's own context. Adding to the cart depends on login state: a logged-in
 * user's cart is queried through ShoppingCartUtil with a listener, while a guest's item is stored
 * locally. Both paths push the new item count back to the page by running its setCartCount script.
 */
package com.obvalin.cmcc.ruralitys.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.CartActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.OrderListActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.Commodity;
import com.obvalin.cmcc.ruralitys.model.QueryCartModel;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 当WebView进行加载网页时，为Webview本身添加一个JavaScript接口，则JS就可以通过此接口来调用本地代码
 */
public class HostJsScope
{
    @JavascriptInterface
    public static void login(WebView webView)
    {
        // The login screen opens only when no user is logged in; otherwise the call does nothing.
        if (!AppStatic.isLogin())
        {
            webView.getContext().startActivity(
                    new Intent(webView.getContext(), LoginActivity.class));
        }
    }

    @JavascriptInterface
    public static void share(WebView webView, String title, String content,
            String url, String imgUrl)
    {
        String tt = ""; // 分享的标题
        String cc = ""; // 分享的内容
        String uu = ""; // 分享的链接
        String ii = ""; // 分享的图片
        // TextUtils.isEmpty is true for both null and "", so each missing argument keeps its ""
        // default and the dialog never gets null.
        if (!TextUtils.isEmpty(title)) tt = title;
        if (!TextUtils.isEmpty(content)) cc = content;
        if (!TextUtils.isEmpty(url)) uu = url;
        if (!TextUtils.isEmpty(imgUrl)) ii = imgUrl;

        // The content is passed before the title here, matching the order showShareDialog takes.
        AppStatic.showShareDialog(WebActivity.mInstance, cc, tt, uu, ii);
    }

    @JavascriptInterface
    public static void setValue(WebView webView, String key, String value)
    {
        // setValue and getValue open the same private preferences file, so getValue reads back
        // whatever setValue stored; commit writes the value synchronously.
        SharedPreferences localSP = WebActivity.mInstance.getSharedPreferences(
                "com.obvalin.cmcc.ruralitys", WebActivity.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = localSP.edit();
        localEditor.putString(key, value);
        localEditor.commit();
    }

    @JavascriptInterface
    public static String getValue(WebView webView, String key)
    {
        SharedPreferences localSP = WebActivity.mInstance.getSharedPreferences(
                "com.obvalin.cmcc.ruralitys", WebActivity.MODE_PRIVATE);
        // A key that was never set reads as "" rather than null.
        String temp = localSP.getString(key, "");
        return temp;
    }

    @JavascriptInterface
    public static void reLoad(WebView webView)
    {
        // This goes back one page in the WebView history rather than reloading the current page.
        webView.goBack();
    }

    @JavascriptInterface
    public static void callbackOK(WebView webView, String openId, String nickName,
            String headImg)
    {
        // The activity that started WebActivity for a result reads these three extras when
        // RESULT_OK comes back.
        Intent data = new Intent();
        data.putExtra("openId", openId);
        data.putExtra("nickName", nickName);
        data.putExtra("headImg", headImg);
        WebActivity.mInstance.setResult(Activity.RESULT_OK, data);
        WebActivity.mInstance.finish();
    }

    @JavascriptInterface
    public static void callbackError(WebView webView, String errorInfo)
    {
        // A duration of 0 is Toast.LENGTH_SHORT, and setResult(0) is the same as RESULT_CANCELED.
        Toast.makeText(WebActivity.mInstance, errorInfo, 0).show();
        WebActivity.mInstance.setResult(0);
        WebActivity.mInstance.finish();
    }

    @JavascriptInterface
    public static void getShareContent(WebView webView, String content,
            String imageUrl)
    {
        // Stores the page's share content and image on WebActivity for a later share.
        WebActivity.mInstance.setShare(content, imageUrl);
    }

    public static void showComment(WebView webView, String orderCode)
    {
        WebActivity.mInstance.setComment(orderCode);
    }

    public static void close(WebView webView)
    {
        WebActivity.mInstance.finish();
    }

    @SuppressLint("NewApi")
    public static void close2(WebView webView)
    {
        // The cast requires the WebView to be hosted by a BaseActivity.
        BaseActivity activity = (BaseActivity) webView.getContext();
        activity.startActivity(new Intent(activity, HomePageActivity.class));
        // HomePageActivity.mInstance must already be set; the home tab is selected before this
        // page finishes.
        HomePageActivity.mInstance.setCurrentToHome();
        activity.finish();
    }

    public static void clearUrl(WebView webView)
    {
        WebActivity.mInstance.clearUrlStacks();
    }

    public static void shopCartInsert(final WebView webView, String json)
    {
        final ShoppingCartUtil cartUtil = new ShoppingCartUtil(
                WebActivity.mInstance);
        Gson gson = new Gson();
        // The parsed commodity is used on both the logged-in and guest paths.
        Commodity commodity = gson.fromJson(json, Commodity.class);
        if (AppStatic.isLogin())
        {
            // The request holds a single entry for this commodity's code with a quantity of 1.
            QueryCartModel cart = new QueryCartModel();
            cart.code = commodity.getCode();
            cart.num = 1;
            List<QueryCartModel> list = new ArrayList<QueryCartModel>();
            list.add(cart);
            int orderType = 2;
            cartUtil.queryCart(list, orderType);
            cartUtil.setOnReturnListener(new ShoppingCartUtil.OnReturnListener()
            {
                @Override
                public void onReturnSuc()
                {
                    // On success the count comes from the same cartUtil that ran the query and is
                    // sent to the page.
                    WebActivity.mInstance.showShortToast("加入购物车成功！");
                    int count = cartUtil.getCommodityCount();
                    // With a count of 3 the page runs javascript:setCartCount('3').
                    webView.loadUrl("javascript:setCartCount('" + count + "')");
                }

                @Override
                public void onReturnErr()
                {
                    WebActivity.mInstance.showShortToast("加入购物车失败！");
                }
            });
        } else
        {
            // For a guest the commodity is stored locally, and the result picks which toast is
            // shown.
            boolean res = new ShoppingCartUtil(WebActivity.mInstance).insert(
                    commodity);
            if (res)
            {
                WebActivity.mInstance.showShortToast("加入购物车成功！");
            } else
            {
                WebActivity.mInstance.showShortToast("加入购物车失败！");
            }
            // The count is read and sent to the page even when the insert failed, so the page
            // always shows the current total.
            int count = new ShoppingCartUtil(WebActivity.mInstance)
                    .getCommodityCount();
            webView.loadUrl("javascript:setCartCount('" + count + "')");
        }
    }

    public static void toShopCart(WebView webView)
    {
        // These navigation methods start the target screen from the WebView's context and leave
        // the current page open.
        webView.getContext().startActivity(
                new Intent(webView.getContext(), CartActivity.class));
    }

    public static void getShopCartCount(WebView webView)
    {
    }

    public static void toOrderList(WebView webView)
    {
        webView.getContext().startActivity(
                new Intent(webView.getContext(), OrderListActivity.class));
    }
}
