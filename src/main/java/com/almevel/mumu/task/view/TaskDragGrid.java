/*
 * Turns a GridView into a drag-to-reorder grid whose adapter must be a SelectedResAdapter, because
 * every adapter call here casts to it. A touch down records the press point and installs a
 * long-click listener that holds a copy of that event. The long click snapshots the tile into a
 * floating window, hides the tile and starts the wobble. Later moves drag that window and call
 * animateReorder, which slides the tiles in between and then calls moveItem on the adapter.
 * Lifting the finger removes the window and refreshes the adapter through dropAt.
 */
package com.almevel.mumu.task.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.template.R;
import com.almevel.mumu.task.adapter.SelectedResAdapter;
import com.almevel.mumuclass.lib_common.utils.DataTools;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TaskDragGrid extends GridView {

    /**
     * Local coordinates of the latest touch down; the long-click handler subtracts the tile's left
     * and top from them to find the grab point.
     */
    public int touchX;
    public int touchY;
    private View dragView = null;
    private ViewGroup dragItemView = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams dragLayoutParams = null;

    public int pressX, pressY;

    /**
     * Grab point inside the dragged tile. It is subtracted from raw screen coordinates so the
     * floating image keeps the finger on the same spot of the tile.
     */
    private int touchOffsetX;
    private int touchOffsetY;

    /**
     * Tile size captured at long click; animateReorder divides the gaps by it to express moves in
     * tile units.
     */
    private int childWidth;
    private int childHeight;

    /**
     * Space between tiles; init converts gapX from dp to pixels, while gapY is used as given.
     */
    private int gapX = 15;
    private int gapY = 15;
    private int itemCount;
    private int rowCount;
    private int remainder;

    /**
     * Column count that the reorder arithmetic relies on.
     */
    private int numColumns = 3;

    /**
     * The floating image is this many times the snapshot size; for example, a 100 by 120 tile
     * gives a 120 by 144 window.
     */
    private double scaleFactor = 1.2;

    /**
     * True from the start of a slide until the target tile's slide ends; while it is set, moves
     * start no reorder and dropAt keeps the target already chosen.
     */
    private boolean animating = false;
    /**
     * startPosition is the slot the dragged item currently holds, dragPosition the slot it is
     * dragged from, and targetPosition the tile under the finger; after each completed slide all
     * three are equal.
     */
    private int startPosition;
    private int animPosition;
    public int dragPosition;
    private int targetPosition;
    private long dragItemId;
    private String animationTag;

    /**
     * Running wobble animators, kept so cancelWobble can find and stop the one on a given view.
     */
    private List<ObjectAnimator> wobbleAnimators = new LinkedList<ObjectAnimator>();

    private Vibrator vibrator;

    public boolean longPressed = false;

    private boolean pendingWobble = false;

    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private OnScrollListener userScrollListener;

    public boolean wobbleMode = false;
    public boolean dragEnabled = false;

    private Context context;

    /**
     * init installs this on the superclass; the overridden setOnScrollListener only stores the
     * caller's listener, which this one forwards to.
     */
    private OnScrollListener wobbleScrollListener = new OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (wobbleMode) {
                wobbleChildren(visibleItemCount);
            }

            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            TaskDragGrid.this.scrollState = scrollState;

            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        // Visits the first len children. An untagged child starts wobbling, forward at even
        // indices and backward at odd ones, and is tagged. A tagged child that is tilted has its
        // animator cancelled, its rotation zeroed and its tag cleared, so a later pass starts it
        // again.
        private void wobbleChildren(int len) {
            for (int i = 0; i < len; i++) {
                View child = getChildAt(i);

                if (child != null) {
                    if (Boolean.TRUE != child.getTag(R.id.dgv_wobble_tag)) {
                        if (i % 2 == 0) {
                            startWobbleForward(child);
                        } else {
                            startWobbleBackward(child);
                        }
                        child.setTag(R.id.dgv_wobble_tag, true);
                    } else {
                        if (child.getRotation() != 0) {
                            cancelWobble(child);
                            child.setRotation(0);
                            child.setTag(R.id.dgv_wobble_tag, false);
                        }
                    }
                }
            }
        }
    };

    private void cancelWobble(View target) {
        // Removing through the iterator lets matching animators be dropped during the walk without
        // a ConcurrentModificationException.
        Iterator<ObjectAnimator> it = wobbleAnimators.iterator();
        while (it.hasNext()) {
            ObjectAnimator animator = it.next();
            if (animator.getTarget() == target) {
                animator.cancel();
                it.remove();
            }
        }
    }

    private void updateDragViewPosition(int x, int y, int rawX, int rawY) {
        if (dragView != null) {
            dragLayoutParams.alpha = 0.6f;
            // The window is placed at raw screen coordinates minus the grab offset; for example, a
            // finger at raw x 400 with offset 30 puts the image's left edge at 370.
            dragLayoutParams.x = rawX - touchOffsetX;
            dragLayoutParams.y = rawY - touchOffsetY;
            windowManager.updateViewLayout(dragView, dragLayoutParams);
        }
    }

    private void startWobbleForward(View target) {

        ObjectAnimator leanForward =
                createWobbleAnimator(target);

        // Rotates between -2 and 2 degrees; startWobbleBackward uses the opposite order, so
        // neighbouring tiles tilt against each other.
        leanForward.setFloatValues(-2f, 2f);
        leanForward.start();
        wobbleAnimators.add(leanForward);
    }

    private void dropAt(int rawX, int rawY) {

        if (!animating) {
            // pointToPosition takes coordinates local to the grid, which is what onTouchEvent
            // passes in here.
            targetPosition = pointToPosition(rawX, rawY);
        }

        SelectedResAdapter adaptor = (SelectedResAdapter) getAdapter();
        // The adapter suppresses its highlight and redraws after a drop; clearDragState turns the
        // flag off when a drag begins.
        adaptor.setSuppressHighlight(true);
        adaptor.notifyDataSetChanged();
    }

    private void startWobbleBackward(View target) {
        ObjectAnimator leanBackward =
                createWobbleAnimator(target);

        leanBackward.setFloatValues(2f, -2f);
        leanBackward.start();
        wobbleAnimators.add(leanBackward);
    }

    public static boolean isBelowJellyBean() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    private ObjectAnimator createWobbleAnimator(final View target) {
        if (!isBelowJellyBean()) {
            // From API 16 the tile draws in a software layer while it wobbles. The end listener
            // sets the layer back to none, and cancelling the animator also fires that end
            // callback.
            target.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ObjectAnimator wobble = new ObjectAnimator();
        // A 180 ms swing that reverses and repeats forever, so it stops only when cancelled.
        wobble.setDuration(180);
        wobble.setRepeatMode(ValueAnimator.REVERSE);
        wobble.setRepeatCount(ObjectAnimator.INFINITE);
        wobble.setPropertyName("rotation");
        wobble.setTarget(target);
        wobble.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        return wobble;
    }

    private void removeDragView() {
        // With no floating view this does nothing; the field is cleared so startDrag can add a new
        // view later.
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    private void clearDragState() {
        SelectedResAdapter selectedResAdapter = (SelectedResAdapter) getAdapter();
        selectedResAdapter.setSuppressHighlight(false);
    }

    public Animation createMoveAnimation(float xBy, float yBy) {
        // RELATIVE_TO_SELF makes xBy and yBy multiples of the tile's own size, so a value of 1
        // moves one tile width or height.
        Animation move = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, xBy,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, yBy);

        // fillAfter keeps the tile where it slid after the 300 ms animation, until the adapter
        // rebinds it.
        move.setFillAfter(true);
        move.setDuration(300);

        return move;
    }

    public void startWobble() {
        // Starts each child that is not yet tagged, alternating direction by child index; tagged
        // children keep running as they are.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child != null) {
                if (Boolean.TRUE != child.getTag(R.id.dgv_wobble_tag)) {
                    if (i % 2 == 0) {
                        startWobbleForward(child);
                    } else {
                        startWobbleBackward(child);
                    }
                    child.setTag(R.id.dgv_wobble_tag, true);
                }
            }
        }
    }

    /**
     * Takes grid-local coordinates. Each tile between the dragged slot and the tile under the
     * finger slides one cell toward the dragged slot.
     */
    public void animateReorder(int rawX, int rawY) {
        int current = pointToPosition(rawX, rawY);

        // Positions at or beyond SelectedResAdapter.totalCount, or points outside any tile, are
        // not drop targets.
        if (current >= SelectedResAdapter.totalCount || current == INVALID_POSITION) {
            return;
        }

        if (current == dragPosition) {
            return;
        }
        targetPosition = current;

        // Each reorder is measured from the slot the dragged item holds after the last completed
        // move.
        if (dragPosition != startPosition) {
            dragPosition = startPosition;
        }

        int offset = 0;

        if (dragPosition != startPosition && dragPosition == targetPosition) {
            offset = 0;

        } else {

            // A positive offset means a forward drag: from 1 to 4 gives 3 tiles to shift back, and
            // from 4 to 1 gives -3 tiles to shift forward.
            offset = targetPosition - dragPosition;
        }

        if (offset != 0) {

            int i = 0;
            int offsetPos = Math.abs(offset);

            if (current == dragPosition) {
                return;
            }

            // The child index is used as the adapter position here, so this expects the grid to
            // show items from position 0.
            ViewGroup ogTile = (ViewGroup) getChildAt(dragPosition);
            ogTile.setVisibility(View.INVISIBLE);

            float relativeX = 0;
            float relativeY = 0;

            // One cell step in tile units; with a 30 px gap and a 150 px tile, xBy is 0.2 + 1 =
            // 1.2.
            float xBy = ((float) gapX / (float) childWidth) + 1;
            float yBy = ((float) gapY / (float) childHeight) + 1;

            for (i = 0; i < offsetPos; i++) {

                ViewGroup v = null;

                // Shift each tile between the drag position and the target one step, wrapping across rows
                if (offset > 0) {
                    // Forward case, 3 columns, drag from 1 to 4: tile 2 shares row 0 and moves
                    // left one cell; tile 3 starts row 1 and moves to the end of row 0, right 2
                    // cells and up 1; tile 4 moves left one cell.
                    animPosition = dragPosition + i + 1;
                    if (dragPosition / numColumns == animPosition / numColumns) {
                        relativeX = -xBy;
                        relativeY = 0;
                    } else {
                        if ((animPosition) % numColumns == 0) {
                            relativeX = xBy * (numColumns - 1);
                            relativeY = -yBy;
                        } else {
                            relativeX = -xBy;
                            relativeY = 0;
                        }
                    }
                } else {

                    // Backward case, 3 columns, drag from 4 to 1: tile 3 shares row 1 and moves
                    // right one cell; tile 2 ends row 0 and moves to the start of row 1, left 2
                    // cells and down 1; tile 1 moves right one cell.
                    animPosition = dragPosition - i - 1;
                    if (dragPosition / numColumns == animPosition / numColumns) {
                        relativeX = xBy;
                        relativeY = 0;
                    } else {
                        if ((animPosition + 1) % numColumns == 0) {
                            relativeY = yBy;
                            relativeX = -xBy * (numColumns - 1);
                        } else {
                            relativeX = xBy;
                            relativeY = 0;
                        }
                    }
                }

                v = (ViewGroup) getChildAt(animPosition);

                final Animation moveAnimation = createMoveAnimation(relativeX, relativeY);

                v.startAnimation(moveAnimation);

                // Only the target tile's animation is remembered, so only its end commits the
                // move, not the end of every slide.
                if (animPosition == targetPosition) {
                    animationTag = moveAnimation.toString();
                }

                moveAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (animation.toString()
                                .equalsIgnoreCase(animationTag)) {
                            SelectedResAdapter adapter = (SelectedResAdapter) getAdapter();
                            // Commits the move in the adapter and makes the target the new start;
                            // clearing animating lets the next reorder begin from there.
                            adapter.moveItem(startPosition, targetPosition);
                            startPosition = targetPosition;
                            dragPosition = targetPosition;
                            animating = false;
                        }
                    }
                });
            }
        }
    }

    public TaskDragGrid(Context context) {
        super(context);
        init(context);
    }

    public TaskDragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaskDragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Routes scroll events through the wobble listener, fetches the vibrator used on long click
     * and converts gapX from dp to pixels.
     */
    public void init(Context context) {
        super.setOnScrollListener(wobbleScrollListener);
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        gapX = DataTools.dip2px(context, gapX);
    }

    public void startDrag(Bitmap bitmap, int x, int y) {
        // Any earlier floating view is removed first, so at most one exists at a time.
        removeDragView();
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        dragLayoutParams.x = x - touchOffsetX;
        dragLayoutParams.y = y - touchOffsetY;
        dragLayoutParams.width = (int) (scaleFactor * bitmap.getWidth());
        dragLayoutParams.height = (int) (scaleFactor * bitmap.getHeight());
        // Not focusable and not touchable, so touches keep reaching the grid beneath the floating
        // image.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bitmap);

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, dragLayoutParams);
        dragView = iv;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The first child's width sets the column count; for example, a 900 px grid of 300 px
        // tiles gives 3.
        View localView = getChildAt(0);

        if (localView != null) {

            int columns = getWidth() / localView.getWidth();

            int childCount = getChildCount();
            Paint localPaint;
            localPaint = new Paint();
            // The paint is a transparent stroke, so these lines leave the drawn pixels unchanged.
            localPaint.setStyle(Paint.Style.STROKE);
            localPaint.setColor(Color.TRANSPARENT);
            for (int i = 0; i < childCount; i++) {
                View cellView = getChildAt(i);
                // With 3 columns and 7 children, indices 2 and 5 end a row and get only a bottom
                // line, index 6 sits in the partial last row and gets only a right line, and the
                // rest get both.
                if ((i + 1) % columns == 0) {
                    canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                            cellView.getRight(), cellView.getBottom(), localPaint);
                } else if ((i + 1) > (childCount - (childCount % columns))) {
                    canvas.drawLine(cellView.getRight(), cellView.getTop(),
                            cellView.getRight(), cellView.getBottom(), localPaint);
                } else {
                    canvas.drawLine(cellView.getRight(), cellView.getTop(),
                            cellView.getRight(), cellView.getBottom(), localPaint);
                    canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                            cellView.getRight(), cellView.getBottom(), localPaint);
                }
            }
            // For a partial last row, draws one right edge per empty cell, all at the last child's
            // right side.
            if (childCount % columns != 0) {
                for (int j = 0; j < (columns - childCount % columns); j++) {
                    View lastView = getChildAt(childCount - 1);

                    canvas.drawLine(lastView.getRight() + j * +0, lastView.getTop(),
                            lastView.getRight() + j * +0, lastView.getBottom(), localPaint);
                }
            }
        }
    }

    int offsetX;
    int offsetY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The long-click listener reads these later to compute the grab offset.
            pressX = (int) event.getX();
            pressY = (int) event.getY();
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            // Each touch down installs a fresh long-click listener holding a copy of this event,
            // because the framework recycles the original after dispatch.
            setOnItemClickListener(MotionEvent.obtain(event));
        }
        return super.onInterceptTouchEvent(event);
    }

    // Measure with an unbounded height so every item is laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a floating view or a drag position, the touch is handled as in a plain GridView.
        if (dragView == null || dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }

        super.onTouchEvent(event);

        int action = event.getAction();

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                pressX = (int) event.getX();
                touchX = (int) event.getX();
                pressY = (int) event.getY();
                touchY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the drag: the floating view goes, the adapter redraws
                // and the parent may intercept touches again.
                removeDragView();
                dropAt(x, y);
                requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                removeDragView();
                requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // The floating image follows the finger, and a reorder is tried only when no slide
                // is running.
                updateDragViewPosition(x, y, (int)event.getRawX(), (int)event.getRawY());


                if (!animating) {
                    animateReorder(x, y);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Installs the long-click handler that starts a drag; the captured event supplies both the raw
     * and the local press coordinates.
     */
    public void setOnItemClickListener(final MotionEvent event) {
        this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                startPosition = position;
                dragPosition = startPosition;
                TaskCreateActivity.sendAllowed = true;
                TaskCreateActivity.showHint = true;
                // Keeps ancestors from intercepting the following moves, so they reach this grid.
                requestDisallowInterceptTouchEvent(true);
                startWobble();
                dragEnabled = true;
                // Drag mode is switched on and scroll-driven wobble off; startWobble above has
                // already started every visible tile.
                wobbleMode = false;

                // Subtracting the first visible position turns the adapter position into the
                // pressed tile's child index.
                ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
                dragItemId = getAdapter().getItemId(position);
                longPressed = true;

                TextView tvAppsName = (TextView) item.findViewById(R.id.tvAppsName);
                tvAppsName.setSelected(true);
                tvAppsName.setEnabled(false);
                SelectedResAdapter adapter = (SelectedResAdapter) getAdapter();
                // Every tile shows its cancel icon except the dragged one, whose icon is hidden
                // below before the snapshot.
                adapter.setShowCancel(true);
                adapter.notifyDataSetChanged();
                ImageView iv = (ImageView) (item.findViewById(R.id.ivCancel));
                iv.setVisibility(View.INVISIBLE);
                childHeight = item.getHeight();
                childWidth = item.getWidth();
                itemCount = getCount();
                // Rows are rounded up; for example, 7 items in 3 columns give 2 full rows plus 1
                // for the remainder, so 3.
                rowCount = itemCount / numColumns;

                remainder = itemCount % numColumns;

                if (remainder != 0) {
                    rowCount = rowCount + 1;
                }

                boolean handled = false;
                if (dragPosition != INVALID_POSITION) {
                    // Grab point inside the tile; for example, a touch at x 170 on a tile whose
                    // left edge is at 150 gives 20.
                    touchOffsetX = touchX - item.getLeft();
                    touchOffsetY = touchY - item.getTop();

                    // Difference between the raw and local press coordinates, which is where the
                    // grid sits on screen.
                    offsetX = (int) (event.getRawX() - x);
                    offsetY = (int) (event.getRawY() - y);
                    dragItemView = item;
                    // Destroying and then re-enabling the drawing cache makes the snapshot reflect
                    // the tile's current look, including the hidden cancel icon.
                    item.destroyDrawingCache();
                    item.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(item.getDrawingCache());
                    vibrator.vibrate(50);
                    startDrag(bm, (int) event.getRawX(), (int) event.getRawY());
                    clearDragState();
                    // The tile is hidden so that only the floating copy shows while dragging.
                    item.setVisibility(INVISIBLE);

                    animating = false;
                    // Returning true consumes the long click, so no item click follows it.
                    handled = true;
                    requestDisallowInterceptTouchEvent(true);
                }
                return handled;
            }
        });
    }

    /**
     * Stores the caller's listener for forwarding instead of replacing the internal wobble
     * listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setWobbleInEditMode(boolean b) {
        // The scroll listener reads this flag; while it is true, scrolling starts or resets the
        // wobble of visible tiles.
        wobbleMode = b;
    }
}
