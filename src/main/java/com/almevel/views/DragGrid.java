/*
 * A GridView that lets the user long-press an item to lift a scaled floating copy of it, drag that
 * copy in its own window, and reorder items while the cells wobble. onInterceptTouchEvent records
 * each touch-down and installs a long-click listener that captures a copy of that event. The long
 * click starts the wobble, snapshots the cell into a bitmap for startDrag, and hides the real
 * cell. onTouchEvent then moves the floating view and, when no slide is running, calls
 * updateDragTarget. That method slides the cells in between and, when the tagged slide ends, asks
 * the SceneDragAdapter to move the item. originPosition, lastPosition, currentPosition and
 * animating are shared across these steps, and the adapter must be a SceneDragAdapter.
 */
package com.almevel.views;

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

import com.almevel.activity.AppManager;
import com.almevel.activity.WK_ImgSortActivity;
import com.almevel.adapter.SceneDragAdapter;
import com.almevel.mumuclass.lib_common.base.BaseViewActivity;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.template.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * GridView subclass that implements item drag and drop.
 */
public class DragGrid extends GridView {
    /**
     * True below API 16; createWobbleAnimator switches a child to a software layer only when this
     * is false.
     */
    public static boolean isPreJellyBean() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    private Context context;

    // wobble
    private AbsListView.OnScrollListener userScrollListener;
    /**
     * One running rotation animator per wobbling child; cancelWobble and stopWobble cancel entries
     * and remove them from this list.
     */
    private List<ObjectAnimator> wobbleAnimators = new LinkedList<>();

    private long dragItemId;
    public boolean isDragging = false;
    // fields regarding override scroll listener
    private boolean scrolled;
    private int scrollState;
    /**
     * Registered on the grid itself: it records the scroll state, re-applies the wobble to visible
     * children while wobbleMode is on, and forwards every call to the listener stored by
     * setOnScrollListener.
     */
    private AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int newState) {

            scrollState = newState;
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, newState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // if wobble already started
            if (wobbleMode) {
                wobbleChildren(visibleItemCount);
            }

            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        // A child tagged as wobbling whose rotation is not zero is stopped, reset and untagged. An
        // untagged child starts wobbling, clockwise at even indexes and counter-clockwise at odd
        // ones, so neighbours swing in opposite directions. The loop covers child indexes 0 to
        // visibleItemCount - 2.
        private void wobbleChildren(int visibleItemCount) {
            for (int i = 0; i < visibleItemCount - 1; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    if (Boolean.TRUE == child.getTag(R.id.dgv_wobble_tag)) {
                        if (child.getRotation() != 0) {
                            cancelWobble(child);
                            child.setRotation(0);
                            child.setTag(R.id.dgv_wobble_tag, false);
                        }
                    } else {
                        if (i % 2 == 0) {
                            wobbleClockwise(child);
                        } else {
                            wobbleCounterClockwise(child);
                        }
                        child.setTag(R.id.dgv_wobble_tag, true);
                    }

                }
            }
        }
    };

    /**
     * Grid-local coordinates of the latest touch-down; touchStartX/Y feed dragOffsetX/Y in the
     * long-click handler.
     */
    public int touchDownX;
    public int touchDownY;
    public int touchStartX;
    public int touchStartY;

    // floating view management
    private View floatingView = null;
    /**
     * The cell whose drawing cache supplies the floating bitmap.
     */
    private ViewGroup dragParent = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    // selected view management
    private int dragOffsetX;
    private int dragOffsetY;
    // activation info
    private int originPosition;
    /**
     * Fixed at 3; drives the row and column arithmetic in updateDragTarget and the row count in
     * the long-click handler.
     */
    private int columnCount = 3;
    // enable dragging (whether or not floating view appeared)
    public boolean dragActive = false;
    public boolean wobbleMode = false;

    /**
     * True from the start of a slide until the slide tagged by lastAnimationTag ends. While it is
     * true, new drag targets are ignored and dropAt leaves currentPosition alone.
     */
    private boolean animating = false;
    /**
     * The floating copy is 1.2 times the size of the cell bitmap.
     */
    private double scaleFactor = 1.2;
    //水平方向间隔
    private int horizontalSpacing = 15;
    //垂直方向间隔
    private int verticalSpacing = 15;
    private int rowCount;
    private int remainderCount;
    private int itemCount;
    private int dragItemWidth;
    private int dragItemHeight;
    private int animIndex;
    int offsetX;
    int offsetY;
    /**
     * Position the dragged item last occupied; at -1, onTouchEvent falls back to plain GridView
     * handling.
     */
    public int lastPosition;
    private int currentPosition;
    /**
     * Gives a 50 ms pulse when a drag starts.
     */
    private Vibrator vibrator;

    public DragGrid(Context context) {
        super(context);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Only the raw screen coordinates are used, because the floating view lives in a WindowManager
     * window placed in screen space; alpha is set to 0.6 on every move.
     */
    private void updateFloatingView(int x, int y, int rawX, int rawY) {
        if (floatingView != null) {
            layoutParams.alpha = 0.6f;
            layoutParams.x = rawX - dragOffsetX;
            layoutParams.y = rawY - dragOffsetY;

            windowManager.updateViewLayout(floatingView, layoutParams);
        }
    }

    /**
     * Removes through the iterator so matching entries can be dropped during the loop without a
     * ConcurrentModificationException.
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

    /**
     * Swings the rotation from -2 to +2 degrees and back; the counter-clockwise variant starts at
     * +2.
     */
    private void wobbleClockwise(View child) {
        ObjectAnimator wiggle = createWobbleAnimator(child);
        wiggle.setFloatValues(-2.0f, 2.0f);
        wiggle.start();
        wobbleAnimators.add(wiggle);
    }

    private void wobbleCounterClockwise(View child) {
        ObjectAnimator wiggle = createWobbleAnimator(child);
        wiggle.setFloatValues(2.0f, -2.0f);
        wiggle.start();
        wobbleAnimators.add(wiggle);
    }

    /**
     * The child uses a software layer while it wobbles and goes back to none in onAnimationEnd,
     * which also runs on cancel. Each swing lasts 180 ms, then reverses, and repeats until
     * cancelled.
     */
    private ObjectAnimator createWobbleAnimator(final View child) {
        if (!isPreJellyBean()) {
            child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        ObjectAnimator wiggle = new ObjectAnimator();
        wiggle.setDuration(180);
        wiggle.setRepeatMode(ValueAnimator.REVERSE);
        wiggle.setRepeatCount(ValueAnimator.INFINITE);
        wiggle.setPropertyName("rotation");
        wiggle.setTarget(child);
        wiggle.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                child.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        return wiggle;
    }

    /**
     * Cancels every animator and untags every child, so startWobble or the scroll listener can
     * start them again; rotation is reset to 0 only when asked.
     */
    private void stopWobble(boolean resetRotation) {
        for (Animator wiggler : wobbleAnimators) {
            wiggler.cancel();
        }
        wobbleAnimators.clear();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child != null) {
                if (resetRotation) {
                    child.setRotation(0);
                }
                child.setTag(R.id.dgv_wobble_tag, false);
            }
        }
    }

    /**
     * 移除浮动视图
     */
    private void removeFloatingView() {
        // Setting the field to null makes later calls no-ops, so ACTION_UP and ACTION_CANCEL can
        // both call this safely.
        if (floatingView != null) {
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }

    /**
     * 给指定位置一个活动单元
     *
     * @param x
     * @param y
     */
    private void dropAt(int x, int y) {
        // While a slide is running, currentPosition keeps the value from updateDragTarget, which
        // the pending moveItem uses.
        if (!animating) {
            currentPosition = pointToPosition(x, y);
        }

        SceneDragAdapter adapter = ((SceneDragAdapter) getAdapter());
        // setLocked(true) here is undone by disableAdapterDrag when the next drag starts; what
        // locking means is up to SceneDragAdapter.
        adapter.setLocked(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * 禁用Adapter拖动
     */
    private void disableAdapterDrag() {
        ((SceneDragAdapter) getAdapter()).setLocked(false);
    }

    /**
     * 创建平移动画
     *
     * @param toX
     * @param toY
     * @return
     */
    public Animation createTranslateAnimation(float toX, float toY) {
        // Offsets are multiples of the view's own size, so toX = 1 moves one cell width. fillAfter
        // keeps the view at its end spot until the adapter redraws.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, toY);
        animation.setFillAfter(true);
        animation.setDuration(300);
        return animation;
    }

    /**
     * 更新活动单位
     *
     * @param x
     * @param y
     */
    public void updateDragTarget(int x, int y) {
        // Slides every cell between the old and new position one slot toward the gap. Returns
        // early for no item (-1), for the current slot, or for any position at or beyond
        // SceneDragAdapter.lastPosition.
        int away = 0;
        float positionX;
        float positionY;
        int target = pointToPosition(x, y);

        if (target >= SceneDragAdapter.lastPosition || target == -1
                || target == lastPosition) {
            return;
        }

        currentPosition = target;

        // Measuring from originPosition means away counts slots from where the item sits in the
        // data.
        if (lastPosition != originPosition) {
            lastPosition = originPosition;
        }

        if (lastPosition == originPosition || lastPosition != currentPosition) {
            away = currentPosition - lastPosition;
        }

        if (away != 0) {
            // One step in cell units covers a cell plus its gap: width 200 px with spacing 30 px
            // gives 30/200 + 1 = 1.15.
            int count = Math.abs(away);
            //相对于水平移动多少Item
            float x_item_count = (float) horizontalSpacing / dragItemWidth + 1;
            //相对于垂直移动多少Item
            float y_item_count = (float) verticalSpacing / dragItemHeight + 1;

            if (target != lastPosition) {

                // Child indexes are treated as adapter positions; onMeasure lays out every row, so
                // they line up.
                getChildAt(lastPosition).setVisibility(View.INVISIBLE);
                /**
                 * 遍历推移
                 */
                for (int i = 0; i < count; i++) {
                    // Moving right, each cell between shifts one step left, and a cell that starts
                    // a row jumps up to the last column. With 3 columns, dragging from 1 to 4
                    // gives: cell 2 moves left, cell 3 (3 % 3 == 0) moves by (2 × 1.15, -step),
                    // and cell 4 moves left.
                    if (away > 0) {
                        //向右
                        animIndex = lastPosition + i + 1;

                        if (lastPosition/columnCount == (animIndex/columnCount)){//横向移动

                            positionX = -x_item_count;
                            positionY = 0;
                        }else if (animIndex % columnCount == 0){//斜角移动

                            positionX = (columnCount - 1) * x_item_count;
                            positionY = -y_item_count;
                        }else{

                            positionX = -x_item_count;
                            positionY = 0;
                        }
                    } else {
                        //向左
                        animIndex = lastPosition - i - 1;

                        if (lastPosition/columnCount == (animIndex/columnCount)){//横向移动

                            positionX = x_item_count;
                            positionY = 0;
                        }else if ((animIndex+1) % columnCount == 0){//斜角移动

                            positionX = -(columnCount - 1) * x_item_count;
                            positionY = y_item_count;
                        }else{

                            positionX = x_item_count;
                            positionY = 0;
                        }

                    }
                    ViewGroup animView = (ViewGroup) getChildAt(animIndex);

                    Animation animation = createTranslateAnimation(positionX,
                            positionY);

                    animView.startAnimation(animation);
                    if (animIndex == currentPosition) {
                        // Only the slide of the cell at currentPosition is remembered, by its
                        // toString; the end of that slide commits the data move.
                        lastAnimationTag = animation.toString();
                    }

                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The other slides end without effect. The tagged one calls
                            // moveItem(originPosition, currentPosition), makes both positions the
                            // new slot and clears animating, so the next target can be taken.
                            if (animation.toString().equalsIgnoreCase(lastAnimationTag)) {
                                ((SceneDragAdapter) getAdapter()).moveItem(originPosition, currentPosition);
                                originPosition = currentPosition;
                                lastPosition = currentPosition;
                                animating = false;
                            }
                        }
                    });
                }

            }
        }
    }

    /**
     * Resolves the component for activityClass and reports whether any activity in AppManager's
     * list has that component.
     */
    private boolean isActivityOpen(Class<? extends BaseViewActivity> activityClass) {
        ComponentName targetCn = new Intent(context, activityClass).resolveActivity(context.getPackageManager());
        for (Activity activity : AppManager.getInstance().activities) {
            if (activity.getComponentName().equals(targetCn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拖动过程中推拽的动画表示
     *
     */
    private String lastAnimationTag;

    public void init(Context context) {
        // Calls super directly because this class's setOnScrollListener only stores the caller's
        // listener; the internal one has to be registered with AbsListView.
        super.setOnScrollListener(internalScrollListener);
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Converts the 15 dp horizontal gap to pixels; verticalSpacing stays at 15.
        horizontalSpacing = DisplayUtil.dip2px(context,horizontalSpacing);
    }

    /**
     * Any earlier floating view is removed first, so at most one exists. x and y are raw screen
     * coordinates, shifted by the grip offset. The window is neither focusable nor touchable, so
     * touches keep reaching the grid.
     */
    public void startDrag(Bitmap dragBitmap, int x, int y) {
        removeFloatingView();

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = x - dragOffsetX;
        layoutParams.y = y - dragOffsetY;
        layoutParams.width = (int) (scaleFactor * dragBitmap.getWidth());
        layoutParams.height = (int) (scaleFactor * dragBitmap.getHeight());
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(dragBitmap);

        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.addView(imageView, layoutParams);
        floatingView = imageView;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Draws cell dividers after the children: the last column gets only a bottom line, the
        // cells of a short last row only a right line, and all others both. Example: width 900 and
        // child width 300 give 3 columns. With 7 children, cells 2 and 5 get a bottom line, cell 6
        // (7 > 7 - 1) a right line, and the rest both. The paint is transparent.
        super.dispatchDraw(canvas);

        View view = getChildAt(0);
        if (view == null) return;
        int width = view.getWidth();
        int numColumns = getWidth() / width;
        int childCount = getChildCount();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);



            if ((i+1) % numColumns == 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
            } else if ((i+1) > (childCount - (childCount % numColumns))) {
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
            } else {
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
            }

        }
        // For each empty slot in a short last row, the right edge of the last child is drawn
        // again.
        if (childCount % numColumns != 0) {
            for (int j = 0; j < (numColumns - childCount % numColumns); j++) {
                View lastView = getChildAt(childCount - 1);
                canvas.drawLine(lastView.getRight()+0, lastView.getTop(), lastView.getRight()+0, lastView.getBottom(), paint);
            }
        }

    }

    /**
     * Children already tagged are skipped, so repeated calls do not stack animators on the same
     * child.
     */
    public void startWobble() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child != null) {
                if (Boolean.TRUE != child.getTag(R.id.dgv_wobble_tag)) {
                    if (i % 2 == 0) {
                        wobbleClockwise(child);
                    } else {
                        wobbleCounterClockwise(child);
                    }
                    child.setTag(R.id.dgv_wobble_tag, true);
                }

            }
        }
    }

    /**
     * Lets the parent intercept touches again. Delete mode is cleared and the wobble is stopped
     * (with rotation reset) only when wobbleMode is set; wobbleMode itself stays as it is.
     */
    public void endDrag() {
        dragActive = false;
        requestDisallowInterceptTouchEvent(false);
        if (wobbleMode) {
            SceneDragAdapter adapter = (SceneDragAdapter) getAdapter();
            adapter.setDeleteMode(false);
            adapter.notifyDataSetChanged();

            stopWobble(true);
        }

    }
    /**
     * 获取手指按下位置
     * @param event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Each touch-down installs a fresh long-click listener bound to a copy made by
        // MotionEvent.obtain, because the framework reuses the original event after dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            touchDownX = (int) event.getX();
            touchDownY = (int) event.getY();
            touchStartX = (int) event.getX();
            touchStartY = (int) event.getY();
            setOnItemClickListener(MotionEvent.obtain(event));
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 让内容视图全部显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The drag handling below runs only while a floating view exists and lastPosition is
        // valid.
        if (floatingView == null || lastPosition == -1) {
            return super.onTouchEvent(event);
        }

        super.onTouchEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                touchStartX = (int) event.getX();
                touchDownY = (int) event.getY();
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The floating copy follows the finger, and the drag target updates only when no
                // slide is running, so each rearrangement finishes before the next one starts.
                updateFloatingView(x, y, (int) event.getRawX(), (int) event.getRawY());
                if (!animating) {
                    updateDragTarget(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                removeFloatingView();
                dropAt(x, y);
                requestDisallowInterceptTouchEvent(false);
                break;
            // Cancel removes the floating copy without calling dropAt, so the adapter is neither
            // locked nor refreshed.
            case MotionEvent.ACTION_CANCEL:
                removeFloatingView();
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    /**
     * 设置编辑模式下是否抖动
     *
     * @param mode
     */
    public void setWobbleInEditMode(boolean mode) {
        this.wobbleMode = mode;
    }

    /**
     * The captured event supplies the press position used to place the floating copy. Items at
     * position count - 1 or later are refused. If WK_ImgSortActivity is open, its static sort and
     * edit flags are turned on.
     */
    public void setOnItemClickListener(final MotionEvent event) {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {

                int x = (int) event.getX();
                int y = (int) event.getY();

                originPosition = position;
                lastPosition = position;

                if(originPosition >= getAdapter().getCount() -1 ){

                    return  false;
                }

                if(isActivityOpen(WK_ImgSortActivity.class)){
                    WK_ImgSortActivity.sortMode = true;
                    WK_ImgSortActivity.editMode = true;
                }

                // 长按事件中禁止父View拦截事件
                requestDisallowInterceptTouchEvent(true);
                startWobble();
                dragActive = true;
                wobbleMode = true;
                // Child index = adapter position minus the first visible position.
                ViewGroup dragView = (ViewGroup)getChildAt(lastPosition
                        - getFirstVisiblePosition());
                dragItemId = getAdapter().getItemId(position);
                isDragging = true;

                TextView tvAppsName = (TextView)dragView.findViewById(R.id.tvAppsName);
                tvAppsName.setSelected(true);//是否播放文字动画
                tvAppsName.setEnabled(false);

                SceneDragAdapter adapter = (SceneDragAdapter) getAdapter();
                adapter.setDeleteMode(true);
                adapter.notifyDataSetChanged();

                ImageView ivCancel = (ImageView)dragView.findViewById(R.id.ivCancel);

                ivCancel.setVisibility(View.INVISIBLE);

                dragItemHeight = dragView.getHeight();
                dragItemWidth = dragView.getWidth();

                // Rows are rounded up: 7 items in 3 columns give tempRow 2, remainder 1 and
                // rowCount 3.
                itemCount = getCount();

                int tempRow = itemCount / columnCount;
                remainderCount = itemCount % columnCount;
                if (remainderCount != 0) {
                    //有余数
                    rowCount = tempRow + 1;
                } else {
                    //无余数
                    rowCount = tempRow;
                }

                if (lastPosition != AdapterView.INVALID_POSITION) {

                    // A touch at (350, 120) on a cell whose top-left is (300, 100) gives offsets
                    // (50, 20), so the floating copy's corner sits 50 px left and 20 px above the
                    // finger.
                    dragOffsetX = touchStartX - dragView.getLeft();
                    dragOffsetY = touchStartY - dragView.getTop();

                    // Raw minus local coordinates gives the grid's origin on screen.
                    offsetX = (int) (event.getRawX() - x);
                    offsetY = (int) (event.getRawY() - y);

                    dragParent = dragView;
                    // The cache is destroyed before it is re-enabled so the snapshot shows the
                    // current content; createBitmap copies it so the bitmap outlives the cache.
                    dragParent.destroyDrawingCache();
                    dragParent.setDrawingCacheEnabled(true);
                    Bitmap dragBitmmap;
                    dragBitmmap = Bitmap.createBitmap(dragParent.getDrawingCache());
                    vibrator.vibrate(50);
                    startDrag(dragBitmmap, (int) event.getRawX(), (int) event.getRawY());
                    disableAdapterDrag();
                    // The real cell is hidden while the floating copy takes its place on screen.
                    dragView.setVisibility(INVISIBLE);
                    animating = false;
                    requestDisallowInterceptTouchEvent(true);

                    // Returning true consumes the long press, so no item click follows it.
                    return true;
                } else {
                    return false;
                }

            }

        });

    }

}
