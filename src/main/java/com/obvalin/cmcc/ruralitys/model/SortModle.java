/*
 * Groups SortDetail entries under one index letter.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class SortModle {
    public String letter;
    public List<SortDetail> villageList;
}
