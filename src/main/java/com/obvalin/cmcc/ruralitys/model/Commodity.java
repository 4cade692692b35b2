/*
 * Plain data holder for one product's full details, with every numeric value (price, stock,
 * weight, shelf life, sales) kept as a String that readers must parse. Fields are filled either
 * through the setters or, for those with only a getter, by some path other than this class's
 * methods. The only logic here is a null-safe unit label. List fields are stored and returned by
 * reference, so a caller that edits the list from getImage or getGradientPriceList edits the one
 * held here.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

/**
 * 商品
 */
public class Commodity {

	private String code;
	private String name;
	private String brand;
	private String description;
	private String features;
	/**
	 * Kept as text, so "1990" stands for 19.90 yuan; parse before comparing or summing, since text
	 * order puts "990" after "1990".
	 */
	private String price; // 分
	private String marketPrice;
	private List<String> image;
	/**
	 * Has a getter but no setter, as do shopCode, sales, salesAreaName, shelfLife, shelfLifeUnit,
	 * supplierName, videoUrl, gradientPriceList and payTypeList; other code can read these but
	 * cannot assign them through this class.
	 */
	private String stock;
	private String typeCode;
	private String shopCode;
	private String shopName;
	private String marketingCode;
	private String marketingName;
	private String marketingType;
	private String phoneChargePayRate;
	private String placeofOriginName;
	private String promotionInfo;
	private String sales;
	private String salesAreaName;
	/**
	 * A count read together with shelfLifeUnit, so shelfLife "6" with unit "2" means six months.
	 */
	private String shelfLife;
	private String shelfLifeUnit; // 1:天 2:月 3:年
	private String specification;
	private String supplierName;
	private String unit;
	private String unitValue;
	private String weight; // 克
	private String videoUrl;
	private List<GradientPrice> gradientPriceList;
	private List<String> payTypeList;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public List<String> getImage() {
		return image;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}

	public String getStock() {
		return stock;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getShopCode() {
		return shopCode;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getMarketingCode() {
		return marketingCode;
	}

	public void setMarketingCode(String marketingCode) {
		this.marketingCode = marketingCode;
	}

	public String getMarketingName() {
		return marketingName;
	}

	public void setMarketingName(String marketingName) {
		this.marketingName = marketingName;
	}

	public String getMarketingType() {
		return marketingType;
	}

	public void setMarketingType(String marketingType) {
		this.marketingType = marketingType;
	}

	public String getPhoneChargePayRate() {
		return phoneChargePayRate;
	}

	public void setPhoneChargePayRate(String phoneChargePayRate) {
		this.phoneChargePayRate = phoneChargePayRate;
	}

	public String getPlaceofOriginName() {
		return placeofOriginName;
	}

	public void setPlaceofOriginName(String placeofOriginName) {
		this.placeofOriginName = placeofOriginName;
	}

	public String getPromotionInfo() {
		return promotionInfo;
	}

	public void setPromotionInfo(String promotionInfo) {
		this.promotionInfo = promotionInfo;
	}

	public String getSales() {
		return sales;
	}

	public String getSalesAreaName() {
		return salesAreaName;
	}

	public String getShelfLife() {
		return shelfLife;
	}

	public String getShelfLifeUnit() {
		return shelfLifeUnit;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitValue() {
		return unitValue;
	}

	public void setUnitValue(String unitValue) {
		this.unitValue = unitValue;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public List<GradientPrice> getGradientPriceList() {
		return gradientPriceList;
	}

	public List<String> getPayTypeList() {
		return payTypeList;
	}

	/** 单位名称 */
	public String getUnitStr() {
		// Delegates to the one-argument overload so the null-to-empty rule lives in one place.
		return getUnitStr(unit);
	}

	/**
	 * Works on whatever unit is passed in, not this object's field: returns it unchanged, or ""
	 * when null, so concatenating the result never produces the text "null".
	 */
	public String getUnitStr(String unit) {
		return unit == null ? "" : unit;
	}
}
