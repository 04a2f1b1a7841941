/*
 * Stand-in for com.zhaojin.myviews.MyFragmentLayout (the app's own outside UI module; its source is
 * not available). Written from the callers: a vertical container holding a fragment ViewPager and a
 * tab bar inflated from the layout the caller passes. Each direct child of that layout's root is one
 * tab (plain android.view.View children, i.e. divider lines, are skipped); tab i shows fragment i.
 * Tapping a tab or swiping switches the fragment and calls the ChangeFragmentListener with the old
 * and new positions and tab views.
 *
 * setWhereTab(0) puts the tab bar below the pages, 1 above. setScorll(false) turns swiping off,
 * setScorllToNext(true) animates tab switches. setAdapter(fragments, tabLayout, pagerId): pagerId is
 * the ViewPager's view id, which names the fragments in the activity's FragmentManager.
 */
package com.zhaojin.myviews;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentLayout extends LinearLayout {

    public interface ChangeFragmentListener {
        /** The shown fragment changed from oldPosition to newPosition; the views are their tabs. */
        void change(int oldPosition, int newPosition, View oldTabView, View newTabView);
    }

    public ViewPager viewPager;
    protected LinearLayout tabBar;
    protected View tabRoot;
    protected final List<View> tabs = new ArrayList<View>();

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ChangeFragmentListener changeFragmentListener;
    private boolean scrollToNext;
    private boolean swipeEnabled = true;
    private int whereTab;
    private int currentPosition;

    public MyFragmentLayout(Context context) {
        this(context, null);
    }

    public MyFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        viewPager = new SwitchableViewPager(context);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(VERTICAL);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onPagerScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /** true: a tab switch scrolls over to the page; false: it jumps there. */
    public void setScorllToNext(boolean scrollToNext) {
        this.scrollToNext = scrollToNext;
    }

    /** Whether the pages can be swiped. */
    public void setScorll(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /** 0: tab bar at the bottom, 1: tab bar at the top. */
    public void setWhereTab(int whereTab) {
        this.whereTab = whereTab;
        if (tabRoot != null) {
            arrange();
        }
    }

    public void setOnChangeFragmentListener(ChangeFragmentListener listener) {
        this.changeFragmentListener = listener;
    }

    public void setAdapter(List<Fragment> fragments, int tabLayoutRes, int pagerId) {
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
        currentPosition = 0;
        viewPager.setId(pagerId);

        tabBar.removeAllViews();
        tabs.clear();
        tabRoot = LayoutInflater.from(getContext()).inflate(tabLayoutRes, tabBar, false);
        if (tabRoot instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabRoot;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getClass() != View.class) {
                    tabs.add(child);
                }
            }
        } else {
            tabs.add(tabRoot);
        }
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            tabs.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrenItem(index);
                }
            });
        }
        buildTabBar();
        arrange();

        FragmentManager manager = findFragmentManager(getContext());
        if (manager != null) {
            viewPager.setAdapter(new FragmentPagerAdapter(manager) {
                @Override
                public Fragment getItem(int position) {
                    return MyFragmentLayout.this.fragments.get(position);
                }

                @Override
                public int getCount() {
                    return MyFragmentLayout.this.fragments.size();
                }
            });
        }
        markSelectedTab(0);
    }

    /** Adds the inflated tabs to the tab bar; the line variant adds its indicator too. */
    protected void buildTabBar() {
        tabBar.addView(tabRoot);
    }

    private void arrange() {
        removeAllViews();
        LayoutParams pagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f);
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (whereTab == 1) {
            addView(tabBar, tabParams);
            addView(viewPager, pagerParams);
        } else {
            addView(viewPager, pagerParams);
            addView(tabBar, tabParams);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setCurrenItem(int position) {
        if (position < 0 || position >= fragments.size()) {
            return;
        }
        if (viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(position, scrollToNext);
        } else {
            selectTab(position);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    private void selectTab(int position) {
        if (position == currentPosition) {
            return;
        }
        int old = currentPosition;
        currentPosition = position;
        markSelectedTab(position);
        if (changeFragmentListener != null && old < tabs.size() && position < tabs.size()) {
            changeFragmentListener.change(old, position, tabs.get(old), tabs.get(position));
        }
    }

    private void markSelectedTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == position);
        }
        onPagerScrolled(position, 0f);
    }

    /** Called while pages move; the line variant follows with its indicator. */
    protected void onPagerScrolled(int position, float offset) {
    }

    private static FragmentManager findFragmentManager(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return ((FragmentActivity) context).getSupportFragmentManager();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private class SwitchableViewPager extends ViewPager {
        SwitchableViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return swipeEnabled && super.onTouchEvent(ev);
        }
    }
}
