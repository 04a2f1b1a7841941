/*
 * Text view that turns web addresses in its text into links opening the app's WebActivity. Linkify
 * marks addresses as URLSpans when text is set, setText(String) swaps each for a ClickableUrlSpan
 * over the same range, and setDisAllow switches detection and clicks off.
 */
package com.almevel.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.almevel.activity.WebActivity;

public class LinkTextView extends TextView {

	Context context;

	public LinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setAutoLinkMask(Linkify.WEB_URLS);
	}

	public LinkTextView(Context cont) {
		super(cont);
		this.context = cont;
		setAutoLinkMask(Linkify.WEB_URLS);
	}
	
	/**
	 * Passing true clears the autolink mask and silences existing spans; passing false only resets
	 * the flag and does not restore web address detection.
	 */
	public void setDisAllow(boolean disAllow){
		this.disAllow = disAllow;
		if (disAllow){
			setAutoLinkMask(0);
		}
	}

	/**
	 * An overload, not an override: setText with any other CharSequence type skips the span swap.
	 */
	public void setText(String str) {
		super.setText(str);

		CharSequence text = super.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable spannableText = (Spannable) text;

			URLSpan[] sources = spannableText.getSpans(0, end, URLSpan.class);

			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			// Every span is dropped, not just URLSpans, so only the new clickable ones remain.
			ssb.clearSpans();

			for (URLSpan source : sources) {
				ClickableUrlSpan clickable = new ClickableUrlSpan(source.getURL());
				int start = spannableText.getSpanStart(source);
				int spanEnd = spannableText.getSpanEnd(source);
				ssb.setSpan(clickable, start, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			super.setText(ssb);
		}
	}

	private boolean disAllow;

	private class ClickableUrlSpan extends ClickableSpan {
		private String url;
		public ClickableUrlSpan(String url) {
			this.url = url;
		}
		
		@Override
		public void onClick(View widget) {
			if (!LinkTextView.this.disAllow) {
				WebActivity.start(context, "", url);
			}
		}
	}
}
