/*
 * Bean for a discount promotion on one commodity. It holds price, ratio, phone-charge pay rate,
 * per-order and per-user limits, total and current stock, rules text and a list of customer
 * strings. All scalar values are Strings, so quantities and prices need parsing by the caller, and
 * the accessors simply read or replace each field with no validation.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class Discount {
	private String commodityCode;
	private String commodityName;
	private String promotionInfo;
	/**
	 * Kept as text; nothing here fixes its unit or format.
	 */
	private String discountPrice;
	private String phoneChargePayRate;
	private String discountRatio;
	private String discountField;
	/**
	 * Held by reference: the getter returns this same list and the setter stores the caller's
	 * list, so edits on either side are shared.
	 */
	private List<String> customerList;
	/**
	 * Per-order and per-user limits are text and are never checked here against totalStock or
	 * currentStock.
	 */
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
	public String getDiscountPrice() {
		return discountPrice;
	}
	public void setDiscountPrice(String discountPrice) {
		this.discountPrice = discountPrice;
	}
	public String getPhoneChargePayRate() {
		return phoneChargePayRate;
	}
	public void setPhoneChargePayRate(String phoneChargePayRate) {
		this.phoneChargePayRate = phoneChargePayRate;
	}
	public String getDiscountRatio() {
		return discountRatio;
	}
	public void setDiscountRatio(String discountRatio) {
		this.discountRatio = discountRatio;
	}
	public String getDiscountField() {
		return discountField;
	}
	public void setDiscountField(String discountField) {
		this.discountField = discountField;
	}
	/**
	 * Returns null until setCustomerList has been called.
	 */
	public List<String> getCustomerList() {
		return customerList;
	}
	public void setCustomerList(List<String> customerList) {
		this.customerList = customerList;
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
