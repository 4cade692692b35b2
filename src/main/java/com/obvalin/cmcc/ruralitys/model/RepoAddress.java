/*
 * Sender-side address holding one free-text line; it is Serializable because the Serializable
 * Order holds it.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;

/**
 * 发货地址
 */
public class RepoAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
