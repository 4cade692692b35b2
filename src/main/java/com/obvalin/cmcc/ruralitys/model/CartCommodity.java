/*
 * Serializable cart item with product, shop, price and stock fields plus a local selection flag;
 * count starts at 1, so a newly built item stands for one unit.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;

/**
 * 认购商品实体
 *
 */
public class CartCommodity implements Serializable{

	/**
	 * A fixed serialVersionUID keeps the stream identity from changing with a generated hash when
	 * fields are edited.
	 */
	private static final long serialVersionUID = -8273953977571796252L;
	
	public int id;
	/**
	 * 商品编号
	 */
	public String code;
	/**
	 * 商品标题
	 */
	public String name;
	/**
	 * 商品描述
	 */
	public String desc;
	/**
	 * 商品图片1
	 */
	public String image;
	/**
	 * 平台价格
	 */
	public String price;
	/**
	 * 数量
	 */
	public int count = 1;
	/**
	 * 商品类型 type
	 */
	public String typecode;
	public String shop;
	public String shopcode;
	/**
	 * 库存
	 */
	public String store;
	/**
	 * 是否被选中
	 */
	public boolean isSelected;
	public String url;
	public String marketprice;

}
