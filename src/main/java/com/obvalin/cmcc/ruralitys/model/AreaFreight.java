/*
 * Plain bean for freight between a shipping area and an arrival area, with a starting quantity and
 * fee plus a step quantity and fee. Every value, counts and fees included, is kept as a String, so
 * callers must parse them before any arithmetic. The getters and setters only read and replace the
 * fields and do no checking.
 */
package com.obvalin.cmcc.ruralitys.model;

public class AreaFreight {
	private String shipAreaCode;
	private String shipAreaName;
	private String arrivalAreaCode;
	private String arrivalAreaName;
	/**
	 * Starting and step values are stored as text; a null or non-numeric string is passed through
	 * unchanged.
	 */
	private String startNum;
	private String startFreight;
	private String stepNum;
	private String stepFreight;

	public String getShipAreaCode() {
		return shipAreaCode;
	}

	public void setShipAreaCode(String shipAreaCode) {
		this.shipAreaCode = shipAreaCode;
	}

	public String getShipAreaName() {
		return shipAreaName;
	}

	public void setShipAreaName(String shipAreaName) {
		this.shipAreaName = shipAreaName;
	}

	public String getArrivalAreaCode() {
		return arrivalAreaCode;
	}

	public void setArrivalAreaCode(String arrivalAreaCode) {
		this.arrivalAreaCode = arrivalAreaCode;
	}

	public String getArrivalAreaName() {
		return arrivalAreaName;
	}

	public void setArrivalAreaName(String arrivalAreaName) {
		this.arrivalAreaName = arrivalAreaName;
	}

	public String getStartNum() {
		return startNum;
	}

	public void setStartNum(String startNum) {
		this.startNum = startNum;
	}

	public String getStartFreight() {
		return startFreight;
	}

	public void setStartFreight(String startFreight) {
		this.startFreight = startFreight;
	}

	public String getStepNum() {
		return stepNum;
	}

	public void setStepNum(String stepNum) {
		this.stepNum = stepNum;
	}

	public String getStepFreight() {
		return stepFreight;
	}

	public void setStepFreight(String stepFreight) {
		this.stepFreight = stepFreight;
	}

}
