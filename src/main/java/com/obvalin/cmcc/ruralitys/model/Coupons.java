package com.obvalin.cmcc.ruralitys.model;

/**
 * 优惠券实体
 */
public class Coupons {

    /**
     * 优惠券编号
     */
    public String code;
    /**
     * 优惠券说明
     */
    public String name;
    /**
     * 优惠券状态
     */
    public String state;
    /**
     * 面值
     */
    public String value;
    /**
     * 开始时间
     */
    public String startTime;
    /**
     * 结束时间
     */
    public String endTime;
    /**
     * 购买人号码
     */
    public String buyerPhone;
    /**
     * 使用门槛
     */
    public String limitValue;
    /**
     * 使用门槛的方式
     */
    public String useLimit;
    /**
     * 使用门槛的详细内容
     */
    public String useLimitDetail;
    /**
     * 优惠券类型
     */
    public String classType;
    /**
     * 下单时是否选中(本地)
     */
    public boolean isSelect;
}
