/* Stand-in for the Umeng social SDK, which no registry serves: a WeChat Moments share. */
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
