/*
 * One product line of an order, carrying a copy of the product fields plus quantity, original
 * price and a review flag. It is both Serializable and Parcelable, and the Parcelable side simply
 * wraps Java serialization: writeToParcel writes the whole object as one Serializable value, and
 * CREATOR reads it back and casts it. An ArrayList of these can therefore go into an Intent as
 * Parcelables, while all field handling stays with default serialization.
 */
package com.obvalin.cmcc.ruralitys.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 订单商品，可放入Intent(确认订单页读Parcelable列表)
 */
public class OrderUnit implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel, so it
	 * must keep this exact name and type.
	 */
	public static final Creator<OrderUnit> CREATOR = new Creator<OrderUnit>() {
		@Override
		public OrderUnit createFromParcel(Parcel in) {
			// The cast assumes that the next value in the Parcel is one written by writeToParcel
			// below.
			return (OrderUnit) in.readSerializable();
		}

		@Override
		public OrderUnit[] newArray(int size) {
			return new OrderUnit[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents to flag.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Serializes every non-transient field, so the list placed in image must be a Serializable
		// type at run time, such as ArrayList, or the write fails with a runtime exception.
		dest.writeSerializable(this);
	}

	private String code;
	private String name;
	private String price;
	private String originPrice;
	private String marketPrice;
	/**
	 * Quantity is text like the prices: quantity "3" and price "500" must be parsed to 3 and 500
	 * before multiplying to 1500.
	 */
	private String quantity;
	private List<String> image;
	/**
	 * Kept as text so leading zeros survive; as an int, 0108... would become 108 and the prefix
	 * test would no longer match.
	 */
	private String typeCode; // 0108开头为电子券
	/**
	 * Getter only: no method here marks a line as reviewed.
	 */
	private String isAssess; // 1:已评价
	private String shopName;
	private String brand;
	private String features;
	private String marketingCode;
	private String marketingName;
	private String marketingType;
	private String phoneChargePayRate;
	private String placeofOriginName;
	private String promotionInfo;
	private String specification;
	private String unit;
	private String unitValue;
	private String weight;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOriginPrice() {
		return originPrice;
	}

	public void setOriginPrice(String originPrice) {
		this.originPrice = originPrice;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public List<String> getImage() {
		return image;
	}

	public void setImage(List<String> image) {
		this.image = image;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getIsAssess() {
		return isAssess;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features;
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

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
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
}
