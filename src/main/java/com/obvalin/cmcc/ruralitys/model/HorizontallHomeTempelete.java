/*
 * Serializable bean for a horizontally scrolling home module: a module code, header (title, icon,
 * hide flag), one banner (thumbnail, link, hide flag) and a list of product entries. Each field
 * starts null. The accessors store and return values and references unchanged, with no checking.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;
import java.util.List;

public class HorizontallHomeTempelete implements Serializable {
	private String code;
	private String moduletype;
    private String description;
    /**
     * Kept as a String flag; this class never interprets it.
     */
    private String hidetitle;
    private String title;
    private String titleicon;
    private String bannerthumb;
    private String bannerurl;
    /**
     * Same rules as hidetitle: a free-form string left to callers.
     */
    private String hidebanner;
    /**
     * Holds HorizontalInfoListEntity items; the getter returns this list itself, and the setter
     * keeps the caller's list without copying.
     */
    private List<HorizontalInfoListEntity> horizontalInfoList;

	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	public String getModuletype() {
		return moduletype;
	}

	public void setModuletype(String moduletype) {
		this.moduletype = moduletype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHidetitle() {
		return hidetitle;
	}

	public void setHidetitle(String hidetitle) {
		this.hidetitle = hidetitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleicon() {
		return titleicon;
	}

	public void setTitleicon(String titleicon) {
		this.titleicon = titleicon;
	}

	public String getBannerthumb() {
		return bannerthumb;
	}

	public void setBannerthumb(String bannerthumb) {
		this.bannerthumb = bannerthumb;
	}

	public String getBannerurl() {
		return bannerurl;
	}

	public void setBannerurl(String bannerurl) {
		this.bannerurl = bannerurl;
	}

	public String getHidebanner() {
		return hidebanner;
	}

	public void setHidebanner(String hidebanner) {
		this.hidebanner = hidebanner;
	}

	public List<HorizontalInfoListEntity> getHorizontalInfoList() {
		return horizontalInfoList;
	}

	public void setHorizontalInfoList(List<HorizontalInfoListEntity> horizontalInfoList) {
		this.horizontalInfoList = horizontalInfoList;
	}

	/**
	 * A static nested entry that also implements Serializable, with the code, image, unit, prices,
	 * description, title and link for one product.
	 */
	public static class HorizontalInfoListEntity implements Serializable {
		private String code;
		private String image;
		private String unit;
		/**
		 * price and marketprice are strings, so any comparison or arithmetic needs parsing by the
		 * caller; no number format is enforced here.
		 */
		private String price;
		private String description;
		private String title;
		private String url;
		/**
		 * Lowercase marketprice here, unlike the marketPrice field in HighQualityCommodity.
		 */
		private String marketprice;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getMarketprice() {
			return marketprice;
		}

		public void setMarketprice(String marketprice) {
			this.marketprice = marketprice;
		}
	}
}
