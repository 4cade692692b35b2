package com.obvalin.cmcc.ruralitys.model;

/**
 * 试用场次
 */
public class GoodsTryPeriod {
}
