/*
 * Serializable detail view of one commodity, with shop name and logo, counts, freight and a buy
 * link.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;

public class CommodityDetailInfo implements Serializable{
	/**
	 * The fixed value 1L keeps the serialized form readable across compatible field changes.
	 */
	public static final long serialVersionUID = 1L;
	public String tips;
	public String shopName;
	public String shopLogo;
	public String description;
	public Commodity commodity;
	public String commodityCount;
	public String freight;
	public String buyUrl;
	public String viewCount;
}
