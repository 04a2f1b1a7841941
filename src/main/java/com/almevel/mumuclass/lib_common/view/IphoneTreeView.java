/*
 * Draws a header view over the top of an ExpandableListView and keeps it matched to the group at
 * the first visible row. Each layout and each draw calls updateHeader. It maps the first visible
 * position to a group and child, and configureHeaderView then asks the adapter for a state, fills
 * the header and lays it out at a y offset. dispatchDraw paints the header after the list rows.
 * Touch handling uses headerVisible, headerWidth and headerHeight from these passes to turn a tap
 * on the header into headerClicked.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list whose current group's header stays pinned at the top while its children
 * scroll, and is pushed up by the next group's row (like the iPhone contacts list). The adapter
 * fills the pinned header (IphoneTreeHeaderAdapter); a tap on it opens or closes the group.
 */
public class IphoneTreeView extends ExpandableListView {

    /** How the adapter wants the pinned header shown for a position. */
    public interface IphoneTreeHeaderAdapter {
        int TREE_HEADER_GONE = 0;
        int TREE_HEADER_VISIBLE = 1;
        int TREE_HEADER_PUSHED_UP = 2;

        /** 0: hidden, 1: shown, 2: pushed up by the next group. */
        int getTreeHeaderState(int groupPosition, int childPosition);

        /** Fills the header for the group; alpha fades it while it is pushed up. */
        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

        /**
         * Called by headerClicked with the group at the top, before that group is expanded or
         * collapsed.
         */
        void onHeadViewClick(int groupPosition);

        int getHeadViewClickStatus(int groupPosition);
    }

    /**
     * Never added as a child: it is measured, laid out and drawn by hand in this class, so it
     * receives no touch events of its own.
     */
    private View headerView;
    /**
     * Controls both drawing and whether touches at the top go to the header; it is recomputed on
     * every layout and draw.
     */
    private boolean headerVisible;
    /**
     * Header size from the last onMeasure. The header is laid out at this size, and touch tests
     * treat the box from 0,0 to this size as the header.
     */
    private int headerWidth;
    private int headerHeight;
    private IphoneTreeHeaderAdapter headerAdapter;
    /**
     * Position of the last ACTION_DOWN, checked again at ACTION_UP so a tap counts only if it both
     * starts and ends on the header.
     */
    private float downX;
    private float downY;

    public IphoneTreeView(Context context) {
        super(context);
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The view pinned at the top; the adapter fills it for the current group. */
    public void setHeaderView(View view) {
        headerView = view;
        // measureChild reads the child's layout params, so a view without any is given full width
        // and wrapped height here.
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // With any other adapter, headerAdapter stays null and configureHeaderView keeps the
        // header hidden.
        headerAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs, so the header can take the list's full width.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHeader();
    }

    private void updateHeader() {
        // A row that belongs to no group, such as a list header view, gives a negative group, and
        // the pinned header is then hidden.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group >= 0) {
            configureHeaderView(group, child);
        } else {
            headerVisible = false;
        }
    }

    /** Places and fills the pinned header for the group and child at the top of the list. */
    public void configureHeaderView(int groupPosition, int childPosition) {
        if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        int state = headerAdapter.getTreeHeaderState(groupPosition, childPosition);
        switch (state) {
            case IphoneTreeHeaderAdapter.TREE_HEADER_GONE:
                headerVisible = false;
                break;
            case IphoneTreeHeaderAdapter.TREE_HEADER_VISIBLE:
                headerAdapter.configureTreeHeader(headerView, groupPosition, childPosition, 255);
                // The header is laid out again only when it has moved or asked for layout, not on
                // every frame.
                if (headerView.getTop() != 0 || headerView.isLayoutRequested()) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case IphoneTreeHeaderAdapter.TREE_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                // With no rows attached there is nothing to push against, so the header is hidden.
                if (first == null) {
                    headerVisible = false;
                    break;
                }
                int bottom = first.getBottom();
                int y;
                int alpha;
                // The next group's row has reached the header, so the header is shifted up by the
                // overlap and faded. Example: headerHeight 60 and first row bottom 45 give y = -15
                // and alpha = 255*45/60 = 191. When bottom is 60 or more, y stays 0 and alpha 255.
                // The multiplication comes before the division so integer division does not
                // truncate alpha to 0.
                if (bottom < headerHeight) {
                    y = bottom - headerHeight;
                    alpha = 255 * (headerHeight + y) / headerHeight;
                } else {
                    y = 0;
                    alpha = 255;
                }
                headerAdapter.configureTreeHeader(headerView, groupPosition, childPosition, alpha);
                if (headerView.getTop() != y || headerView.isLayoutRequested()) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it sits on top. updateHeader also runs here so the
        // header follows scrolls that trigger no layout.
        super.dispatchDraw(canvas);
        if (headerView != null) {
            updateHeader();
            if (headerVisible) {
                drawChild(canvas, headerView, getDrawingTime());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible && headerAdapter != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // Returning true for a press inside the header box claims the gesture, so the
                    // matching ACTION_UP reaches this method. The box starts at 0,0 even while the
                    // header is pushed up.
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    // Counts as a tap only when both the press and the release fall inside the
                    // header box.
                    if (downX <= headerWidth && downY <= headerHeight && x <= headerWidth && y <= headerHeight
                            && Math.abs(x - downX) < headerWidth && Math.abs(y - downY) < headerHeight) {
                        headerClicked();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        // Touches outside the header, or while it is hidden, get the list's normal handling.
        return super.onTouchEvent(ev);
    }

    private void headerClicked() {
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        if (group < 0) {
            return;
        }
        headerAdapter.onHeadViewClick(group);
        // Toggles the group, then setSelectedGroup brings that group's row to the top of the list.
        if (isGroupExpanded(group)) {
            collapseGroup(group);
        } else {
            expandGroup(group);
        }
        setSelectedGroup(group);
    }
}
