/*
 * Text view that carries an image getter for HTML with pictures. Each constructor asks
 * Utils.getActivityFromView for the hosting Activity, falls back to GlobalVariable's when that is
 * null, and builds a UrlImageGetter for this view, optionally with a fixed picture width and
 * height. onTouchEvent runs normal text view handling but reports the event consumed only when
 * touchHandled was set during it.
 */
package com.almevel.views;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.mumuclass.lib_common.view.UrlImageGetter;

	/**
	 * 添加图片支持的TextView
	 *
	 */
	public class HtmlTextView extends TextView {


		/**
		 * Html.ImageGetter is the type Html.fromHtml takes to supply a drawable for each img tag.
		 */
		public Html.ImageGetter imageGetter;
		public String htmlText = "";
		public boolean touchHandled;
		/**
		 * True by default, which makes onTouchEvent return touchHandled in place of the superclass
		 * result.
		 */
		boolean consumeTouch = true;

		public HtmlTextView(Context cont, int picWidth, int picHeight) {
			super(cont);

			Activity activity = Utils.getActivityFromView(this);
			if (activity == null) {
				activity = GlobalVariable.getInstance().getActivity();
			}
			imageGetter = new UrlImageGetter(this, activity, picWidth, picHeight);
		}


		public HtmlTextView(Context cont) {
			super(cont);

			Activity activity = Utils.getActivityFromView(this);
			if (activity == null) {
				activity = GlobalVariable.getInstance().getActivity();
			}
			imageGetter = new UrlImageGetter(this, activity);
		}

		public HtmlTextView(Context cont, AttributeSet attr) {
			super(cont, attr);

			Activity activity = Utils.getActivityFromView(this);
			if (activity == null) {
				activity = GlobalVariable.getInstance().getActivity();
			}
			imageGetter = new UrlImageGetter(this, activity);
		}

		public HtmlTextView(Context cont, AttributeSet attr, int defStyle) {
			super(cont, attr, defStyle);

			Activity activity = Utils.getActivityFromView(this);
			if (activity == null) {
				activity = GlobalVariable.getInstance().getActivity();
			}
			imageGetter = new UrlImageGetter(this, activity);
		}


		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Reset before each event so only a mark made during this call counts.
			touchHandled = false;
			boolean result = super.onTouchEvent(event);
			return (consumeTouch) ? touchHandled : result;
		}
	}
