/*
 * Shipment tracking data: bill number, carrier name and contact details, state, and a list of
 * timed delivery steps.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class ExpressModel {
	public String status;
	public String expressBillNo;
	public String name;
	public String state;
	public String website;
	public String serviceCall;
	public String  otherRemark;
	public List<DeliveryProcess> exDeliveryProcessList ;
	/**
	 * A non-static inner class, so each DeliveryProcess needs an enclosing ExpressModel instance
	 * to be created.
	 */
	public class DeliveryProcess{
		public String processTime;
		public String processRemark;
	}
	
}
