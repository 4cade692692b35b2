/*
 * Opens a top-up payment page in a WebView by posting a signed form. run gathers the Wi-Fi IP, the
 * SI code, the logged-in user's username, the order number and two empty URLs. It joins them as
 * key=value pairs in key order, adds an MD5 signature and the sign method, and posts the result to
 * the top-up URL. Any exception is printed and dropped.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.webkit.WebView;

import com.obvalin.aic.util.MD5Encode;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.util.EncodingUtils;

public class PayUtil {
	private WebView mWebView;
	private Context mContext;
	public PayUtil(Context cxt,WebView webView){
		mContext=cxt;
		mWebView=webView;
	}
	public void run(String orderNumber) {
		try {
			String secretKey = CommonData.SECRETKEY_TOPUPFEE;

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("customerIp", getIP());
			params.put("siCode", CommonData.SI_Code);
			params.put("customerPhone", AppStatic.userInfo.getUsername());
			params.put("orderNumber", orderNumber);
			params.put("callbackUrl", "");
			params.put("merchantUrl", "");

			// 自然排序TreeMap
			TreeMap<String, String> treeMap = new TreeMap<String, String>(params);

			// Keys come out in ascending order (callbackUrl, customerIp, customerPhone,
			// merchantUrl, orderNumber, siCode), and the signature depends on that order.
			Set<String> set = treeMap.keySet();
			Iterator<String> it = set.iterator();

			String postStr = "";

			while (it.hasNext()) {
				String key = it.next();// 获得key
				String val = treeMap.get(key);// 获得value
				postStr += key + "=" + val + "&";
			}
			// Drops the trailing & left by the loop; six pairs are always present, so one is
			// found.
			postStr = postStr.substring(0, postStr.lastIndexOf("&"));
			System.out.println("签名之前post到webView的数据是：" + postStr);
			// The signed text is the sorted pairs, then &, then the lowercased MD5 string of the
			// secret key; only the resulting signature is sent, not the key digest.
			String md5Password = MD5Encode.byte2String(MD5Encode.md5(secretKey.getBytes())).toLowerCase();
			String postStr2=postStr+"&"+md5Password;
			String signature = MD5Encode.byte2String(MD5Encode.md5(postStr2.getBytes())).toLowerCase();
			postStr +="&signature="+signature+"&signMethod=MD5";
			mWebView.postUrl(CommonData.URL_TOPUPFEE,EncodingUtils.getBytes(postStr, "base64"));
			System.out.println("签名之后post到webView的数据是：" + postStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getIP() {
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		int ip = wifiinfo.getIpAddress();
		// Reads the int from the high byte to the low one; for example, 0x0A000001 becomes
		// 10.0.0.1.
		String ipStr = ((ip >> 24) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 8) & 0xff) + "." + (ip & 0xff);
		return ipStr;
	}
}
