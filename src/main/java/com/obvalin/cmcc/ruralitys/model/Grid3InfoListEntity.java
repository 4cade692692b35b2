package com.obvalin.cmcc.ruralitys.model;

/**
 * 三列商品模块的商品项，字段同横向模块的商品项
 */
public class Grid3InfoListEntity extends HorizontallHomeTempelete.HorizontalInfoListEntity {
}
