/*
 * Parameter set for saving an order: transport, price and discount values as text, buyer contact,
 * both addresses, the item lines, payment, remark, invoice and source fields. It only holds
 * values, with no checks or derived fields. Unlike Order it is not Serializable, and it keeps its
 * lines in a field named orderUnit where Order uses orderUnitList, so any name-based mapping sees
 * the two differently.
 */
package com.obvalin.cmcc.ruralitys.parser;

import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.model.RepoAddress;

import java.util.List;

/**
 * 保存订单的参数
 */
public class SaveOrder {

	private String transportType;
	private String transportFee;
	private String plusPrice;
	/**
	 * couponCode, payAccount, payUser and attachment have getters but no setters, so they stay
	 * null unless assigned by some path other than this class's methods.
	 */
	private String couponCode;
	private String specialOffer;
	/**
	 * All money values here are text, and nothing checks that totalPrice agrees with the item
	 * lines, the transport fee or the offer.
	 */
	private String totalPrice;
	private String userName;
	private String userPhone;
	/**
	 * Both addresses are kept exactly as given, with no check that either is set.
	 */
	private FreightAddress freightAddress;
	private RepoAddress repoAddress;
	/**
	 * Holds the list passed in by reference, so later edits to that list show up here.
	 */
	private List<OrderUnit> orderUnit;
	private String payType;
	private String remark;
	private String invoiceSubject;
	private String invoiceType;
	private String invoiceInfo;
	private String comeFrom;
	private String payAccount;
	private String payUser;
	private String attachment;

	public String getTransportType() {
		return transportType;
	}

	public void setTransportType(String transportType) {
		this.transportType = transportType;
	}

	public String getTransportFee() {
		return transportFee;
	}

	public void setTransportFee(String transportFee) {
		this.transportFee = transportFee;
	}

	public String getPlusPrice() {
		return plusPrice;
	}

	public void setPlusPrice(String plusPrice) {
		this.plusPrice = plusPrice;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public String getSpecialOffer() {
		return specialOffer;
	}

	public void setSpecialOffer(String specialOffer) {
		this.specialOffer = specialOffer;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public FreightAddress getFreightAddress() {
		return freightAddress;
	}

	public void setFreightAddress(FreightAddress freightAddress) {
		this.freightAddress = freightAddress;
	}

	public RepoAddress getRepoAddress() {
		return repoAddress;
	}

	public void setRepoAddress(RepoAddress repoAddress) {
		this.repoAddress = repoAddress;
	}

	public List<OrderUnit> getOrderUnit() {
		return orderUnit;
	}

	public void setOrderUnit(List<OrderUnit> orderUnit) {
		this.orderUnit = orderUnit;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInvoiceSubject() {
		return invoiceSubject;
	}

	public void setInvoiceSubject(String invoiceSubject) {
		this.invoiceSubject = invoiceSubject;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceInfo() {
		return invoiceInfo;
	}

	public void setInvoiceInfo(String invoiceInfo) {
		this.invoiceInfo = invoiceInfo;
	}

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public String getPayUser() {
		return payUser;
	}

	public String getAttachment() {
		return attachment;
	}

}
