/* Stand-in for the Umeng social SDK, which no registry serves: the screen WeChat answers a share to. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
