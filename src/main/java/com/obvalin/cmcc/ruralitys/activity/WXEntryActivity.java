/*
 * Receives WeChat callbacks through Umeng's WXCallbackActivity and adds no behaviour of its own.
 */
package com.obvalin.cmcc.ruralitys.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
