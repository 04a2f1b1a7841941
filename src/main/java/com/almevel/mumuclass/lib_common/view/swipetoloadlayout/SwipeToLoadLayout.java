/*
 * Frame layout that drags its scroll target with translationY. onInterceptTouchEvent takes over a
 * vertical drag once it passes the touch slop in a direction the target cannot scroll any further.
 * onTouchEvent then moves the target by half the finger travel and updates the header or footer
 * text. A release past the threshold calls setRefreshing(true) or setLoadingMore(true), which pin
 * the target at plus or minus the threshold and call the listener; while either flag is set no new
 * drag starts.
 */
package com.almevel.mumuclass.lib_common.view.swipetoloadlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.almevel.template.R;

/**
 * Pull to refresh and pull to load more around one scrolling child (id swipe_target, or the
 * first child). Pulling down at the top past the header's height refreshes, pulling up at the
 * end loads more; the header or footer stays shown until setRefreshing(false) or
 * setLoadingMore(false).
 */
public class SwipeToLoadLayout extends FrameLayout {
    /**
     * The target moves half as far as the finger, so crossing the threshold takes twice its height
     * in finger travel.
     */
    private static final float DRAG_RATE = 0.5f;
    private final TextView header;
    private final TextView footer;
    private final int threshold;
    private final int touchSlop;
    private View target;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private float lastY;
    private boolean dragging;
    /**
     * Current translationY of the target, kept so each move adds to it and the release can compare
     * it with the threshold.
     */
    private float offset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 56 dp in pixels, also the height of the header and footer, so a pinned target sits just
        // clear of the label. Example: density 2 gives 112 pixels, reached after 224 pixels of
        // pull.
        threshold = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = makeLabel(context, Gravity.TOP);
        footer = makeLabel(context, Gravity.BOTTOM);
    }

    private TextView makeLabel(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        label.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, threshold, gravity);
        addView(label, lp);
        return label;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTarget();
    }

    private void findTarget() {
        if (target != null) {
            return;
        }
        target = findViewById(R.id.swipe_target);
        // Header and footer were added in the constructor, so they are skipped when falling back
        // to the first other child.
        for (int i = 0; target == null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                target = child;
            }
        }
        // Moves both labels to the end of the child list so they draw above the target.
        header.bringToFront();
        footer.bringToFront();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    /** true shows the header and calls onRefresh; false hides it. */
    public void setRefreshing(boolean refreshing) {
        // Repeating the current state does nothing, so the listener is called once per refresh
        // even if this is called again.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            header.setText("正在刷新...");
            header.setVisibility(VISIBLE);
            moveTarget(threshold);
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            header.setVisibility(GONE);
            moveTarget(0);
        }
    }

    /** true shows the footer and calls onLoadMore; false hides it. */
    public void setLoadingMore(boolean loadingMore) {
        if (this.loadingMore == loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadingMore) {
            footer.setText("正在加载...");
            footer.setVisibility(VISIBLE);
            // A negative offset moves the target up to uncover the footer at the bottom.
            moveTarget(-threshold);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        } else {
            footer.setVisibility(GONE);
            moveTarget(0);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    private void moveTarget(float y) {
        offset = y;
        if (target != null) {
            target.setTranslationY(y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called here too because children added in code never trigger onFinishInflate.
        findTarget();
        if (target == null || refreshing || loadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastY is set here and again when the drag starts, so the slop distance is not
                // added to the target's movement.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && canRefresh() || dy < -touchSlop && canLoadMore()) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean canRefresh() {
        // canScrollVertically(-1) false means the target is already at its top.
        return refreshEnabled && refreshListener != null && !target.canScrollVertically(-1);
    }

    private boolean canLoadMore() {
        return loadMoreEnabled && loadMoreListener != null && !target.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: offset 20 and a 40-pixel finger move give 20 + 40 × 0.5 = 40.
                float y = offset + (event.getY() - lastY) * DRAG_RATE;
                lastY = event.getY();
                if (y > 0 && canRefresh()) {
                    header.setVisibility(VISIBLE);
                    header.setText(y >= threshold ? "松开刷新" : "下拉刷新");
                    moveTarget(y);
                } else if (y < 0 && canLoadMore()) {
                    footer.setVisibility(VISIBLE);
                    footer.setText(-y >= threshold ? "松开加载更多" : "上拉加载更多");
                    moveTarget(y);
                } else {
                    // Dragging back past zero, or toward a direction that is disabled, snaps the
                    // target to 0.
                    moveTarget(0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A positive offset means a downward pull; only one of the two branches can match,
                // since the offset has one sign.
                if (offset >= threshold) {
                    setRefreshing(true);
                } else if (-offset >= threshold) {
                    setLoadingMore(true);
                } else {
                    // A short pull hides both labels and returns the target to 0.
                    header.setVisibility(GONE);
                    footer.setVisibility(GONE);
                    moveTarget(0);
                }
                return true;
            default:
                return true;
        }
    }
}
