/*
 * Shows text whose web addresses open in WebActivity rather than through the default link
 * handling. Every constructor turns on Linkify web-URL detection. The String overload of setText
 * therefore lets the framework mark addresses with URLSpans, then swaps each one for a MyURLSpan
 * over the same range. setDisAllow(true) turns detection off for later text. Through the shared
 * isDisAllow flag, which is read at click time, it also makes spans already in place do nothing.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import com.almevel.activity.WebActivity;

/**
 * 点击链接跳到网页
 */
public class LinkTextView extends TextView {
    Context context;

    public LinkTextView(Context context) {
        super(context);
        this.context = context;
        setAutoLinkMask(Linkify.WEB_URLS);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setAutoLinkMask(Linkify.WEB_URLS);

    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setAutoLinkMask(Linkify.WEB_URLS);

    }

    /**
     * Checked on every link tap, so setting it also silences links that were set before the call.
     */
    private boolean isDisAllow;

    public void setDisAllow(boolean disAllow) {
        isDisAllow = disAllow;
        if (disAllow)
            setAutoLinkMask(0);
    }

    private class MyURLSpan extends ClickableSpan {

        private String url;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (!isDisAllow)
                WebActivity.start(context, "", url);
        }

    }

    /**
     * Only this String overload does the swap; calls with a CharSequence argument keep the
     * framework's URLSpans.
     */
    public void setText(String text) {
        super.setText(text);
        CharSequence text2 = super.getText();
        if (text2 instanceof Spannable) {
            int end = text2.length();
            Spannable sp = (Spannable) text2;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text2);
            // Removing every span drops the URLSpans too, so only the MyURLSpans added below can
            // react to a tap.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            super.setText(style);
        }
    }
}
