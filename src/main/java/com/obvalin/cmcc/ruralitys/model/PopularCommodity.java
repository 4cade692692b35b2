/*
 * Popular-commodity entry that can be turned into a HotPointInfo for display.
 */
package com.obvalin.cmcc.ruralitys.model;

public class PopularCommodity{
    public String code;
    public String url;
    public String poster;
    public String tagIcon;

    /**
     * Copies poster to image, url to url and tagIcon to icon. code is not carried over, and any
     * null here replaces HotPointInfo's empty-string default.
     */
    public HotPointInfo toHotPoint() {
        HotPointInfo info = new HotPointInfo();
        info.image = poster;
        info.url = url;
        info.icon = tagIcon;
        return info;
    }
}
