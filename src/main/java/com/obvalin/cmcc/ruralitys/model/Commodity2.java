/*
 * List-row form of a product: display title, one image address, a detail-page and a buy-page
 * address, a cart count and a nested Commodity reference.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 商品(列表项)
 */
public class Commodity2 {

	private String code;
	private String title;
	private String image;
	private String description;
	private String url; // 详情页
	private String buyUrl; // 购买页
	/**
	 * A float rather than an int, and read-only here, so an object that is never filled elsewhere
	 * reads 0.
	 */
	private float num; // 购物车数量
	private Commodity commodity;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public float getNum() {
		return num;
	}

	public Commodity getCommodity() {
		return commodity;
	}

}
