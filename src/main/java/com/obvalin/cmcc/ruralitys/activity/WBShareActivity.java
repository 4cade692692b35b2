package com.obvalin.cmcc.ruralitys.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 分享到新浪微博回调界面
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
