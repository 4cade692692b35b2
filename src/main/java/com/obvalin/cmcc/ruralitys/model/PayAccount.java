/*
 * Bean for one payment account: a type, three account strings and a state, all Strings with plain
 * accessors. The three account slots are independent fields. Nothing here says which slot holds
 * what, or checks the type or state values.
 */
package com.obvalin.cmcc.ruralitys.model;

public class PayAccount {
    private String payAccountType;
    private String payAccount1;
    private String payAccount2;
    private String payAccount3;
    private String payAccountState;
	public String getPayAccountType() {
		return payAccountType;
	}
	public void setPayAccountType(String payAccountType) {
		this.payAccountType = payAccountType;
	}
	public String getPayAccount1() {
		return payAccount1;
	}
	public void setPayAccount1(String payAccount1) {
		this.payAccount1 = payAccount1;
	}
	public String getPayAccount2() {
		return payAccount2;
	}
	public void setPayAccount2(String payAccount2) {
		this.payAccount2 = payAccount2;
	}
	public String getPayAccount3() {
		return payAccount3;
	}
	public void setPayAccount3(String payAccount3) {
		this.payAccount3 = payAccount3;
	}
	public String getPayAccountState() {
		return payAccountState;
	}
	public void setPayAccountState(String payAccountState) {
		this.payAccountState = payAccountState;
	}
	
    
}
