/* Stand-in for the Umeng social SDK, which no registry serves: a platform counts as signed in once UMSocialService signed it in. */
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public class OauthHelper {

	/** The platforms signed in by UMSocialService.doOauthVerify. */
	public static final Set<SHARE_MEDIA> signedIn = EnumSet.noneOf(SHARE_MEDIA.class);

	public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
		return signedIn.contains(platform);
	}
}
