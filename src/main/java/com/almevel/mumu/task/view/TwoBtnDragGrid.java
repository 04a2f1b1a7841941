/*
 * A GridView whose items can be long-pressed and dragged to a new slot. On each press,
 * onInterceptTouchEvent records the touch point and installs a long-click listener that holds a
 * copy of that event. The long press snapshots the item into a bitmap shown in a floating
 * WindowManager window, hides the original item and turns on wobble. onTouchEvent moves the
 * floating image on each move and lets updateDragPosition slide neighbouring items. When the
 * animation tied to the target finishes, the adapter's moveItem reorders the data. Many steps run
 * only while PrepareLessonsDetailsNewActivity is in the global activity list.
 */
package com.almevel.mumu.task.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import com.almevel.mumu.task.R;
import com.almevel.mumu.task.adapter.CoursewareAdapter;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsDetailsNewActivity;
import com.almevel.mumuclass.lib_common.ConstInterface.PrepareLessonsDetailsNewConstant;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.utils.DataTools;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 可拖动的gridview
 */
public class TwoBtnDragGrid extends GridView {

    private Context context;

    /**
     * These three are filled in at long press: the items in a partly filled last row, the total
     * item count, and the row count rounded up.
     */
    private int lastRowRemainder;
    private int itemCount;
    private int rowCount;
    /**
     * 正在拖拽
     */
    public boolean isDragging = false;
    /**
     * 是否长按了
     */
    public boolean isWobbleEnabled = false;

    /**
     * 是否开启拖拽模式，默认不开启
     */
    public boolean isDragActive = false;
    /**
     * 震动器
     */
    private Vibrator vibrator;

    /**
     * 点中item的id
     */
    private long dragItemId;
    /**
     * 点中位置
     */
    public int pressX;
    public int pressY;
    /**
     * 要显示图片的ImageView的坐标
     */
    int rawOffsetX;
    /**
     * The gap between screen and grid coordinates of the press, set at long press.
     */
    int rawOffsetY;
    /**
     * 拖动时候点击时所在item中的坐标
     */
    private int grabOffsetX;
    /**
     * The finger position minus this offset places the floating image so that it stays under the
     * finger at the point where the item was grabbed.
     */
    private int grabOffsetY;

    /**
     * The adapter position the dragged item is heading for. It is updated on each accepted move
     * and, if no slide is running, again on release.
     */
    private int targetPosition;
    /**
     * 拖动positon
     */
    private int originPosition;
    /**
     * The measured size of the dragged item. It turns pixel spacing into fractions of an item for
     * the relative translate animations.
     */
    private int itemHeight;
    private int itemWidth;
    /**
     * The touch point of the latest press in grid coordinates. The long press subtracts the item's
     * left and top from it to get the grab offset.
     */
    public int grabX;
    public int grabY;
    private View dragView = null;
    private ViewGroup dragItemView = null;
    /**
     * The slot the dragged item occupies now. onTouchEvent handles drag events only while this is
     * not -1.
     */
    public int currentPosition;
    private int animIndex;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams dragLayoutParams = null;//拖动显示布局参数

    /**
     * Fixed at three. The slide offsets in updateDragPosition use this value rather than reading
     * the column count from the grid.
     */
    private int columnCount = 3;
    /**
     * True from the start of a slide animation until the animation tied to the target ends. While
     * it is true, moves skip reordering and a release keeps the earlier target.
     */
    private boolean isAnimating = false;

    /**
     * The floating image is scaled by this factor, e.g. a 100x80 px snapshot floats at 120x96.
     */
    private double scaleFactor = 1.2;//缩放比例
    /**
     * These start in dp. init converts spacingX to pixels, while spacingY keeps its raw value of
     * 15.
     */
    private int spacingX = 15;
    private int spacingY = 15;

    /**
     * Holds every running wobble animator so that stopWobble and cancelWobble can cancel them.
     * Items are removed through an iterator while walking the list.
     */
    private List<ObjectAnimator> wobbleAnimators = new LinkedList<ObjectAnimator>();

    private boolean dragEnabled = false;//默认拖动不开启

    /**
     * The last state reported by the grid's scroll callbacks.
     */
    private int scrollState = 0;

    /**
     * init installs this listener on the grid itself. It applies wobble to children while
     * scrolling and forwards both callbacks to any listener given to setOnScrollListener.
     */
    private OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (isWobbleEnabled) {
                applyWobble(visibleItemCount);
            }

            if (externalScrollListener != null) {
                externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            TwoBtnDragGrid.this.scrollState = scrollState;
            if (externalScrollListener != null) {
                externalScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

    };

    /**
     * The caller's listener, stored by the setOnScrollListener override. It is null until a caller
     * sets one.
     */
    private OnScrollListener externalScrollListener;

    /**
     * 更新拖拽图像
     */
    private void updateDragViewPosition(int x, int y, int rawX, int rawY) {
        // The floating window is placed in screen coordinates, so the raw coordinates minus the
        // grab offset set its position. An alpha of 0.6 keeps the image translucent while it
        // moves.
        if (dragView != null) {
            float alpha = 0.6f;
            dragLayoutParams.alpha = alpha;
            dragLayoutParams.x = rawX - grabOffsetX;
            dragLayoutParams.y = rawY - grabOffsetY;
            windowManager.updateViewLayout(dragView, dragLayoutParams);
        }
    }

    /**
     * Toggles wobble on the first visibleItemCount - 2 children. A child tagged as wobbling with a
     * nonzero angle has its animator cancelled and its angle reset. An untagged child starts
     * wobbling, even indices in one direction and odd ones in the other, so neighbours swing
     * opposite ways. For example, with 8 visible children only indices 0 to 5 are touched.
     */
    private void applyWobble(int visibleItemCount) {
        for (int i = 0; i < visibleItemCount - 2; i++) {
            final View view = getChildAt(i);
            if (view == null) {
                continue;
            }
            // Comparing with == works because setTag below stores the Boolean.TRUE and
            // Boolean.FALSE constants themselves.
            if (view.getTag(R.id.dgv_wobble_tag) == Boolean.TRUE) {
                if (view.getRotation() != 0f) {
                    cancelWobble(view);
                    view.setRotation(0f);
                    view.setTag(R.id.dgv_wobble_tag, Boolean.FALSE);
                }
            } else {
                //开始摆动
                if (i % 2 == 0) {
                    startWobble(view);
                } else {
                    startReverseWobble(view);
                }
                view.setTag(R.id.dgv_wobble_tag, Boolean.TRUE);
            }
        }
    }

    /**
     * Swings the rotation between -2 and 2 degrees and tracks the animator so that it can be
     * cancelled later.
     */
    private void startWobble(View view) {
        ObjectAnimator animator = createWobbleAnimator(view);
        animator.setFloatValues(-2f, 2f);
        animator.start();
        wobbleAnimators.add(animator);
    }

    /**
     * Cancels every tracked animator and clears each child's wobble tag, so that applyWobble will
     * restart them later. resetAngle also snaps the rotation back to zero; without it, children
     * keep the angle they had when cancelled.
     */
    private void stopWobble(boolean resetAngle) {
        for (Animator animator : wobbleAnimators) {
            animator.cancel();
        }
        wobbleAnimators.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (resetAngle) {
                child.setRotation(0f);
            }
            child.setTag(R.id.dgv_wobble_tag, Boolean.FALSE);
        }
    }

    /**
     * Cancels and removes only the animators whose target is this view. Removal goes through the
     * iterator so the list can change during the walk.
     */
    private void cancelWobble(View target) {
        Iterator<ObjectAnimator> it = wobbleAnimators.iterator();
        while (it.hasNext()) {
            ObjectAnimator animator = it.next();
            if (animator.getTarget() == target) {
                animator.cancel();
                it.remove();
            }
        }
    }

    public TwoBtnDragGrid(Context context) {
        super(context);
        init(context);
    }

    public TwoBtnDragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TwoBtnDragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * True below API level 16. There, createWobbleAnimator skips the software layer.
     */
    public static boolean isPreJellyBean() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    private void startReverseWobble(View view) {
        ObjectAnimator animator = createWobbleAnimator(view);
        animator.setFloatValues(2f, -2f);
        animator.start();
        wobbleAnimators.add(animator);
    }

    /**
     * Builds an unstarted rotation animator of 180 ms that repeats forever, reversing each time,
     * so the view swings until it is cancelled. From JELLY_BEAN on, the view draws in a software
     * layer while it wobbles. The end listener, which also fires when the animator is cancelled,
     * puts the layer type back to none.
     */
    private ObjectAnimator createWobbleAnimator(final View view) {
        if (!isPreJellyBean()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        ObjectAnimator animator = new ObjectAnimator();
        animator.setDuration(180);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setPropertyName("rotation");
        animator.setTarget(view);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        return animator;
    }

    /**
     * 判断某个Ui是否打开
     */
    private boolean isActivityOpen(Class<? extends BaseViewActivity> cls) {
        // Resolves the class to a component name and reports whether any activity in the global
        // list has that component. The scan stops at the first match, and an empty list gives
        // false.
        Intent intent = new Intent(context, cls);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        for (Activity activity : GlobalVariable.getInstance().activitiyList) {
            if (activity.getComponentName().equals(cmpName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 拖动手指松开，删除拖拽图像
     */
    private void removeDragView() {
        // The null check lets this run twice in a row, e.g. on a cancel after a release. Setting
        // the field to null also stops onTouchEvent's drag handling.
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * 设置适配器非拖拽状态
     */
    private void clearAdapterDragState() {
        // Called during the long press to set the adapter's drop-disabled flag to false, only
        // while the lesson details activity is open.
        if (isActivityOpen(PrepareLessonsDetailsNewActivity.class)) {
            CoursewareAdapter adapter = (CoursewareAdapter) getAdapter();
            adapter.setDropDisabled(false);
        }
    }

    /**
     * With no slide running, the target is taken from the release point; pointToPosition gives
     * INVALID_POSITION (-1) outside any item. The adapter is then marked drop-disabled and
     * refreshed. The data itself is reordered only when a slide animation ends.
     */
    private void handleDragRelease(int x, int y) {
        if (!isAnimating) {
            targetPosition = pointToPosition(x, y);
        }
        if (isActivityOpen(PrepareLessonsDetailsNewActivity.class)) {
            CoursewareAdapter adapter = (CoursewareAdapter) getAdapter();
            adapter.setDropDisabled(true);
            adapter.notifyDataSetChanged();
        }
    }

    /***
     * 动画
     */
    public Animation createTranslateAnimation(float fromXDelta, float fromYDelta) {
        // Moves the view from its own place to an end offset given in multiples of its own size.
        // Both arguments become the end point. Fill-after holds the view there once the 300 ms run
        // ends, e.g. -1.1 for x leaves it one width plus the gap to the left.
        Animation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromYDelta
        );
        anim.setFillAfter(true);
        anim.setDuration(300);
        return anim;
    }

    /**
     * The string form of the animation started for the target slot. The end listener compares
     * against it so that only that animation commits the move.
     */
    private String tag;

    /**
     * Runs on moves while no slide is active. A drop slot counts only if it lies before
     * CoursewareAdapter.trailingIndex, is a real item and differs from currentPosition. Each item
     * between the current and target slots then slides one slot toward the space left behind.
     */
    public void updateDragPosition(int x, int y) {
        int dropPosition = pointToPosition(x, y);
        //正常范围（0~n）
        if (dropPosition < CoursewareAdapter.trailingIndex && dropPosition != -1 && dropPosition != currentPosition) {
            targetPosition = dropPosition;
            if (currentPosition != originPosition) {
                currentPosition = originPosition;
            }
            int positionDiff = 0;
            if (currentPosition == originPosition || currentPosition != targetPosition) {
                // The signed number of slots to travel, e.g. going from 2 to 5 gives 3, and from 5
                // to 2 gives -3.
                positionDiff = targetPosition - currentPosition;
            }
            //位置移动的动画
            if (positionDiff != 0) {
                int absoluteDiff = Math.abs(positionDiff);
                if (dropPosition != currentPosition) {
                    ViewGroup gridChild = (ViewGroup) getChildAt(currentPosition);
                    // The dragged item's own child is hidden, so only the floating image marks it.
                    gridChild.setVisibility(INVISIBLE);

                    for (int change = 0; change < absoluteDiff; change++) {
                        float xOffset;
                        float yOffset;
                        if (positionDiff > 0) {
                            // Moving forward, items after the current slot each step back one
                            // slot. With three columns, current 1 and target 4, item 2 is in the
                            // same row and shifts left. Item 3 starts a row, so it moves right two
                            // slots and up one row to the previous row's end. Item 4 shifts left.
                            animIndex = currentPosition + change + 1;
                            //判断是否同一行
                            if (currentPosition / columnCount == animIndex / columnCount) {
                                yOffset = 0;
                                // One item width plus the gap, as a fraction of the width. For
                                // example, 30 px of spacing on a 300 px item gives -1.1.
                                xOffset = -((float) spacingX / (float) itemWidth + 1);
                            } else {
                                if (animIndex % columnCount == 0) {
                                    xOffset = (columnCount - 1) * ((float) spacingX / (float) itemWidth + 1);
                                    yOffset = -((float) spacingY / (float) itemHeight + 1);
                                } else {
                                    yOffset = 0;
                                    xOffset = -((float) spacingX / (float) itemWidth + 1);
                                }
                            }
                        } else {
                            // Moving backward, items before the current slot each step forward one
                            // slot. An item in the last column wraps down one row to the first
                            // column.
                            animIndex = currentPosition - change - 1;
                            if (currentPosition / columnCount == animIndex / columnCount) {
                                yOffset = 0;
                                xOffset = ((float) spacingX / (float) itemWidth + 1);
                            } else {
                                if ((animIndex + 1) % columnCount == 0) {
                                    yOffset = ((float) spacingY / (float) itemHeight + 1);
                                    xOffset = -(columnCount - 1) * ((float) spacingX / (float) itemWidth + 1);
                                } else {
                                    yOffset = 0;
                                    xOffset = ((float) spacingX / (float) itemWidth + 1);
                                }
                            }
                        }
                        ViewGroup gridItemView = (ViewGroup) getChildAt(animIndex);
                        //显示动画
                        Animation tempTranslate = createTranslateAnimation(xOffset, yOffset);
                        gridItemView.startAnimation(tempTranslate);

                        if (animIndex == targetPosition) {
                            tag = tempTranslate.toString();
                        }
                        tempTranslate.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                isAnimating = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Only the target's animation matches the stored string. It moves
                                // the adapter item from origin to target, makes the target the new
                                // origin and current slot, and ends the animating state.
                                if (animation.toString().equalsIgnoreCase(tag)) {
                                    ((CoursewareAdapter) getAdapter()).moveItem(originPosition, targetPosition);
                                    originPosition = targetPosition;
                                    currentPosition = targetPosition;
                                    isAnimating = false;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Registers the internal listener through super, because this class's own setOnScrollListener
     * only stores a caller's listener. It also fetches the vibrator used at long press and
     * converts spacingX from dp to pixels.
     */
    public void init(Context context) {
        super.setOnScrollListener(internalScrollListener);
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        //计算item之间的距离
        spacingX = DataTools.dip2px(context, spacingX);
    }

    /**
     * 拖动显示的图像
     */
    public void showDragView(Bitmap bm, int x, int y) {
        // Any earlier floating image is removed first, so at most one exists. The new one is
        // placed from the top-left in screen coordinates and scaled by scaleFactor.
        removeDragView();//取消之前的拖动
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;//放在左上角
        //根据触摸获取的坐标定位到item的x和y。
        dragLayoutParams.x = x - grabOffsetX;
        dragLayoutParams.y = y - grabOffsetY;
        dragLayoutParams.width = (int) (scaleFactor * bm.getWidth());     //设置绘制的图片的宽高
        dragLayoutParams.height = (int) (scaleFactor * bm.getHeight());
        // Not focusable and not touchable, so touches keep reaching the grid underneath, which
        // drives the image through updateDragViewPosition.
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;//默认无动画

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        // The window manager is stored here. updateDragViewPosition and removeDragView use it only
        // after checking dragView, which becomes non-null at the end of this method.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, dragLayoutParams);
        dragView = iv;
    }

    /**
     * 拖拽准备阶段
     */
    public void prepareDrag(){
    }

    /***
     * 结束拖拽
     */
    public void endDrag() {
        // Leaves drag mode and lets parents intercept touches again. If wobble is on and the
        // context is the lesson details activity, it also turns off adapter edit mode, refreshes,
        // and clears drop-disabled before stopping wobble with the angles reset.
        isDragActive = false;
        requestDisallowInterceptTouchEvent(false);
        if (isWobbleEnabled) {
            if (context instanceof PrepareLessonsDetailsNewActivity) {
                CoursewareAdapter adapter = (CoursewareAdapter) getAdapter();
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                ((CoursewareAdapter) getAdapter()).setDropDisabled(false);
            }
            stopWobble(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // After the children draw, this strokes lines along item edges. Items in the last column
        // get bottom edges, items in an incomplete last row get right edges, and the others get
        // both. For each empty cell in the final row, a right edge of the last child is drawn
        // again. The paint is transparent, so these strokes leave the pixels unchanged.
        super.dispatchDraw(canvas);
        View v = getChildAt(0);
        if (v == null)
            return;

        int w = v.getWidth();
        // The column count comes from the grid width over the first child's width, e.g. 900 / 300
        // = 3.
        int columns = getWidth() / w;
        int childCount = getChildCount();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);

        for (int i = 0; i < childCount; i++) {
            View cv = getChildAt(i);
            if ((i + 1) % columns == 0) {
                canvas.drawLine(cv.getLeft(), cv.getBottom(), cv.getRight(),
                        cv.getBottom(), paint);
            } else if ((i + 1) > childCount - (childCount % columns)) {
                canvas.drawLine(cv.getRight(), cv.getTop(), cv.getRight(),
                        cv.getBottom(), paint);
            } else {
                canvas.drawLine(cv.getRight(), cv.getTop(), cv.getRight(),
                        cv.getBottom(), paint);
                canvas.drawLine(cv.getLeft(), cv.getBottom(), cv.getRight(),
                        cv.getBottom(), paint);
            }
        }
        if (childCount % columns != 0) {
            for (int j = 0; j < (columns - childCount % columns); j++) {
                View cv = getChildAt(childCount - 1);

                canvas.drawLine(cv.getRight() + 0, cv.getTop(),
                        cv.getRight() + 0, cv.getBottom(), paint);

            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On every press, the point is recorded and a new long-click listener gets a copy of the
        // event. The copy from obtain stays valid after dispatch, and the long press later reads
        // its raw coordinates.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pressX = (int) ev.getX();
            pressY = (int) ev.getY();
            grabX = (int) ev.getX();
            grabY = (int) ev.getY();
            setOnItemClickListener(MotionEvent.obtain(ev));
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST and a huge height, GridView sizes itself to all its rows instead of a
        // scrolling viewport. Shifting right by 2 keeps the value inside the size bits of a
        // MeasureSpec.
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag events are handled only while a floating image exists and a slot is held. Otherwise
        // the event goes straight to the base GridView.
        if (dragView != null && currentPosition != -1) {
            super.onTouchEvent(ev);
            int x = (int) ev.getX();
            int y = (int) ev.getY();

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressX = (int) ev.getX();
                    grabX = (int) ev.getX();
                    pressY = (int) ev.getY();
                    grabY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Removes the floating image, settles the target and refreshes the adapter,
                    // then lets parents intercept touches again.
                    removeDragView();
                    handleDragRelease(x, y);
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    //拖动Ui跟随移动
                    updateDragViewPosition(x, y, (int) ev.getRawX(), (int) ev.getRawY());
                    //拖放过程
                    if (!isAnimating && isActivityOpen(PrepareLessonsDetailsNewActivity.class)) {
                        updateDragPosition(x, y);
                    }
                    int position = pointToPosition(x, y);
                    if (position != INVALID_POSITION) {
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    removeDragView();
                    requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * item长按点击事件
     */
    public void setOnItemClickListener(final MotionEvent ev) {
        this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                // In the lesson details activity, a long press does nothing unless isShow is set.
                // Returning false leaves the long press unconsumed.
                if (isActivityOpen(PrepareLessonsDetailsNewActivity.class) && !PrepareLessonsDetailsNewConstant.isShow) {
                    return false;
                }

                final int x = (int) ev.getX();
                final int y = (int) ev.getY();

                originPosition = position;
                currentPosition = position;
                // The last two adapter items cannot be dragged, e.g. with 10 items, positions 8
                // and 9 return false.
                if (originPosition >= getAdapter().getCount() - 2) {
                    return false;
                }

                if (isActivityOpen(PrepareLessonsDetailsNewActivity.class)) {
                    PrepareLessonsDetailsNewConstant.isItemShake = true;
                }

                requestDisallowInterceptTouchEvent(true);
                prepareDrag();
                isDragActive = true;

                isWobbleEnabled = true;
                // Subtracting the first visible position turns the adapter position into a child
                // index.
                dragItemView = (ViewGroup) getChildAt(currentPosition - getFirstVisiblePosition());
                dragItemId = getAdapter().getItemId(position);
                isDragging = true;

                //标注
                TextView tvName = (TextView) dragItemView.findViewById(R.id.tvAppsName);
                tvName.setSelected(true);
                tvName.setEnabled(false);
                //拖拽时能否删除
                if (isActivityOpen(PrepareLessonsDetailsNewActivity.class)) {
                    CoursewareAdapter adapter = (CoursewareAdapter) getAdapter();
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }
                ImageView imageView = (ImageView) dragItemView.findViewById(R.id.ivCancel);
                imageView.setVisibility(View.INVISIBLE);

                itemHeight = dragItemView.getHeight();
                itemWidth = dragItemView.getWidth();
                itemCount = getCount();
                // For example, 10 items in 3 columns give 3 full rows with a remainder of 1, so
                // rowCount becomes 4.
                rowCount = itemCount / columnCount;
                lastRowRemainder = itemCount % columnCount;
                if (lastRowRemainder != 0) {
                    rowCount++;
                } else {
                    rowCount = itemCount / columnCount;
                }

                if (currentPosition == AdapterView.INVALID_POSITION) {
                    return false;
                }

                grabOffsetX = grabX - dragItemView.getLeft();
                grabOffsetY = grabY - dragItemView.getTop();

                //位移量
                rawOffsetX = (int) (ev.getRawX() - x);
                rawOffsetY = (int) (ev.getRawY() - y);

                //绘制item图像
                dragItemView.destroyDrawingCache();
                dragItemView.setDrawingCacheEnabled(true);
                Bitmap bm = Bitmap.createBitmap(dragItemView.getDrawingCache());
                // A 50 ms vibration confirms the drag has started.
                vibrator.vibrate(50);
                showDragView(bm, (int) ev.getRawX(), (int) ev.getRawY());

                //设置适配器非拖拽状态
                clearAdapterDragState();

                // Hides the original item so that only the floating copy is visible during the
                // drag.
                dragItemView.setVisibility(View.INVISIBLE);

                isAnimating = false;
                requestDisallowInterceptTouchEvent(true);
                return true;
            }
        });
    }

    /**
     * Stores the caller's listener instead of replacing the grid's listener. The internal listener
     * stays installed and forwards its callbacks to this one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        externalScrollListener = listener;
    }

    /**
     * Only sets the flag. Wobble starts on the next scroll callback through applyWobble.
     */
    public void setWobbleInEditMode(boolean wobbleEditMode) {
        this.isWobbleEnabled = wobbleEditMode;
    }

}
