/*
 * Bean for a group-buying promotion on one commodity. It carries the group price, phone-charge pay
 * rate, minimum and maximum group counts, per-order and per-user limits, stock counts, ship time
 * and rules. Every value is stored as a String and the accessors only copy it in or out, so checks
 * such as whether leastAmount has been reached must be done by the caller after parsing.
 */
package com.obvalin.cmcc.ruralitys.model;

public class GroupPurchase {
	private String commodityCode;// 商品编码
	private String commodityName;// 商品名称
	private String promotionInfo;// 促销信息
	private String groupPrice;// 团购价格，单位分 String
	private String phoneChargePayRate;// 助力贷支持率百分比
	private String leastAmount;// 最小购买队数 String 必须购买不小于最小购买队数，才算团购成功
	private String purchaseAmount;// 最大购买队数 String 起购份数，最大购买份数，当达到最大购买份数时，为团购成功
	private String perOrderNum;// 单次购买上线 String 单次购买份数
	private String perUserLimitNum; // 每用户限量 String
	private String totalStock;// 总份数 String
	private String currentStock;// 剩余份数 String
	private String shipTime;// 发货时间 String
	private String rules; // 团购规则说明 String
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
	 * Returns the raw text in fen as the field note gives it; for example "1990" reads as 19.90
	 * yuan after dividing by 100.
	 */
	public String getGroupPrice() {
		return groupPrice;
	}
	public void setGroupPrice(String groupPrice) {
		this.groupPrice = groupPrice;
	}
	public String getPhoneChargePayRate() {
		return phoneChargePayRate;
	}
	public void setPhoneChargePayRate(String phoneChargePayRate) {
		this.phoneChargePayRate = phoneChargePayRate;
	}
	public String getLeastAmount() {
		return leastAmount;
	}
	/**
	 * Accepts any text, including null, with no cross-check against purchaseAmount.
	 */
	public void setLeastAmount(String leastAmount) {
		this.leastAmount = leastAmount;
	}
	public String getPurchaseAmount() {
		return purchaseAmount;
	}
	public void setPurchaseAmount(String purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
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
	/**
	 * Stock setters do not keep currentStock at or below totalStock.
	 */
	public void setTotalStock(String totalStock) {
		this.totalStock = totalStock;
	}
	public String getCurrentStock() {
		return currentStock;
	}
	public void setCurrentStock(String currentStock) {
		this.currentStock = currentStock;
	}
	public String getShipTime() {
		return shipTime;
	}
	public void setShipTime(String shipTime) {
		this.shipTime = shipTime;
	}
	public String getRules() {
		return rules;
	}
	public void setRules(String rules) {
		this.rules = rules;
	}
	
}
