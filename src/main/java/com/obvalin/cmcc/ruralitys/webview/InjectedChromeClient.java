package com.obvalin.cmcc.ruralitys.webview;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向页面注入名为 injectedName 的JS对象。页面调用它的方法时，以 prompt 传来
 * {"method":方法名,"args":[参数...]}，由 onJsPrompt 调用 injectedCls 中同名的公共静态方法
 * (第一个参数为WebView，其余为String)，返回值作为 prompt 的结果。
 */
public class InjectedChromeClient extends WebChromeClient {

	private Class mInjectedCls;
	private String mJs;

	public InjectedChromeClient(String injectedName, Class injectedCls) {
		mInjectedCls = injectedCls;
		StringBuilder js = new StringBuilder("javascript:(function(){var o={};");
		for (Method m : injectedCls.getDeclaredMethods()) {
			if (Modifier.isPublic(m.getModifiers()) && Modifier.isStatic(m.getModifiers())) {
				js.append("o.").append(m.getName()).append("=function(){return prompt(JSON.stringify({method:'")
						.append(m.getName()).append("',args:Array.prototype.slice.call(arguments)}));};");
			}
		}
		mJs = js.append("window.").append(injectedName).append("=o;})()").toString();
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress > 25) {
			view.loadUrl(mJs);
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		view.loadUrl(mJs);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		try {
			JSONObject call = new JSONObject(message);
			JSONArray args = call.getJSONArray("args");
			for (Method m : mInjectedCls.getMethods()) {
				if (m.getName().equals(call.getString("method"))
						&& m.getParameterTypes().length == args.length() + 1) {
					Object[] values = new Object[args.length() + 1];
					values[0] = view;
					for (int i = 0; i < args.length(); i++) {
						values[i + 1] = args.isNull(i) ? null : args.getString(i);
					}
					Object ret = m.invoke(null, values);
					result.confirm(ret == null ? "" : ret.toString());
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!(e instanceof JSONException)) {
				result.cancel();
				return true;
			}
		}
		return super.onJsPrompt(view, url, message, defaultValue, result);
	}
}
