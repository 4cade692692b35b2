/*
 * Groups a list of Order entries under one string key.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class ParentOrder{
	public String key;
	public List<Order> value;
	
}
