/*
 * The constructor calls setFilters with the current filters, and the override appends emojiFilter
 * to any array that lacks it. So callers' filters and the emoji filter both stay active.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

/**
 * A text field that refuses emoji: typed or pasted emoji are dropped with a hint. Filters set
 * later by callers are kept together with this one.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    private final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // kept stays null until the first emoji is met; returning null tells the field to
            // accept the source unchanged, spans included.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmojiChar(c)) {
                    if (kept == null) {
                        // Copies the characters before the first emoji. For "ab😀c" the high
                        // surrogate at index 2 yields "ab", the low surrogate is skipped, and 'c'
                        // is appended, giving "abc".
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(c);
                }
            }
            if (kept == null) {
                return null;
            }
            // One toast per edit that had something removed, however many emoji it held.
            Toast.makeText(getContext(), "不支持输入表情符号", Toast.LENGTH_SHORT).show();
            return kept.toString();
        }
    };

    public ContainsEmojiEditText(Context context) {
        this(context, null);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super constructor may call setFilters before field initializers run, when
        // emojiFilter is still null. This call adds the filter once the field is set.
        setFilters(getFilters());
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // Only true during the super constructor, before the field initializer has run.
        if (emojiFilter == null) {
            super.setFilters(filters);
            return;
        }
        // Already present, so the array is passed on as is and the filter is never added twice.
        for (InputFilter f : filters) {
            if (f == emojiFilter) {
                super.setFilters(filters);
                return;
            }
        }
        // The emoji filter goes last, so it runs on text the caller's filters have already passed.
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = emojiFilter;
        super.setFilters(all);
    }

    /** Surrogate halves (most emoji), dingbats, symbols and variation selectors. */
    private static boolean isEmojiChar(char c) {
        // Each surrogate half counts, so a whole supplementary character is dropped; 0x200D is the
        // zero-width joiner and 0x20E3 the combining enclosing keycap.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D || c == 0x20E3;
    }
}
