/*
 * A drawing view on top of BaseDrawableView that sends touches either to stroke drawing or to the
 * base class's pinch and scroll handling. With one finger, every event feeds the gesture detector
 * and the GestureCreator. With two fingers, a move counts as a pinch or scroll when the change in
 * finger spread beats each finger's own movement. Undo and redo move strokes between paths and
 * deletePaths. Redraws are limited to a rectangle around the finger, except while scrolling,
 * moving or lifting. obtainBitmap renders a white-backed RGB_565 image with the optional
 * background bitmap.
 */
package com.almevel.views.canvasview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.almevel.mumuclass.lib_common.utils.LogUtil;
import com.almevel.template.R;

import java.util.ArrayList;

public class MyDrawableView extends BaseDrawableView {
    // 记录被删除过的画笔
    public final ArrayList<SerializablePath> deletePaths = new ArrayList<>();
    /**
     * The previous touch point; it is one corner of the partial redraw rectangle.
     */
    private float mX, mY;
    private GestureCreator cachedGestureCreator;
    private GestureDetector cachedGestureDetector;
    private ScaleGestureDetector cachedScaleDetector;
    /**
     * Returns the inherited list itself, not a copy.
     */
    public ArrayList<SerializablePath> getPaths() {
        return paths;
    }

    public MyDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawableView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The inherited detectors are captured on the first touch only. Instances replaced later
        // in the base class are not used here.
        if (cachedScaleDetector == null) {
            cachedScaleDetector = scaleGestureDetector;
            cachedGestureDetector = gestureDetector;
            cachedGestureCreator = gestureCreator;
        }

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            mX = event.getX();
            mY = event.getY();
        }

        if(event.getPointerCount() > 1  ) {
            // last1.x == 0 means "not yet recorded"; ACTION_UP resets it. A finger actually at x=0
            // is re-seeded on each event.
            if(last1.x == 0){
                last1.set((int) event.getX(0),(int)event.getY(0));
                last2.set((int) event.getX(1),(int)event.getY(1));
            }
            if(event.getAction() == MotionEvent.ACTION_MOVE){
                // If the pinch is not dominant, the two-finger move is still fed to drawing.
                if(isScoll(event)){//手指放大缩小的距离和去都大于滑动的距离式才可以移动
                    super.onTouch(v, event);
                }else{
                    cachedGestureDetector.onTouchEvent(event);
                    cachedGestureCreator.handleEvent(event);
                }
                last1.set((int) event.getX(0),(int)event.getY(0));
                last2.set((int) event.getX(1),(int)event.getY(1));
            }else {
                // Other multi-pointer actions, such as a pointer going down or up, go only to the
                // base class.
                super.onTouch(v, event);
            }
        } else {
            cachedGestureDetector.onTouchEvent(event);
            cachedGestureCreator.handleEvent(event);
        }

        // The reset makes the next two-finger gesture seed new reference points.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            last1.set(0,0);
            last2.set(0,0);
        }
        if(hasTwoFingers(event)||gestureScroller.isMoving()||event.getAction()==MotionEvent.ACTION_UP){
            invalidate();
        }else{
            // The dirty rectangle spans the previous and current points, padded by the stroke
            // width plus 10. With mX 100, x 120 and width 8, it runs from 82 to 138.
            invalidate((int) (Math.min(mX, event.getX()) - mConfig.getStrokeWidth())-10, (int) (Math.min(mY, event.getY()) - mConfig.getStrokeWidth())-10,
                    (int) (Math.max(mX, event.getX()) + mConfig.getStrokeWidth())+10, (int) (Math.max(mY, event.getY()) + mConfig.getStrokeWidth())+10);

            // Updated only on partial redraws, so the next rectangle starts where this one ended.
            mX = event.getX();
            mY = event.getY();
        }

        return true;

    }
    @Override
    public void clear(){
        // Both lists are emptied, so redo has nothing to restore after clear.
        deletePaths.clear();
        getPaths().clear();
        invalidate();
    }
    @Override
    public void undo() {
        // The last stroke moves onto deletePaths; an empty list is a no-op. redo() reverses this
        // in LIFO order.
        if (getPaths().size() > 0) {
            deletePaths.add(getPaths().get(getPaths().size() - 1));
            getPaths().remove(getPaths().size() - 1);
            invalidate();
        }
    }

    public void redo() {
        if (deletePaths != null && deletePaths.size() > 0) {
            getPaths().add(deletePaths.get(deletePaths.size() - 1));
            deletePaths.remove(deletePaths.size() - 1);
            invalidate();
        }
    }

    private Point last1 = new Point(),last2 = new Point() ;
    /**
     * 是否滚动，想滚动进行两根手指处理，判断两根手指放大缩小的距离去判断那个移动的时候是否等大
     */
    public boolean isScoll(MotionEvent event){

        // Finger spread at the last move versus now, both truncated to int.
        int last = (int) Math.sqrt(Math.pow(Math.abs(last1.x - last2.x), 2) + Math.pow(Math.abs(last1.y - last2.y), 2));
        int length = (int) Math.sqrt(Math.pow(Math.abs(event.getX(0) - event.getX(1)), 2) + Math.pow(Math.abs(event.getY(0) - event.getY(1)), 2));

        LogUtil.e(Math.abs(last-length)+"");
        // The spread change must exceed each finger's x and y movement. For a spread going from
        // 100 to 140 (change 40), each finger must have moved under 40 px on both axes.
        return Math.abs(last-length)>Math.abs(event.getX(0)-last1.x)&&
                Math.abs(last-length)>Math.abs(event.getX(1)-last2.x)&&
                Math.abs(last-length)>Math.abs(event.getY(0)-last1.y)&&
                Math.abs(last-length)>Math.abs(event.getY(1)-last2.y);
    }


    public boolean isMoving(){
        return gestureScroller.isMoving();
    }
    public void setMoving(boolean moving){
        gestureScroller.setMoving(moving);
    }

    public Bitmap obtainBitmap() {
        // RGB_565 has no alpha, so the white fill gives transparent regions a white background.
        Bitmap bitmap =  Bitmap.createBitmap(mConfig.getCanvasWidth(), mConfig.getCanvasHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.white));
        if(null!=canvasDrawer.bitmap &&canvasDrawer.isVisible()){
            // The bitmap is drawn at full width with its aspect ratio kept. A 500x1000 bitmap on a
            // canvas 1000 wide targets 2000 px of height, clipped to the canvas.
            canvas.drawBitmap(canvasDrawer.bitmap,new Rect(0,0,canvasDrawer.bitmap.getWidth(),canvasDrawer.bitmap.getHeight()),new RectF(0,0,canvas.getWidth(),
                canvasDrawer.bitmap.getHeight()*canvas.getWidth()/canvasDrawer.bitmap.getWidth()), new Paint());
        }

        // Hands the prepared bitmap to the inherited obtainBitmap(Bitmap) overload.
        return obtainBitmap(bitmap);
    }
    @Override
    public void setConfig(DrawableViewConfig config) {
        super.setConfig(config);
        // mConfig feeds the stroke width in onTouch and the canvas size in obtainBitmap, so it
        // must be set before either is used.
        this.mConfig = config;
    }

    @Override
    public void onGestureCreated(SerializablePath path) {
        // The listener fires only for finished strokes, not for undo, redo or clear.
        super.onGestureCreated(path);
        if(null!=listener){
            listener.onChanged();
        }
    }
    private ChangeListener listener;

    public void setChangeListener(ChangeListener listener){
        this.listener = listener;
    }
    public  interface ChangeListener{
        void onChanged();
    }

    public void setShowBitmap(boolean isShow){
        // Hides the background bitmap both on screen and in obtainBitmap.
        canvasDrawer.setVisible(isShow);
    }

    public boolean isShowBitmap(){
        return canvasDrawer.isVisible();
    }

    public void moveToBottom(){
        // Exceptions are printed and swallowed, so a failed scroll leaves the view as it was.
        try {
            gestureScroller.moveToBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void moveToTop() {
        try {
            gestureScroller.moveToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
