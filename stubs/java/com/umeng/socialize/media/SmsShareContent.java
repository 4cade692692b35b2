/* Stand-in for the Umeng social SDK, which no registry serves: an SMS share. */
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
