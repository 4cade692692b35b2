/*
 * Order-creation data: the freight address, price and fee strings, and lists of PreOrder and
 * ShoppingOrder entries.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class CreateOrder {
	public FreightAddress freightAddress;
	public String totalPrice;
	public String transportFee;
	public String specialOffer;
	public String plusPrice;
	public String allowedCoupons;
	public List<PreOrder> preOrderList;
	public List<ShoppingOrder> shoppingOrderList;
}
