package com.obvalin.cmcc.ruralitys.model;

/**
 * 满赠梯度，字段同预售梯度
 */
public class GivePresentGradientInfo extends PresaleGradientInfo {
}
