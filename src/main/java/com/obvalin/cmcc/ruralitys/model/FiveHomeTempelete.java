/*
 * Serializable bean for a home-page module that holds a header (title, icon, hide flag), one
 * banner (thumbnail, link, hide flag), a module code and two item lists. The first list holds
 * Grid2InfoListEntity entries defined here; the second holds Grid3InfoListEntity entries. Each
 * field starts null, and the getters and setters store and return values and references unchanged,
 * with no checking.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;
import java.util.List;

public class FiveHomeTempelete implements Serializable {
	private String moduletype;
	private String description;
	/**
	 * A String flag, not a boolean; nothing here checks its value, so callers decide what counts
	 * as hidden.
	 */
	private String hidetitle;
	private String title;
	private String titleicon;
	private String bannerthumb;
	private String bannerurl;
	/**
	 * Same rules as hidetitle: a free-form string that this class never interprets.
	 */
	private String hidebanner;
	/**
	 * The two lists are independent; setting one leaves the other unchanged, and either may be
	 * null.
	 */
	private List<Grid2InfoListEntity> grid2InfoList;
	private List<Grid3InfoListEntity> grid3InfoList;
	/**
	 * Module-level code, separate from the code each Grid2InfoListEntity carries.
	 */
	private String code;
	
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

	/**
	 * Returns the stored list itself, so callers that change it change this module's data.
	 */
	public List<Grid2InfoListEntity> getGrid2InfoList() {
		return grid2InfoList;
	}

	public void setGrid2InfoList(List<Grid2InfoListEntity> grid2InfoList) {
		this.grid2InfoList = grid2InfoList;
	}

	public List<Grid3InfoListEntity> getGrid3InfoList() {
		return grid3InfoList;
	}

	public void setGrid3InfoList(List<Grid3InfoListEntity> grid3InfoList) {
		this.grid3InfoList = grid3InfoList;
	}

	/**
	 * A static nested entry with a code, thumbnail and link. It has the same fields as
	 * GridInfoListHomeTemplete.GridInfoListEntity, but the two are distinct types and cannot be
	 * used in place of each other.
	 */
	public static class Grid2InfoListEntity {
		private String code;
		private String bannerthumb;
		private String url;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
		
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
