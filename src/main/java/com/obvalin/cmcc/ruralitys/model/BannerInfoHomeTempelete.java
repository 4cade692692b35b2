/*
 * Serializable bean for a banner carousel module: header text and icon, a hide flag, and a list of
 * banner entries, each with a thumbnail and a link.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;
import java.util.List;

public class BannerInfoHomeTempelete implements Serializable {
	private String moduletype;
	private String description;
	/**
	 * hidetitle, title and titleicon start as empty strings, so their getters return "" rather
	 * than null until a setter runs. A setter can still store null.
	 */
	private String hidetitle = "";
	private String title = "";
	private String titleicon = "";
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
	/**
	 * Declared between the accessors; the field starts null until setBannerInfoList is called, and
	 * the getter returns the stored reference itself.
	 */
	private List<BannerInfoListEntity> bannerInfoList;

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

	public List<BannerInfoListEntity> getBannerInfoList() {
		return bannerInfoList;
	}

	public void setBannerInfoList(List<BannerInfoListEntity> bannerInfoList) {
		this.bannerInfoList = bannerInfoList;
	}

	/**
	 * A static nested class, so entries can be created without an outer instance; each holds one
	 * banner's thumbnail and target url.
	 */
	public static class BannerInfoListEntity {
		private String bannerthumb;
		private String url;

		public String getBannerthumb() {
			return bannerthumb;
		}

		public void setBannerthumb(String bannerthumb) {
			this.bannerthumb = bannerthumb;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
