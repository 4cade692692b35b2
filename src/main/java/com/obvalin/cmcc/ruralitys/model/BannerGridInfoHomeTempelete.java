/*
 * Serializable bean for a home-page module: a header (title, icon, hide flag), one banner
 * (thumbnail, link, hide flag) and a list of Grid3InfoListEntity items. Each field starts null.
 * Getters and setters store and return values and references unchanged, with no checking.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;
import java.util.List;

public class BannerGridInfoHomeTempelete implements Serializable{
	/**
	 * Module type string as received; nothing in this class reads or interprets it.
	 */
	private String moduletype;
    private String description;
    /**
     * Stored as a String, not a boolean, and never checked here; callers decide what counts as
     * hidden.
     */
    private String hidetitle;
    private String title;
    private String titleicon;
    private String bannerthumb;
    private String bannerurl;
    /**
     * Also a String flag; like hidetitle, this class puts no rule on its value.
     */
    private String hidebanner;
    /**
     * The getter returns this same list reference, so changes made through it show up in this
     * object.
     */
    private List<Grid3InfoListEntity> bannerGridInfoList;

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

	public List<Grid3InfoListEntity> getBannerGridInfoList() {
		return bannerGridInfoList;
	}

	/**
	 * Stores the given list as is, including null; no copy is made.
	 */
	public void setBannerGridInfoList(List<Grid3InfoListEntity> bannerGridInfoList) {
		this.bannerGridInfoList = bannerGridInfoList;
	}
}
