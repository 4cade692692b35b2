/*
 * Hot-search entry with display text, an image address and a target address; only the target
 * address can be reassigned.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 热门搜索
 */
public class HotModle {

	private String content;
	private String imageUrl;
	private String url;

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
