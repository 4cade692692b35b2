/*
 * Describes one flash-sale commodity as private properties reached through plain getters and
 * setters that store and return values unchanged, with no checks, defaults or conversion. Prices,
 * rates, purchase limits and stock counts are all kept as strings, so any arithmetic or comparison
 * is left to the caller after parsing.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

/**
 * 秒杀商品的详情
 *
 */
public class ShoppingRush {

    private String commodityCode;			//	商品编码
    private String commodityName;			//	商品名称
    private String promotionInfo;			//	广告语
    /**
     * Held as text such as "9.90"; summing or comparing prices needs a conversion like new
     * BigDecimal, which throws on null or empty text.
     */
    private String shoppingRushPrice;		//	秒杀单价(商品参考价格)
    private String phoneChargePayRate;		//	话费支付抵用比例(话费抵用价格)
    /**
     * Null until set.
     */
    private List<ShoppingRushPeriod> shoppingRushPeriodList;//	秒杀场次列表
    /**
     * Both limits are strings; a check such as quantity <= Integer.parseInt(perOrderNum) throws
     * NumberFormatException when the value is null or not a whole number.
     */
    private String perOrderNum;				// 每单购买上限数量
    private String perUserLimitNum;			// 每个用户购买上限数量
    /**
     * The two stock values are not tied together here; any bound between them has to be kept by
     * whoever fills or reads this object.
     */
    private String totalStock;			// 总库存
    private String currentStock;		// 已经秒杀的数量
    private String rules;		// 秒杀规则

    /**
     * @return commodityCode 商品编码
     */
    public String getCommodityCode() {
        return commodityCode;
    }
    /**
     * @param commodityCode 商品编码
     */
    public void setCommodityCode(String commodityCode) {
        this.commodityCode = commodityCode;
    }
    /**
     * @return commodityName 商品名称
     */
    public String getCommodityName() {
        return commodityName;
    }
    /**
     * @param commodityName 商品名称
     */
    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }
    /**
     * @return promotionInfo 广告语
     */
    public String getPromotionInfo() {
        return promotionInfo;
    }
    /**
     * @param promotionInfo 广告语
     */
    public void setPromotionInfo(String promotionInfo) {
        this.promotionInfo = promotionInfo;
    }
    /**
     * @return shoppingRushPrice 秒杀单价
     */
    public String getShoppingRushPrice() {
        return shoppingRushPrice;
    }
    /**
     * @param shoppingRushPrice 秒杀单价
     */
    public void setShoppingRushPrice(String shoppingRushPrice) {
        this.shoppingRushPrice = shoppingRushPrice;
    }
    /**
     * @return phoneChargePayRate 话费支付抵用比例
     */
    public String getPhoneChargePayRate() {
        return phoneChargePayRate;
    }
    /**
     * @param phoneChargePayRate 话费支付抵用比例
     */
    public void setPhoneChargePayRate(String phoneChargePayRate) {
        this.phoneChargePayRate = phoneChargePayRate;
    }
    /**
     * @return shoppingRushPeriodList 秒杀场次列表
     */
    public List<ShoppingRushPeriod> getShoppingRushPeriodList() {
        return shoppingRushPeriodList;
    }
    /**
     * @param shoppingRushPeriodList 秒杀场次列表
     */
    public void setShoppingRushPeriodList(
            List<ShoppingRushPeriod> shoppingRushPeriodList) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list are
        // visible through the getter.
        this.shoppingRushPeriodList = shoppingRushPeriodList;
    }
    /**
     * The limit and stock accessors below pass strings through untouched; blank or missing values
     * come back exactly as they were set.
     */
    public String getPerOrderNum() {
        return perOrderNum;
    }
    public void setPerOrderNum(String perOrderNum) {
        this.perOrderNum = perOrderNum;
    }
    public String getPerUserLimitNum() {
        return perUserLimitNum;
    }
    public void setPerUserLimitNum(String perUserLimitNum) {
        this.perUserLimitNum = perUserLimitNum;
    }
    public String getTotalStock() {
        return totalStock;
    }
    public void setTotalStock(String totalStock) {
        this.totalStock = totalStock;
    }
    public String getCurrentStock() {
        return currentStock;
    }
    public void setCurrentStock(String currentStock) {
        this.currentStock = currentStock;
    }
    public String getRules() {
        return rules;
    }
    public void setRules(String rules) {
        this.rules = rules;
    }


}
