/*
 * Plain data holder for one activity entry, with public, unvalidated fields.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 活动实体
 */
public class ActivityModel {
	public int id;
	public String title;
	public String url;
	public String thumb;
	public String nowtime;
	public boolean isEnd;
}
