/*
 * Two string keys, per their comments, for the home page image scale cache and image cache.
 */
package com.obvalin.cmcc.ruralitys.common;

public class ShareperferenceConstant {
    /**
     * 首页图片比例缓存
     */
    public static String HOME_ONE_AD_SCALE = "homeonefragemntadscale";
    
    /**
     * 首页图片缓存
     */
    public static String HOME_ONE_AD_CACHE = "homeonefragemntcache";
}
