/*
 * Headline item holding only a title, which has a getter but no setter.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 头条
 */
public class HeadLines {
	private String title;

	public String getTitle() {
		return title;
	}
}
