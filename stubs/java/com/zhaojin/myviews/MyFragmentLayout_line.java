/*
 * Stand-in for com.zhaojin.myviews.MyFragmentLayout_line (the app's own outside UI module; its
 * source is not available). Written from the callers: MyFragmentLayout with an indicator line under
 * (or, with Gravity.TOP, over) the tabs that follows the current page while pages move.
 *
 * setTabHeight(heightPx, color, fullTabWidth[, gravity]): line thickness and colour; fullTabWidth
 * true makes the line as wide as the tab, false as wide as the tab's first child (its label).
 * setTabDrawble(drawableRes, heightPx, sideMarginPx): the line is drawn with that drawable instead.
 * The nested ChangeFragmentListener is MyFragmentLayout's, inherited.
 */
package com.zhaojin.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MyFragmentLayout_line extends MyFragmentLayout {

    private final FrameLayout lineTrack;
    private final View line;
    private int lineHeight = 4;
    private boolean fullTabWidth = true;
    private int lineGravity = Gravity.BOTTOM;
    private int sideMargin;
    private int lastPosition;
    private float lastOffset;

    public MyFragmentLayout_line(Context context) {
        this(context, null);
    }

    public MyFragmentLayout_line(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineTrack = new FrameLayout(context);
        line = new View(context);
        line.setBackgroundColor(0xFF2196F3);
        lineTrack.addView(line, new FrameLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabHeight(int heightPx, int color, boolean fullTabWidth) {
        setTabHeight(heightPx, color, fullTabWidth, Gravity.BOTTOM);
    }

    public void setTabHeight(int heightPx, int color, boolean fullTabWidth, int gravity) {
        this.lineHeight = heightPx;
        this.fullTabWidth = fullTabWidth;
        this.lineGravity = gravity;
        this.sideMargin = 0;
        line.setBackgroundColor(color);
        relayoutBar();
    }

    public void setTabDrawble(int drawableRes, int heightPx, int sideMarginPx) {
        this.lineHeight = heightPx;
        this.fullTabWidth = true;
        this.sideMargin = sideMarginPx;
        line.setBackgroundResource(drawableRes);
        relayoutBar();
    }

    @Override
    protected void buildTabBar() {
        relayoutBar();
        tabRoot.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                line.post(new Runnable() {
                    @Override
                    public void run() {
                        placeLine(lastPosition, lastOffset);
                    }
                });
            }
        });
    }

    private void relayoutBar() {
        if (tabRoot == null) {
            return;
        }
        tabBar.removeAllViews();
        if (lineTrack.getParent() != null) {
            ((ViewGroup) lineTrack.getParent()).removeView(lineTrack);
        }
        LayoutParams trackParams = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
        if (lineGravity == Gravity.TOP) {
            tabBar.addView(lineTrack, trackParams);
            tabBar.addView(tabRoot);
        } else {
            tabBar.addView(tabRoot);
            tabBar.addView(lineTrack, trackParams);
        }
    }

    @Override
    protected void onPagerScrolled(int position, float offset) {
        lastPosition = position;
        lastOffset = offset;
        placeLine(position, offset);
    }

    /** Puts the line under tab position, moved offset (0..1) of the way to the next tab. */
    private void placeLine(int position, float offset) {
        if (tabs.isEmpty() || position < 0 || position >= tabs.size()) {
            return;
        }
        float left = lineLeft(position);
        float width = lineWidth(position);
        if (offset > 0 && position + 1 < tabs.size()) {
            left += (lineLeft(position + 1) - left) * offset;
            width += (lineWidth(position + 1) - width) * offset;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) line.getLayoutParams();
        if (lp.width != (int) width) {
            lp.width = (int) width;
            line.setLayoutParams(lp);
        }
        line.setTranslationX(left);
    }

    private float lineLeft(int position) {
        View tab = tabs.get(position);
        View label = labelOf(tab);
        if (label != null) {
            return tab.getLeft() + label.getLeft();
        }
        return tab.getLeft() + sideMargin;
    }

    private float lineWidth(int position) {
        View tab = tabs.get(position);
        View label = labelOf(tab);
        if (label != null) {
            return label.getWidth();
        }
        return Math.max(0, tab.getWidth() - 2 * sideMargin);
    }

    private View labelOf(View tab) {
        if (!fullTabWidth && tab instanceof ViewGroup && ((ViewGroup) tab).getChildCount() > 0) {
            return ((ViewGroup) tab).getChildAt(0);
        }
        return null;
    }
}
