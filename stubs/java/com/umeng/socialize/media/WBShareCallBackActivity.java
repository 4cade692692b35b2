/* Stand-in for the Umeng social SDK, which no registry serves: the screen Weibo answers a share to. */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
