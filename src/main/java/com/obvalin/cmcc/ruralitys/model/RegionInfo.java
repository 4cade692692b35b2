/*
 * Region node for a picker: id, name, parent id, full name and per-level names. Every field has a
 * setter, but only id and name can be read back, directly or through getTextFiled.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 地区
 */
public class RegionInfo extends BaseModel {

	private String id;
	private String name;
	private String parentId;
	private String fullName;
	private String levellname;
	private String level2name;
	private String level3name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setLevellname(String levellname) {
		this.levellname = levellname;
	}

	public void setLevel2name(String level2name) {
		this.level2name = level2name;
	}

	public void setLevel3name(String level3name) {
		this.level3name = level3name;
	}

	/** 滚轮上显示的文字 */
	public String getTextFiled() {
		// Returns the short name alone, not fullName, so each wheel entry shows just this level's
		// name.
		return name;
	}
}
