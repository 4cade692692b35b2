/*
 * Serializable region entry holding a display name and an id as public strings, with no validation
 * or defaults.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.io.Serializable;

/**
 * Function:梯田地区
 */
public class SpecialtyRegion implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 地区名
     */
    public String name;
    /**
     * 地区ID
     */
    public String id;
}
