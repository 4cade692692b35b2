/*
 * Home-page guess-you-like module: the outer object carries the title and banner display settings,
 * and each inner entity carries one product card. No field can be assigned through these methods.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

/**
 * 首页猜你喜欢模块(moduletype 8)：标题、横幅和商品列表
 */
public class LikeInfoHomeTempelete {
	/**
	 * The two hide settings are Strings, not booleans, so callers compare text to decide
	 * visibility.
	 */
	private String hidetitle;
	private String title;
	private String titleicon;
	private String bannerthumb;
	private String bannerurl;
	private String hidebanner;
	private List<LikeInfoListEntity> likeInfoList;

	public String getHidetitle() {
		return hidetitle;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleicon() {
		return titleicon;
	}

	public String getBannerthumb() {
		return bannerthumb;
	}

	public String getBannerurl() {
		return bannerurl;
	}

	public String getHidebanner() {
		return hidebanner;
	}

	public List<LikeInfoListEntity> getLikeInfoList() {
		return likeInfoList;
	}

	public static class LikeInfoListEntity {
		private String code;
		private String img;
		private String title;
		private String description;
		/**
		 * Price and unit stay raw text; this class does no conversion.
		 */
		private String price;
		private String unit;

		public String getCode() {
			return code;
		}

		public String getImg() {
			return img;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getPrice() {
			return price;
		}

		public String getUnit() {
			return unit;
		}
	}
}
