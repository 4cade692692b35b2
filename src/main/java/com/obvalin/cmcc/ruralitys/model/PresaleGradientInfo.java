/*
 * Bean for one presale tier: a threshold value, a type code, a present price and its units, all
 * Strings. The type code is kept as the raw digit string listed on gradientType, so turning "3"
 * into coupons, for example, is left to the caller.
 */
package com.obvalin.cmcc.ruralitys.model;

public class PresaleGradientInfo {
	private String gradientNumber;// 梯度值
	private String gradientType;//梯度类型；String 0：免邮费；1：助力贷；2：V币；3：优惠券；4：积分；5：喜豆；6：资源币；7：积宝
	private String presentPrice;
	private String presentPriceUnits;
	public String getGradientNumber() {
		return gradientNumber;
	}
	public void setGradientNumber(String gradientNumber) {
		this.gradientNumber = gradientNumber;
	}
	public String getGradientType() {
		return gradientType;
	}
	public void setGradientType(String gradientType) {
		this.gradientType = gradientType;
	}
	public String getPresentPrice() {
		return presentPrice;
	}
	public void setPresentPrice(String presentPrice) {
		this.presentPrice = presentPrice;
	}
	public String getPresentPriceUnits() {
		return presentPriceUnits;
	}
	public void setPresentPriceUnits(String presentPriceUnits) {
		this.presentPriceUnits = presentPriceUnits;
	}
	
}
