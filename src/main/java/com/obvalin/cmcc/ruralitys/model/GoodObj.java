package com.obvalin.cmcc.ruralitys.model;

/**
 * Prices stay strings here. Callers must parse them before any arithmetic.
 */
public class GoodObj {
	/**
	 * 商品CODE
	 */
	public String code;// String 商品编码
	/**
	 * 商品标题
	 */
	public String name;// String 商品名称
	/**
	 * 缩略图url
	 */
	public String thumbnailUrl;// String 商品图片缩略图url
	/**
	 * 平台价格
	 */
	public String price;// String 平台价格
	/**
	 * 市场价格
	 */
	public String marketPrice;// String 市场价格
}
