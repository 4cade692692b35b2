/*
 * Grid module of commodities: an icon, title and description, plus a list of CommodiityInfo items.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class GridModulesCommodity {
	public String icon;
	public String title;
	public String description;
	public List<CommodiityInfo> commodityInfos;
}
