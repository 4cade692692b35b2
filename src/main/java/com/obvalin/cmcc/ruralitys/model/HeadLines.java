package com.obvalin.cmcc.ruralitys.model;

/**
 * 头条
 */
public class HeadLines {
}
