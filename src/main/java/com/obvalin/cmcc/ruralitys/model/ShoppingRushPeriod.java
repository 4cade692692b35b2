package com.obvalin.cmcc.ruralitys.model;

/**
 * 秒杀场次
 */
public class ShoppingRushPeriod {
}
