/*
 * Shopping order with transport type and fee, price strings, a discount and its OrderUnit list.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class ShoppingOrder {
    public String transportType;
    public String transportFee;
    public String plusPrice;
    public String totalPrice;
    public String specialOffer;
    public List<OrderUnit> orderUnit;
}
