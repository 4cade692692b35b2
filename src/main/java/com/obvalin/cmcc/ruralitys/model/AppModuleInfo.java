/*
 * Plain model of an application module, holding a name and a download-state string.
 */
package com.obvalin.cmcc.ruralitys.model;

/**
 * 应用模块(本地数据库)
 */
public class AppModuleInfo {

	private String name;
	private String isDownLoad; // -1:未下载

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIsDownLoad() {
		return isDownLoad;
	}

}
