/*
 * Stand-in for com.yhxu.contact.ContactPinyinHelper (outside contact-list module; its source is
 * not available). Written from the callers, who filter contacts by whether the typed text starts
 * the name's pinyin: getPinyin / getSpelling give the whole name spelled in lower-case pinyin
 * without tones ("张三" -> "zhangsan"), through PinyinConverter (pinyin4j). Results are cached, and
 * compare() orders names by that spelling, so lists sort by pinyin.
 */
package com.yhxu.contact;

import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

public class ContactPinyinHelper implements Comparator<String> {

    private static ContactPinyinHelper instance;

    private final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<String, String>();

    public static synchronized ContactPinyinHelper getInstance() {
        if (instance == null) {
            instance = new ContactPinyinHelper();
        }
        return instance;
    }

    /** The name in lower-case pinyin, characters other than Chinese kept (lower-cased). */
    public String getPinyin(String name) {
        if (name == null) {
            return "";
        }
        String pinyin = cache.get(name);
        if (pinyin == null) {
            pinyin = PinyinConverter.toPinyin(name).toLowerCase();
            cache.put(name, pinyin);
        }
        return pinyin;
    }

    /** The pinyin spelling of the name; the same text as getPinyin. */
    public String getSpelling(String name) {
        return getPinyin(name);
    }

    /** Orders two names by their pinyin spelling, then by the names themselves. */
    @Override
    public int compare(String a, String b) {
        int c = getPinyin(a).compareTo(getPinyin(b));
        if (c != 0) {
            return c;
        }
        return (a == null ? "" : a).compareTo(b == null ? "" : b);
    }
}
