/*
 * Account profile: ids, login name and password, contact and display details, a sex code and the
 * saved shipping addresses. It computes nothing; every field has a getter and a setter, and the
 * address list is stored and returned by reference.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

/**
 * 用户信息
 */
public class UserInfo {

	private String id;
	private String username;
	private String password;
	private String phoneNumber;
	private String nickName;
	private String avatar; // 头像URL
	private String qqOpenId;
	/**
	 * An int that defaults to 0, so a profile whose sex was never set reads as the 0 code.
	 */
	private int sex; // 0:女 1:男
	/**
	 * Uses the same FreightAddress type that Order and SaveOrder hold, so an entry here can be set
	 * on either directly.
	 */
	private List<FreightAddress> listFreightAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getQqOpenId() {
		return qqOpenId;
	}

	public void setQqOpenId(String qqOpenId) {
		this.qqOpenId = qqOpenId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public List<FreightAddress> getListFreightAddress() {
		return listFreightAddress;
	}

	public void setListFreightAddress(List<FreightAddress> listFreightAddress) {
		this.listFreightAddress = listFreightAddress;
	}
}
