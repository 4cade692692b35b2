/*
 * Shop contact details; the office phone can only be read, while the address can also be replaced.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 商家
 */
public class Merchant {

	private String officePhone;
	private String address;

	public String getOfficePhone() {
		return officePhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
