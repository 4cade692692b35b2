/*
 * Bean for a gift-with-purchase promotion on one commodity. It holds gradient tiers, a per-user
 * limit, stock counts, flags for multiple and stacked purchase, rules and a phone-charge pay rate.
 * Every field is private with a plain getter and setter. The flags and counts stay Strings, so
 * comparing isMultiply with "1", or parsing stock, is left to the caller.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class GivePresent {
	private String commodityCode;// 商品编码
	private String commodityName;// 商品名称
	private String promotionInfo;// 促销信息
	/**
	 * Tier list shared by reference with whoever set it; null until set.
	 */
	private List<GivePresentGradientInfo> givePresentGradientInfoList;
	private String perUserLimitNum; // 每用户限量 String
	private String totalStock;// 总份数 String
	private String currentStock;// 剩余份数 String
	private String isMultiply; // 是否能成倍购 String 0:否;1:能
	private String isSingleOrder;// 是否能叠加购 String 0: 1:能
	private String rules; // 规则说明 String
	private String phoneChargePayRate;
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
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<GivePresentGradientInfo> getGivePresentGradientInfoList() {
		return givePresentGradientInfoList;
	}
	/**
	 * Stores the caller's list reference, so later changes to that list show through the getter.
	 */
	public void setGivePresentGradientInfoList(
			List<GivePresentGradientInfo> givePresentGradientInfoList) {
		this.givePresentGradientInfoList = givePresentGradientInfoList;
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
	/**
	 * Remaining stock is never compared with totalStock here.
	 */
	public String getCurrentStock() {
		return currentStock;
	}
	public void setCurrentStock(String currentStock) {
		this.currentStock = currentStock;
	}
	public String getIsMultiply() {
		return isMultiply;
	}
	public void setIsMultiply(String isMultiply) {
		this.isMultiply = isMultiply;
	}
	public String getIsSingleOrder() {
		return isSingleOrder;
	}
	public void setIsSingleOrder(String isSingleOrder) {
		this.isSingleOrder = isSingleOrder;
	}
	public String getRules() {
		return rules;
	}
	public void setRules(String rules) {
		this.rules = rules;
	}
	public String getPhoneChargePayRate() {
		return phoneChargePayRate;
	}
	public void setPhoneChargePayRate(String phoneChargePayRate) {
		this.phoneChargePayRate = phoneChargePayRate;
	}
	
}
