/*
 * Splits a string into its runs of consecutive ASCII digits and returns them in order, either as a
 * list or one run by zero-based index.
 */
package com.obvalin.cmcc.ruralitys.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提取字符串中连续数字的工具类
 *
 */
public class NumberFilterUtil {
    public static String getNumCombineOf(String msg, int index) {
        List<String> allNum = getAllNumCombine(msg);
        // An index past the last run gives an empty string; a negative index throws.
        return index >= allNum.size() ? "" : allNum.get(index);
    }

    public static List<String> getAllNumCombine(String msg) {
        List<String> allNum = new ArrayList<String>();
        String temp = "";
        // For example, "ab12c345" yields ["12", "345"]. Other digit characters, such as full-width
        // numerals, are skipped, and a null msg throws.
        for (int i = 0; i < msg.length(); i++) {
            if (msg.charAt(i) >= '0' && msg.charAt(i) <= '9') {
                temp += msg.charAt(i);
                // A run ends at the last character or before a non-digit.
                if (i + 1 >= msg.length()
                        || (msg.charAt(i + 1) < '0' || msg.charAt(i + 1) > '9')) {
                    allNum.add(temp);
                    temp = "";
                }
            }
        }
        return allNum;
    }

}
