package com.obvalin.cmcc.ruralitys.model;

/**
 * Function:梯田攻略
 */
public class SpecialtyStrategy {
    /**
     * Public fields with no accessors; each stays null until assigned.
     */
    public String id; // 编号
    public String name;  //名称
    public String image; //图片
    public String url;  //链接
    public String summary;//说明
    public String content;
}
