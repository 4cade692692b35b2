/*
 * Serializable recommendation entry with image, link, type and identifier. image and url default
 * to empty strings. toHotPoint copies name, image, url and RecommendId into a new HotPointInfo,
 * leaving type and nativeUrl behind.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;

public class RecommendInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    //图片名称
    public String name;

    //图片链接地址
    public String image = "";
    //URL
    public String url = "";
    //1为商品，2为URL，3为专区
    public int type;
    //商品或专区的标识
    public String RecommendId;
    //原生页面地址
    public String nativeUrl;

    public HotPointInfo toHotPoint() {
        HotPointInfo info = new HotPointInfo();
        info.image = image;
        info.url = url;
        info.RecommendId = RecommendId;
        info.name = name;
        return info;
    }
}
