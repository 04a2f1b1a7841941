/*
 * Stand-in for com.zhaojin.myviews.TagViewPagerPhotos1 (the app's own outside UI module; its source is not
 * available). The callers use it exactly like TagViewPager (init, setAutoNext, setOnGetView,
 * setAdapter, setOnSelectedListoner, setOnDestroyItem, notifyChanged, getPrimaryItem, viewPager)
 * for pages of zoomable photos, so it is that pager; its ViewPager already tolerates the touch
 * errors of pinch-zoomed pages. The nested OnGetView / OnSelectedListoner / OnDestroyItem types
 * are TagViewPager's, inherited.
 */
package com.zhaojin.myviews;

import android.content.Context;
import android.util.AttributeSet;

public class TagViewPagerPhotos1 extends TagViewPager {

    public TagViewPagerPhotos1(Context context) {
        super(context);
    }

    public TagViewPagerPhotos1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
