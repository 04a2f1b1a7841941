/*
 * Extends the base drawing view with undo and redo over two path lists, a change callback on each
 * added path, background bitmap export, and touch routing. onTouch sends one-finger events to the
 * scroll gesture detector and the path handler. It sorts two-finger moves into pinches, which go
 * to the base onTouch, and drags, which are handled like single touches. firstPoint and
 * secondPoint keep the last two-finger positions between events and are cleared on ACTION_UP.
 * After each event the view redraws either entirely or only a small rectangle around the touch.
 */
package com.almevel.mumu.task.view.canvasview;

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

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.utils.LogUtil;

import java.util.ArrayList;

public class MyDrawableView extends BaseDrawableView {

    public interface ChangeListener {public abstract void onChange();}
    private ChangeListener changeListener;
    public MyDrawableView(Context context) {
        super(context);
    }
    @Override
    public void setConfig(DrawableViewConfig config){
        super.setConfig(config);
        this.config = config;
    }

    public MyDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void undo(){
        // Moves the newest path onto undonePaths so redo can restore it; unlike addPath, this does
        // not call the change listener.
        if (getPaths().size()>0){
            undonePaths.add(getPaths().get(getPaths().size()-1));
            getPaths().remove( getPaths().size()-1);
            invalidate();
        }
    }

    @Override
    public void addPath(SerializablePath path){
        super.addPath(path);
        if (changeListener!=null){
            changeListener.onChange();
        }
    }
    @Override
    public void clear2(){
        // Empties both lists, so nothing can be redone after clearing.
        undonePaths.clear();
        getPaths().clear();
        invalidate();
    }
    public void setChangeListener(ChangeListener changeListener1){
        changeListener = changeListener1;
    }

    private Point firstPoint = new Point();
    private Point secondPoint = new Point();
    // A two-finger move counts as a pinch when the change of the finger distance exceeds each finger's own movement.
    public boolean isPinchGesture(MotionEvent event) {
        // Distances are truncated to int. For example, fingers at (100,100) and (200,100) moving
        // to (90,100) and (210,100) change the distance from 100 to 120. The difference of 20
        // exceeds every per-axis move (10, 10, 0, 0), so this counts as a pinch.
        int beforeLen = (int) Math.sqrt(Math.pow(Math.abs(firstPoint.x - secondPoint.x),2)
                + Math.pow(Math.abs(firstPoint.y-secondPoint.y),2)) ;
        int nowLen = (int) Math.sqrt(Math.pow(Math.abs(event.getX(0) - event.getX(1)),2)
                + Math.pow(Math.abs( event.getY(0)-event.getY(1)),2)) ;

       LogUtil.e(Math.abs(beforeLen-nowLen)+"");
        return Math.abs(beforeLen-nowLen) > Math.abs(event.getX(0)-firstPoint.x)
                && Math.abs(beforeLen-nowLen) > Math.abs(event.getX(1)-secondPoint.x)
                && Math.abs(beforeLen-nowLen) > Math.abs(event.getY(0)-firstPoint.y)
                && Math.abs(beforeLen-nowLen) > Math.abs(event.getY(1)-secondPoint.y);
    }
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private TouchPathHandler touchHandler;
    public boolean isShowBitmap() {
        return  bitmapLayer.isVisible();
    }

    public void redo(){
        if (undonePaths!=null &&undonePaths.size()>0){
        getPaths().add(undonePaths.get(undonePaths.size()-1));
        undonePaths.remove( undonePaths.size()-1);
        invalidate();
    }
    }

    public Bitmap exportBitmap(){
        // The export is canvas-sized with a white fill. When visible, the bitmap layer is
        // stretched to the full width with its height scaled in integer math; for example,
        // 1000x500 onto an 800-wide canvas gives 400. The filled bitmap is then passed to
        // renderToBitmap, whose result is returned.
        Bitmap bitmap = Bitmap.createBitmap(config.getCanvasWidth(), config.getCanvasHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.white));
        if (bitmapLayer.bitmap != null && bitmapLayer.isVisible()){

            Rect srcRect = new Rect(0,0,bitmapLayer.bitmap.getWidth(),bitmapLayer.bitmap.getHeight());
            RectF dstRect = new RectF(0,0,canvas.getWidth(),bitmapLayer.bitmap.getHeight()*canvas.getWidth()
                    /bitmapLayer.bitmap.getWidth());
            canvas.drawBitmap(bitmapLayer.bitmap,srcRect,dstRect,new Paint());
        }
        return renderToBitmap(bitmap);
    }
    public void setShowBitmap(boolean  b){
        bitmapLayer.setVisible(b);
    }
    public boolean isMoving() {
        return viewportScroller.isUserScrolling();
    }

    public void startMoving() {
        // Exceptions from the scroller are printed and not rethrown.
        try {
            viewportScroller.resetToBottom();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public ArrayList<SerializablePath> getPaths(){
        return paths;
    }

    public void stopMoving() {
        try {
            viewportScroller.resetToTop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setMoving(boolean b){
      viewportScroller.setUserScrolling(b);
    }


    private float lastX, lastY;

    @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The detectors and path handler from the base view are copied on the first event and
            // reused after that.
            if (scaleDetector == null) {
                scaleDetector = scaleGestureDetector;
                gestureDetector = scrollGestureListener;
                touchHandler = touchPathHandler;
            }
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            lastX = event.getX();
            lastY = event.getY();
        }
            if (event.getPointerCount() > 1) {
                // An x of 0 marks the start positions as unset, so they are recorded on the first
                // multi-finger event after ACTION_UP.
                if (firstPoint.x == 0){
                    firstPoint.set((int) event.getX(0), (int) event.getY(0));
                    secondPoint.set((int) event.getX(1), (int) event.getY(1));
                }

                // getAction is compared as a whole value, so only a plain ACTION_MOVE takes this
                // branch; other multi-finger actions go to the base onTouch.
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    if (isPinchGesture(event)){
                        super.onTouch(v, event);
                    }else {
                        gestureDetector.onTouchEvent(event);
                        touchHandler.onTouchEvent(event);
                    }
                    // Positions are updated after every two-finger move, so isPinchGesture
                    // compares consecutive events.
                    firstPoint.set((int) event.getX(0), (int) event.getY(0));
                    secondPoint.set((int) event.getX(1), (int) event.getY(1));
                }else {
                    super.onTouch(v, event);
                }

            } else {
                gestureDetector.onTouchEvent(event);
                touchHandler.onTouchEvent(event);
            }
        if (event.getAction() == MotionEvent.ACTION_UP){
            firstPoint.set(0, 0);
            secondPoint.set(0, 0);
        }

        // Path events, scrolling and finger lift repaint everything. Other events repaint the box
        // between the last and current point, padded by the stroke width plus 10. For example,
        // lastX 50, x 60 and stroke 4 give left 36 and right 74.
        if (isPathEvent(event) || viewportScroller.isUserScrolling() || event.getAction() == MotionEvent.ACTION_UP){
            invalidate();
        }else {
            invalidate((int) (Math.min(lastX,event.getX()) - config.getStrokeWidth())-10,
                    (int) (Math.min(lastY,event.getY()) - config.getStrokeWidth())-10,
                    (int) (Math.max(lastX,event.getX()) + config.getStrokeWidth())+10,
                    (int) (Math.max(lastY,event.getY()) + config.getStrokeWidth())+10);
            // The last point moves only on partial repaints; ACTION_DOWN also resets it.
            lastX = event.getX();
            lastY = event.getY();
        }
            // Every event is reported as consumed.
            return true;
        }
}
