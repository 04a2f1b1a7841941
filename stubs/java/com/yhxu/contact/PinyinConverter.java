/*
 * Stand-in for com.yhxu.contact.PinyinConverter (outside contact-list module; its source is not
 * available). Written from the callers, who take the first letter of toPinyin(name) as a sort
 * key: the text with every Chinese character replaced by its Hanyu Pinyin (lower case, no tone
 * marks, u-umlaut as "v"), other characters kept. The readings come from pinyin4j
 * (com.belerweb:pinyin4j:2.5.1, Maven Central); a character with several readings takes the first.
 */
package com.yhxu.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinConverter {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** "张三" gives "zhangsan", "Tom王" gives "Tomwang"; null gives "". */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String reading = reading(c);
            sb.append(reading != null ? reading : String.valueOf(c));
        }
        return sb.toString();
    }

    /** The first pinyin reading of a Chinese character, or null for any other character. */
    static String reading(char c) {
        if (c < 0x3400) {
            return null;
        }
        try {
            String[] readings;
            synchronized (FORMAT) {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            }
            return readings != null && readings.length > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
