/*
 * Reuses ServiceWebActivity's WebView setup, but instead of loading a URL extra it hands the
 * WebView and the "orderCode" extra to PayUtil.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.webkit.WebView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.utils.PayUtil;

/**
 * 订单支付页：向支付网关提交签名后的订单表单
 */
public class PayWebViewActivity extends ServiceWebActivity {

	@Override
	protected void initData() {
		setTitleTxt("订单支付");
		new PayUtil(this, (WebView) findViewById(R.id.webview)).run(getIntent().getStringExtra("orderCode"));
	}
}
