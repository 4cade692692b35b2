/*
 * Public-field holder for a featured commodity's link, images, code, name, prices and sale string.
 */
package com.obvalin.cmcc.ruralitys.model;

public class HighQualityCommodity{
    /**
     * url and buyUrl default to "" so they are non-null until assigned; the other fields start
     * null.
     */
    public String url = "";
    public String image;
    public String typeIcon;
    public String code;
    public String name;
    public String buyUrl = "";
    public String marketPrice;
    public String price;
    public String sale;
}
