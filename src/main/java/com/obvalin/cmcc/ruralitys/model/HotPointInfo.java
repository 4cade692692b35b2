/*
 * Serializable holder for one hot-spot item: image, link, icon, recommendation id and name.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;

public class HotPointInfo implements Serializable {
	/**
	 * A fixed serialVersionUID of 1L keeps the serialized form stable across compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * image, url and icon start as "" while RecommendId and name start null.
	 */
	public String image = "";
	public String url = "";
	public String icon = "";
	public String RecommendId;
	public String name;

}
