/*
 * Carries logistics details for one shipment as private strings behind getters and setters that
 * store and return values unchanged. It implements Serializable without declaring a
 * serialVersionUID, so the runtime computes one from the class structure and any change to its
 * members changes that identifier.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;

/**
 * <p> 物流详情
 */
public class Transportation implements Serializable {

    private String transportType; // 配送方式
    private String remark; // 备注
    private String transportFlow; // 快递单号
    /**
     * The fee is text, so totals need parsing by the caller.
     */
    private String transportFee; // 物流费用
    /**
     * Dates are stored as given; no format is enforced here.
     */
    private String transportTime; // 配送日期
    /**
     * The state is a plain string with no fixed set of values checked in this class.
     */
    private String transportState; // 物流状态
    private String receiveTime; // 接收时间

    public String getTransportType() {
        return transportType;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTransportFlow() {
        return transportFlow;
    }

    public void setTransportFlow(String transportFlow) {
        this.transportFlow = transportFlow;
    }

    public String getTransportFee() {
        return transportFee;
    }

    public void setTransportFee(String transportFee) {
        this.transportFee = transportFee;
    }

    public String getTransportTime() {
        return transportTime;
    }

    public void setTransportTime(String transportTime) {
        this.transportTime = transportTime;
    }

    public String getTransportState() {
        return transportState;
    }

    public void setTransportState(String transportState) {
        this.transportState = transportState;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

}
