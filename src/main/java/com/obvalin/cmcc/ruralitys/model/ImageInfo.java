package com.obvalin.cmcc.ruralitys.model;

/**
 * Two public fields, both null until assigned.
 */
public class ImageInfo {
    /*
     * ImgUrl       图片链接地址
     * Intro        图片简介
     * */
    public String ImgUrl;
    public String Intro;
}
