/*
 * Bean for a presale promotion on one commodity. It holds presale and current prices, gradient
 * tiers, deposit settings, minimum and maximum group counts, per-order and per-user limits, stock
 * counts, ship time, rules and a process message. All scalar values are Strings; the getters and
 * setters store and return them as given, so price arithmetic and limit checks happen in callers.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class Presale {
	private String commodityCode;// 商品编码
	private String commodityName;// 商品名称
	private String promotionInfo;// 促销信息
	/**
	 * Tier list held by reference and null until set.
	 */
	private List<PresaleGradientInfo> presaleGradientInfoList;
	private String presalePrice;// 团购价格，单位分 String
	private String currentPrice;// 现货价格 当前商品价格，团购结束后的正常售价
	private String phoneChargePayRate;// 助力贷支持率百分比
	private String isPrepaid;// 是否键入定金 String 是/否
	private String deposit;// 定金
	private String leastAmount;// 最小购买队数 String 必须购买不小于最小购买队数，才算团购成功
	private String purchaseAmount;// 最大购买队数 String 起购份数，最大购买份数，当达到最大购买份数时，为团购成功
	private String perOrderNum; // 单次购买份数 String 单次购买份数
	private String perUserLimitNum; // 每用户限量 String
	private String totalStock;// 总份数 String
	private String currentStock;// 剩余份数 String
	private String shipTime;// 发货时间 String
	/**
	 * Rules and processMsg are free text with no fixed format here.
	 */
	private String rules;
	private String processMsg;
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
	public List<PresaleGradientInfo> getPresaleGradientInfoList() {
		return presaleGradientInfoList;
	}
	/**
	 * Stores the caller's list reference, so later edits to it show through the getter.
	 */
	public void setPresaleGradientInfoList(
			List<PresaleGradientInfo> presaleGradientInfoList) {
		this.presaleGradientInfoList = presaleGradientInfoList;
	}
	/**
	 * Text in fen per the field note; "5000" reads as 50.00 yuan after dividing by 100.
	 */
	public String getPresalePrice() {
		return presalePrice;
	}
	public void setPresalePrice(String presalePrice) {
		this.presalePrice = presalePrice;
	}
	public String getPhoneChargePayRate() {
		return phoneChargePayRate;
	}
	public void setPhoneChargePayRate(String phoneChargePayRate) {
		this.phoneChargePayRate = phoneChargePayRate;
	}
	public String getIsPrepaid() {
		return isPrepaid;
	}
	public void setIsPrepaid(String isPrepaid) {
		this.isPrepaid = isPrepaid;
	}
	/**
	 * Returned as stored; no link to isPrepaid is enforced, as the two are independent fields.
	 */
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	public String getLeastAmount() {
		return leastAmount;
	}
	/**
	 * Accepts any text; leastAmount is never compared with purchaseAmount here.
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
	/**
	 * No unit note is attached to currentPrice; it is passed through exactly as stored.
	 */
	public String getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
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
	public String getShipTime() {
		return shipTime;
	}
	public void setShipTime(String shipTime) {
		this.shipTime = shipTime;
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
	public String getProcessMsg() {
		return processMsg;
	}
	public void setProcessMsg(String processMsg) {
		this.processMsg = processMsg;
	}
	
}
