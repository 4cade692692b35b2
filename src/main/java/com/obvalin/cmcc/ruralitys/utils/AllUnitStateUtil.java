/*
 * Translates numeric code strings into Chinese display labels for units of measure, delivery
 * methods and order states. Each method returns an empty string for a null or empty code and for
 * any code it does not map. Integer.valueOf throws NumberFormatException on non-numeric text.
 */
package com.obvalin.cmcc.ruralitys.utils;

import android.text.TextUtils;

public class AllUnitStateUtil {
    public static String getJLUnitByCode(String jlCode){
        if(TextUtils.isEmpty(jlCode)){
            return "";
        }
        int  CODE = Integer.valueOf(jlCode);
        // Sixty labels, with the last one reserved for code 99.
        String [] allUnit = new String[]{"吨", "公斤", "斤","两","钱","克","斗","升","毫升"
                ,"米","立方米","个","头","只","把","尾","条","束","份",
                "片","根","支","对","双","匹","担","捆","打","粒"
                ,"颗","棵","笼","盆","罐","瓶","筒","桶","坛","缸"
                ,"袋","箱","件","节","枝","株","枚","本","块","匝","卷"
                ,"架","段","包","台","辆","套","床","盒","张","其他"};
        if(CODE==99){
            return allUnit[allUnit.length-1];
        }
        // 编码 1-6 与 7 起的单位之间相差一位
        for(int i = 1; i<allUnit.length+1;i++){
            // Codes 1 to 6 read index code-1 and codes 7 to 60 read index code-2. For example,
            // code 3 gives 斤 and code 8 gives allUnit[6], 斗. Codes below 1 or above 60, other than
            // 99, fall through to the empty string.
            if(i < 7){
                if(i == CODE){
                    return allUnit[i-1];
                }
            }else{
                if(i == CODE){
                    return allUnit[i-2];
                }
            }
        }
        return "";
    }
    public static String getPSWayByCode(String wayCode){
        if(TextUtils.isEmpty(wayCode)){
            return "";
        }
        int CODE = Integer.valueOf(wayCode);
        String  psWay = "";
        // Only codes 0, 20, 21 and 99 have labels; any other code leaves psWay empty.
        switch(CODE){
        case 0:psWay = "自提";break;
        case 20:psWay = "EMAIL";break;
        case 21:psWay = "FAX";break;
        case 99:psWay = "快递";break;
        }
        return psWay;
    }
    //0: 待支付，1：待发货,2：交易关闭(撤单),4：交易关闭(撤单),6：交易关闭(退货),7：交易完成(退货失败),8：交易完成 ,9：退货申请中  11：退货失败
    public static String getZGOrderState(String zgStatus){
        if(TextUtils.isEmpty(zgStatus)){
            return "";
        }
        int CODE = Integer.valueOf(zgStatus);
        String zgJLZT  = "";
        switch(CODE){
        case 0:zgJLZT = "待支付";break;
        case 1:zgJLZT = "待发货";break;
        // Codes 2 and 4 share one label. Codes 3, 5 and 10, and any code above 11, return the
        // empty string.
        case 2:
        case 4:zgJLZT = "交易关闭(撤单)";break;
        case 6:zgJLZT = "交易关闭(退货)";break;
        case 7:zgJLZT = "交易完成(退货失败)";break;
        case 8:zgJLZT = "交易完成";break;
        case 9:zgJLZT = "退货申请中";break;
        case 11:zgJLZT = "退货失败";break;
        }
        return zgJLZT;
    }
}
