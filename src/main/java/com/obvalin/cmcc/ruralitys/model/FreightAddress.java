/*
 * Shipping address record with receiver contact, area code and name, street detail and two
 * per-object flags. It is Serializable because the Serializable Order holds one as a field.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class FreightAddress implements Serializable {

	/**
	 * Fixed at 1 so data written by one build still reads in another while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String freightCode;
	private String receiverName;
	private String receiverMobile;
	private String postCode;
	private String areaCode;
	private String areaName;
	private String detailedAddress;
	/**
	 * A new object defaults to 0, which is not the default-address marker.
	 */
	private int isDefault; // 1:默认地址
	/**
	 * Selection state kept on the object itself and serialized with the other fields.
	 */
	private boolean selected;
	/**
	 * Getter only, so it stays false unless set by some path other than these methods.
	 */
	private boolean alloewd;

	public String getFreightCode() {
		return freightCode;
	}

	public void setFreightCode(String freightCode) {
		this.freightCode = freightCode;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getDetailedAddress() {
		return detailedAddress;
	}

	public void setDetailedAddress(String detailedAddress) {
		this.detailedAddress = detailedAddress;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isAlloewd() {
		return alloewd;
	}

}
