package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

/**
 * Function:梯田商家
 */
public class SpeacialtyInfo {
    public String name; // 商家名称
    public String code; // 编号
    public String image;//图片
    public String url; //广播滚动图片地址
    /**
     * Stays null unless assigned; no empty list is created by default.
     */
    public List<Commodity2> tyshhCommodity;//商品列表
}
