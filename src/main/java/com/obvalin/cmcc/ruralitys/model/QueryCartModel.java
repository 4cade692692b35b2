package com.obvalin.cmcc.ruralitys.model;

/**
 * num defaults to 0 and code to null until set.
 */
public class QueryCartModel {
	/**
	 * 数量
	 */
	public int num;
	/**
	 * 产品种类编码
	 */
	public String code;// String 商品编码

}
