/*
 * Plain public-field holder for one commodity's name, link, price, note, image and code, all
 * strings.
 */
package com.obvalin.cmcc.ruralitys.model;

public class CommodiityInfo{
    public String name;
    public String url;
    public String price;
    public String note;
    public String image;
    public String code;
}
