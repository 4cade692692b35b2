/*
 * Index entry with a name, a letter and an abbreviation; only the name can be set, and the other
 * two can only be read.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 村庄索引项
 */
public class SortDetail {

	private String name;
	private String letter;
	private String abbreviation;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public String getAbbreviation() {
		return abbreviation;
	}

}
