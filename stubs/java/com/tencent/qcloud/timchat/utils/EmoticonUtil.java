/* Stand-in for Tencent's IM demo module (com.tencent.qcloud.*, not a published library): written from this app's callers. */
package com.tencent.qcloud.timchat.utils;

/** The emoji offered in the chat input's emoticon panel, as Unicode code points. */
public class EmoticonUtil {

    /** Faces U+1F600..U+1F64F, then a few hand and heart signs. */
    public static final int[] emoticonCode = buildCodes();

    private static int[] buildCodes() {
        int[] extra = {0x1F44D, 0x1F44E, 0x1F44F, 0x1F44C, 0x1F64F, 0x1F4AA, 0x2764, 0x1F494, 0x1F339, 0x1F382};
        int faces = 0x1F64F - 0x1F600 + 1;
        int[] codes = new int[faces + extra.length - 1];
        for (int i = 0; i < faces; i++) {
            codes[i] = 0x1F600 + i;
        }
        int n = faces;
        for (int code : extra) {
            if (code != 0x1F64F) {
                codes[n++] = code;
            }
        }
        return codes;
    }

    /** The text of one code point. */
    public static String getEmojiStringByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }
}
