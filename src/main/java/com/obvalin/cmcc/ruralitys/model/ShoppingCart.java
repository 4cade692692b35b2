/*
 * Serializable grouping of cart commodities under one shop, with a public flag recording whether
 * the whole group is selected.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;
import java.util.List;

public class ShoppingCart implements Serializable {


    private static final long serialVersionUID = 2468723763500552855L;


    public String shop;

    public List<CartCommodity> commodities;

    public boolean isSelected;
}
