/*
 * Bean for one price tier: a tier number, a name and a price, all Strings. The price accessors
 * getGradientPrice and setGradientPrice read and write the field gradientPrice1.
 */
package com.obvalin.cmcc.ruralitys.model;

public class GradientPrice {
	private String gradientNumber;
	private String gradientName;
	private String gradientPrice1;
	public String getGradientName() {
		return gradientName;
	}
	public void setGradientName(String gradientName) {
		this.gradientName = gradientName;
	}
	public String getGradientNumber() {
		return gradientNumber;
	}
	public void setGradientNumber(String gradientNumber) {
		this.gradientNumber = gradientNumber;
	}
	public String getGradientPrice() {
		return gradientPrice1;
	}
	public void setGradientPrice(String gradientPrice) {
		this.gradientPrice1 = gradientPrice;
	}
	
}
