/*
 * Category tree node: name, code, parent code, normal and selected image links, a selection flag,
 * and nested child categories.
 */
package com.obvalin.cmcc.ruralitys.model;

import java.util.List;

public class SortModel {
    public String name;
    public String code;
    public String parentCode;
    public String imageUrl;
    public String selectImageUrl;
    /**
     * Starts false; this class never changes it.
     */
    public boolean isSelected = false;
    /**
     * Children use the same type, so the tree can nest to any depth.
     */
    public List<SortModel> categoryList;
}
