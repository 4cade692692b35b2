/*
 * Per-shop pending order: shop and order codes, transport choice and fee, price strings, accepted
 * pay types, buyer contact and ordered units.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class PreOrder {
    public String shopCode;
    public String shopName;
    public String orderCode;
    public String transportType;
    public String transportFee;
    /**
     * Defaults to false, so a new PreOrder is shown until set otherwise.
     */
    public boolean isHide = false;
    public String commoditySpecialOffer;
    public String plusPrice;
    public String totalPrice;
    /**
     * Allowed payment types as raw strings; starts null, not empty.
     */
    public List<String> payTypeList;
    public String userPhone;
    public String userName;
    public List<OrderUnit> orderUnitList;
}
