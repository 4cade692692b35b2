/*
 * Public-field record for a village: ids, names, coordinates, images, video link and text content.
 */
package com.obvalin.cmcc.ruralitys.model;

public class Village {
    public String id;
    public String headerImgUrl;
    /**
     * infoImg defaults to "", while every other field starts null.
     */
    public String infoImg = "";
    public String villageName;
    public String townName;
    public String name;
    public String coords;
    public String content;
    public String locationId;
    public String countryName;
    public String videoUrl;
    public String introduction;
}
