/*
 * Bean for a trial-purchase promotion on one commodity. It holds a trial price, phone-charge pay
 * rate, a list of trial periods, per-order and per-user limits, total and current stock and rules.
 * All scalar fields are Strings, set and read without validation, so numeric use requires parsing
 * by the caller.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class GoodsTry {
	private String commodityCode;
    private String commodityName;
    private String promotionInfo;
    /**
     * Price kept as text; no unit is enforced here.
     */
    private String goodsTryPrice;
    private String phoneChargePayRate;
    /**
     * Period list shared by reference with whoever set it; it is null until the setter runs.
     */
    private List<GoodsTryPeriod> goodsTryPeriodList;
    private String perOrderNum;
    private String perUserLimitNum;
    private String totalStock;
    private String currentStock;
    private String rules;
	public String getCommodityCode() {
		return commodityCode;
	}
	public void setCommodityCode(String commodityCode) {
		this.commodityCode = commodityCode;
	}
	public String getCommodityName() {
		return commodityName;
	}
	public void setCommodityName(String commodityName) {
		this.commodityName = commodityName;
	}
	public String getPromotionInfo() {
		return promotionInfo;
	}
	public void setPromotionInfo(String promotionInfo) {
		this.promotionInfo = promotionInfo;
	}
	public String getGoodsTryPrice() {
		return goodsTryPrice;
	}
	public void setGoodsTryPrice(String goodsTryPrice) {
		this.goodsTryPrice = goodsTryPrice;
	}
	public String getPhoneChargePayRate() {
		return phoneChargePayRate;
	}
	public void setPhoneChargePayRate(String phoneChargePayRate) {
		this.phoneChargePayRate = phoneChargePayRate;
	}
	/**
	 * Returns the stored list, not a copy.
	 */
	public List<GoodsTryPeriod> getGoodsTryPeriodList() {
		return goodsTryPeriodList;
	}
	/**
	 * Accepts any list, including null or an empty one, without checks.
	 */
	public void setGoodsTryPeriodList(List<GoodsTryPeriod> goodsTryPeriodList) {
		this.goodsTryPeriodList = goodsTryPeriodList;
	}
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
