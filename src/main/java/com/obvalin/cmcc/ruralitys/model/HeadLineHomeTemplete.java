/*
 * Serializable bean for a headline module: type, description, header title, icon and hide flag,
 * plus a list of HeadLines entries. Each field starts null and passes through plain accessors.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;
import java.util.List;

public class HeadLineHomeTemplete implements Serializable{
	private String moduletype;
	private String description;
	private String hidetitle;
	private String title;
	private String titleicon;
	/**
	 * Starts null until setHeadlineInfo is called; callers should check for null before iterating.
	 */
	private List<HeadLines> headlineInfo;

	
	public String getHidetitle() {
		return hidetitle;
	}

	public String getModuletype() {
		return moduletype;
	}

	public void setHidetitle(String hidetitle) {
		this.hidetitle = hidetitle;
	}

	public void setModuletype(String moduletype) {
		this.moduletype = moduletype;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored reference itself rather than a copy.
	 */
	public List<HeadLines> getHeadlineInfo() {
		return headlineInfo;
	}

	public void setHeadlineInfo(List<HeadLines> headlineInfo) {
		this.headlineInfo = headlineInfo;
	}





}
