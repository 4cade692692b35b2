/*
 * Home-page navigation module holding its module type as text and a list of entries, each exposing
 * only an icon address.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

/**
 * 首页导航模块(moduletype 1)：四个入口的图标
 */
public class NavgationHomeTempelete {
	private String moduletype;
	private List<NavigationListInfosEntity> navigationListInfos;

	public String getModuletype() {
		return moduletype;
	}

	public List<NavigationListInfosEntity> getNavigationListInfos() {
		return navigationListInfos;
	}

	public static class NavigationListInfosEntity {
		private String iconurl;

		public String getIconurl() {
			return iconurl;
		}
	}
}
