/*
 * Order record for display: code, state, prices, validity time, item lines, both addresses and
 * transport details. It is Serializable, so every object it holds, including each list element,
 * must also be serializable at run time.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

	/**
	 * Fixed version id so serialized orders stay readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String orderCode;
	private String orderState; // 0:待付款 1:待发货 2:待收货 4:已关闭 8:待评论
	/**
	 * Text in fen like the product price, so "2500" is 25.00 yuan.
	 */
	private String totalPrice; // 分
	private String plusPrice;
	private String orderValidTime;
	private List<OrderUnit> orderUnitList;
	private FreightAddress freightAddress;
	private RepoAddress repoAddress;
	private Transportation transportation;

	public String getOrderCode() {
		return orderCode;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getPlusPrice() {
		return plusPrice;
	}

	public void setPlusPrice(String plusPrice) {
		this.plusPrice = plusPrice;
	}

	public String getOrderValidTime() {
		return orderValidTime;
	}

	public List<OrderUnit> getOrderUnitList() {
		return orderUnitList;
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

	public Transportation getTransportation() {
		return transportation;
	}

}
