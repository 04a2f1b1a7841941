/*
 * Stand-in for com.zhaojin.myviews.MySwipeRefashLayout (the app's own outside UI module; its
 * source is not available). Written from the callers: pull-to-refresh over the support
 * SwipeRefreshLayout. init() sets up the spinner, setListener(...) receives the pulls, and the
 * caller ends a refresh with setRefreshing(false).
 */
package com.zhaojin.myviews;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class MySwipeRefashLayout extends SwipeRefreshLayout {

    public interface MyOnRefreshListener {
        void onRefresh();
    }

    private MyOnRefreshListener listener;

    public MySwipeRefashLayout(Context context) {
        super(context);
    }

    public MySwipeRefashLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Prepares the refresh spinner: its colours, and not refreshing. */
    public void init() {
        setColorSchemeColors(Color.rgb(33, 150, 243), Color.rgb(76, 175, 80), Color.rgb(255, 152, 0));
        setRefreshing(false);
    }

    /** A pull calls listener.onRefresh(); null stops reporting pulls. */
    public void setListener(MyOnRefreshListener listener) {
        this.listener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (MySwipeRefashLayout.this.listener != null) {
                    MySwipeRefashLayout.this.listener.onRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
    }
}
