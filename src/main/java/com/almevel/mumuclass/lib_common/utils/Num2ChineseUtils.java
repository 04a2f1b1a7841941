/*
 * Converts between 1-based numbers and capital letters (1 is A) and writes non-negative ints as
 * Chinese numerals. Numbers are split into four-digit sections from the right, each rendered by
 * sectionTrans and given the 万 or 亿 weight for its position.
 */
package com.almevel.mumuclass.lib_common.utils;

import android.text.TextUtils;

public class Num2ChineseUtils {

    private static String[] nums = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static String[] pos_units = {"", "十", "百", "千"};
    private static String[] weight_units = {"", "万", "亿"};

    public static String num2char(int num) {
        // Example: 3 gives C. There is no range check, so 0 gives the character before A.
        char c = (char) ('A' + num - 1);
        return String.valueOf(c);
    }

    public static int char2Num(String c) {
        if (!TextUtils.isEmpty(c)) {
            char[] chars = c.toCharArray();
            // Only the first character is read; null or empty input gives 0.
            return chars[0] - 'A' + 1;
        }
        return 0;

    }

    public static int char2Num(char c) {
        return c - 'A' + 1;
    }

    public static String numberToChinese(int num) {
        if (num == 0) return "零";
        String chinese = ""; //转换完的中文
        int unit_pos = 0;//每四位一节的单位位置
        boolean lastSmall = false;//上一节是否需要补零
        // Example 100005: section 5 gives 五 and sets lastSmall; section 10 then prepends 零 and
        // becomes 一十万, giving 一十万零五, which the prefix rule turns into 十万零五. Negative input skips
        // the loop and returns an empty string.
        while (num > 0) {
            int section = num % 10000;
            if (lastSmall)
                chinese = nums[0] + chinese;
            String s = sectionTrans(section);
            if (section != 0) {
                s = s + weight_units[unit_pos];
            }

            chinese = s + chinese;
            lastSmall = (section < 1000) && (section > 0);
            num = num / 10000;
            unit_pos++;
        }

        // For 10 to 19 drops the leading 一, e.g. 一十二 becomes 十二.
        if ((chinese.length() == 2 || chinese.length() == 3) && chinese.contains("一十"))
            chinese = chinese.substring(1, chinese.length());

        if (chinese.indexOf("一十") == 0)
            chinese = chinese.replaceFirst("一十", "十");

        return chinese;
    }


    /**
     * Builds digits from right to left. zero starts true, so trailing zeros are dropped and a run
     * of zeros collapses to one 零, e.g. 1050 gives 一千零五十 and 1005 gives 一千零五.
     */
    public static String sectionTrans(int num) {
        StringBuilder section = new StringBuilder();
        int unit_pos = 0;
        boolean zero = true;

        while (num > 0) {
            int v = num % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    section.insert(0, nums[0]);
                }
            } else {
                zero = false;
                section.insert(0, pos_units[unit_pos]);
                section.insert(0, nums[v]);
            }
            unit_pos++;
            num = num / 10;
        }
        return section.toString();
    }

}
