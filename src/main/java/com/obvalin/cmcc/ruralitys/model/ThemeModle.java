/*
 * Theme entry built with its name; the image address has no setter and stays null unless filled by
 * some other path.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 村庄主题
 */
public class ThemeModle {

	private String name;
	private String imageUrl;

	public ThemeModle(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
