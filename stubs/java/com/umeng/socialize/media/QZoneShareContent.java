/* Stand-in for the Umeng social SDK, which no registry serves: a Qzone share. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
