/*
 * Stand-in for com.zhaojin.myviews.TagViewPager (the app's own outside UI module; its source is not
 * available). Written from the callers: a ViewPager (public field viewPager) whose pages come from
 * an OnGetView callback (the callback adds the page to the container itself), with a row of "tag"
 * dots at the bottom marking the current page, optional automatic paging (banners), and callbacks
 * for page selection, the primary page and destroyed pages. Built in code, no app resources.
 *
 * init(selectedTag, normalTag, bottomMarginDp, tagSizeDp, tagSpacingDp, maxTags): the two drawables
 * of a current / other tag (0 = no tags), the tag row's distance from the bottom, the size of one
 * tag, the gap between tags, and the largest page count for which the tags are shown.
 */
package com.zhaojin.myviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class TagViewPager extends FrameLayout {

    /** Builds the page for a position; the page is added to parent by the callback. */
    public interface OnGetView {
        View getView(ViewGroup parent, int position);
    }

    /** Told when the user or the code moves to another page. */
    public interface OnSelectedListoner {
        void onSelected(int position);
    }

    /** Told when another page becomes the primary (shown) page. */
    public interface OnPrimaryItemListener {
        void onPrimaryItem(int position, View view);
    }

    /** Told after a page has been taken out of the pager. */
    public interface OnDestroyItem {
        void destroyItem(ViewGroup container, int position);
    }

    public ViewPager viewPager;
    private final LinearLayout tagLayout;

    private OnGetView onGetView;
    private OnSelectedListoner onSelectedListoner;
    private OnPrimaryItemListener onPrimaryItemListener;
    private OnDestroyItem onDestroyItem;

    private int selectedTagRes;
    private int normalTagRes;
    private int tagSizeDp = 8;
    private int tagSpacingDp = 2;
    private int maxTags = Integer.MAX_VALUE;

    private int count;
    private View primaryItem;
    private int primaryPosition = -1;
    private TagAdapter adapter;

    private boolean autoNext;
    private int autoNextMillis;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= count ? 0 : next, next < count);
            }
            handler.postDelayed(this, autoNextMillis);
        }
    };

    public TagViewPager(Context context) {
        this(context, null);
    }

    public TagViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new TouchSafeViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tagLayout = new LinearLayout(context);
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setGravity(Gravity.CENTER);
        addView(tagLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTags(position);
                if (onSelectedListoner != null) {
                    onSelectedListoner.onSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A page the user drags restarts the automatic paging interval.
                if (running) {
                    handler.removeCallbacks(nextTask);
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        handler.postDelayed(nextTask, autoNextMillis);
                    }
                }
            }
        });
    }

    public void init(int selectedTagRes, int normalTagRes, int bottomMarginDp, int tagSizeDp,
                     int tagSpacingDp, int maxTags) {
        this.selectedTagRes = selectedTagRes;
        this.normalTagRes = normalTagRes;
        this.tagSizeDp = tagSizeDp;
        this.tagSpacingDp = tagSpacingDp;
        this.maxTags = maxTags;
        LayoutParams lp = (LayoutParams) tagLayout.getLayoutParams();
        lp.bottomMargin = dp(bottomMarginDp);
        tagLayout.setLayoutParams(lp);
        buildTags();
    }

    /** Turns automatic paging on or off; millis is the time each page stays. */
    public void setAutoNext(boolean autoNext, int millis) {
        this.autoNext = autoNext;
        this.autoNextMillis = millis;
        if (!autoNext) {
            stop();
        }
    }

    public void setOnGetView(OnGetView onGetView) {
        this.onGetView = onGetView;
    }

    public void setOnSelectedListoner(OnSelectedListoner listener) {
        this.onSelectedListoner = listener;
    }

    public void setOnPrimaryItemListener(OnPrimaryItemListener listener) {
        this.onPrimaryItemListener = listener;
    }

    public void setOnDestroyItem(OnDestroyItem onDestroyItem) {
        this.onDestroyItem = onDestroyItem;
    }

    /** Sets the number of pages and opens the page at start. */
    public void setAdapter(int count, int start) {
        this.count = Math.max(0, count);
        primaryItem = null;
        primaryPosition = -1;
        adapter = new TagAdapter();
        viewPager.setAdapter(adapter);
        if (this.count > 0) {
            viewPager.setCurrentItem(Math.max(0, Math.min(start, this.count - 1)), false);
        }
        buildTags();
        if (autoNext) {
            start();
        }
    }

    /** The page count changed or the pages' content did: every page is built again. */
    public void notifyChanged(int count) {
        this.count = Math.max(0, count);
        if (adapter == null) {
            setAdapter(count, 0);
            return;
        }
        adapter.rebuild = true;
        adapter.notifyDataSetChanged();
        adapter.rebuild = false;
        buildTags();
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    /** The page being shown, or null before the pager has laid out its pages. */
    public View getPrimaryItem() {
        return primaryItem;
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /** Starts automatic paging (when setAutoNext turned it on). */
    public void start() {
        if (!autoNext || autoNextMillis <= 0 || running) {
            return;
        }
        running = true;
        handler.postDelayed(nextTask, autoNextMillis);
    }

    /** Stops automatic paging. */
    public void stop() {
        running = false;
        handler.removeCallbacks(nextTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(nextTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(nextTask);
            handler.postDelayed(nextTask, autoNextMillis);
        }
    }

    private void buildTags() {
        tagLayout.removeAllViews();
        if (selectedTagRes == 0 || normalTagRes == 0 || count < 2 || count > maxTags || tagSizeDp <= 0) {
            tagLayout.setVisibility(GONE);
            return;
        }
        tagLayout.setVisibility(VISIBLE);
        int size = dp(tagSizeDp);
        int gap = dp(tagSpacingDp);
        for (int i = 0; i < count; i++) {
            ImageView tag = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            tagLayout.addView(tag, lp);
        }
        updateTags(viewPager.getCurrentItem());
    }

    private void updateTags(int position) {
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            tagLayout.getChildAt(i).setBackgroundResource(i == position ? selectedTagRes : normalTagRes);
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class TagAdapter extends PagerAdapter {
        boolean rebuild;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = onGetView != null ? onGetView.getView(container, position) : null;
            if (page == null) {
                page = new View(container.getContext());
            }
            if (page.getParent() == null) {
                container.addView(page);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (object == primaryItem) {
                primaryItem = null;
                primaryPosition = -1;
            }
            if (onDestroyItem != null) {
                onDestroyItem.destroyItem(container, position);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            View view = (View) object;
            if (view != primaryItem || position != primaryPosition) {
                primaryItem = view;
                primaryPosition = position;
                if (onPrimaryItemListener != null) {
                    onPrimaryItemListener.onPrimaryItem(position, view);
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return rebuild ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }

    /** A ViewPager that ignores the pointer-index errors zoomable pages can cause while pinching. */
    static class TouchSafeViewPager extends ViewPager {
        TouchSafeViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }
}
