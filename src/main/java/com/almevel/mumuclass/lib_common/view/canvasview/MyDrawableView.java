/*
 * Extends DrawableView so one touch stream feeds the base class's scale, scroll and stroke
 * detectors, and keeps undo/redo as two lists. A two-finger move counts as a pinch when the gap
 * between the fingers changes more than any finger coordinate moves; that goes to the base
 * handler, and other moves go to the scroll and stroke detectors. Single-finger drawing redraws
 * only a padded rectangle around the latest segment. undo moves the last path from paths to
 * deletePaths, and redo moves it back. obtainBitmap flattens the canvas onto a white image.
 */
package com.almevel.mumuclass.lib_common.view.canvasview;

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

import com.almevel.mumuclass.lib_common.R;
import com.almevel.mumuclass.lib_common.utils.LogUtil;

import java.util.ArrayList;

public class MyDrawableView extends DrawableView {

    public MyDrawableView(Context context) {
        super(context);
    }

    public MyDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float mX, mY;

    private GestureDetector scrollDetector;

    private ScaleGestureDetector scaleDetector;

    private GestureCreator strokeCreator;

    private ChangeListener listener;

    /**
     * Finger positions from the previous two-finger event. A zero x means no position is stored
     * yet, and ACTION_UP resets both to zero.
     */
    private Point last1 = new Point(), last2 = new Point();

    /**
     * Returns true when the change in finger gap exceeds every single coordinate move. Fingers at
     * (0,0) and (100,0) moving to (-10,0) and (110,0) change the gap by 20, which beats moves of
     * 10, 10, 0 and 0, so the result is true.
     */
    public boolean isScoll(MotionEvent e) {
        int lastSpread = (int) Math.sqrt(Math.pow(Math.abs(last1.x - last2.x), 2) + Math.pow(Math.abs(last1.y - last2.y), 2));
        int spread = (int)Math.sqrt(Math.pow(Math.abs(e.getX(0) - e.getX(1)), 2) + Math.pow(Math.abs(e.getY(0) - e.getY(1)), 2));
        LogUtil.e(Math.abs(lastSpread - spread) + "");
        return Math.abs(lastSpread - spread) > Math.abs((e.getX(0)-last1.x))
                && Math.abs(lastSpread - spread) > Math.abs((e.getX(1)-last2.x))
                && Math.abs(lastSpread - spread) > Math.abs((e.getY(0)-last1.y))
                && Math.abs(lastSpread - spread) > Math.abs((e.getY(1)-last2.y));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Copies the detectors created by the base class into local fields on the first touch.
        if (scaleDetector == null) {
            scaleDetector = scaleGestureDetector;
            scrollDetector = gestureDetector;
            strokeCreator = gestureCreator;
        }
        // The down position starts the dirty rectangle used for partial redraws.
        if (event.getAction()==MotionEvent.ACTION_DOWN){
            mX = event.getX();
            mY = event.getY();
        }
                if (event.getPointerCount() > 1) {
                    // Stores the starting finger positions on the first multi-pointer event, so
                    // the first isScoll check compares against real points rather than zeros.
                    if(last1.x == 0){
                        last1.set((int)event.getX(0), (int)event.getY(0));
                        last2.set((int)event.getX(1), (int)event.getY(1));
                    }
                    if(event.getAction()==MotionEvent.ACTION_MOVE) {
                        if (isScoll(event)) {
                            super.onTouch(v, event);
                        } else {
                            scrollDetector.onTouchEvent(event);
                            strokeCreator.onTouchEvent(event);
                        }
                        // Updating after every move makes each check measure only the change since
                        // the last event.
                        last1.set((int) event.getX(0), (int) event.getY(0));
                        last2.set((int) event.getX(1), (int) event.getY(1));
                    }else {
                        // Other multi-pointer actions, such as a second finger landing or lifting,
                        // go straight to the base handler.
                        super.onTouch(v, event);
                    }
                } else {
                    scrollDetector.onTouchEvent(event);
                    strokeCreator.onTouchEvent(event);
                }

        if(event.getAction()==MotionEvent.ACTION_UP){
            last1.set(0,0);
            last2.set(0,0);
        }

                // A full redraw is done for two fingers, scroll mode or a finger lift. Otherwise
                // only the box around the previous and current points is redrawn, padded by the
                // stroke width plus 10. From x 100 to 120 with width 2, that is left 88 and right
                // 132.
                if (hasTwoFingers(event) || gestureScroller.isMoveing()
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    invalidate();
                } else {
                    int dx1 = (int) (Math.min(mX, event.getX()) - mConfig.getStrokeWidth()) - 10;
                    int dy1 = (int) (Math.min(mY, event.getY()) - mConfig.getStrokeWidth()) - 10;
                    int dx2 = (int) (Math.max(mX, event.getX()) + mConfig.getStrokeWidth()) + 10;
                    int dy2 = (int) (Math.max(mY, event.getY()) + mConfig.getStrokeWidth()) + 10;
                    invalidate(dx1, dy1, dx2, dy2);
                    mX = event.getX();
                    mY = event.getY();
                }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * Tells MyCanvasView after the base class has stored the path, so the button states see the
     * new stroke.
     */
    @Override
    public void onGestureCreated(SerializablePath path) {
        super.onGestureCreated(path);
        if (listener != null) {
            listener.change();
        }
    }

    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    public interface ChangeListener {
        void change();
    }

    @Override
    public void setConfig(DrawableViewConfig config) {
        super.setConfig(config);
        mConfig = config;
    }

    /**
     * Empties both lists, so nothing cleared can be brought back with redo.
     */
    @Override
    public void clear() {
        deletePaths.clear();
        getPaths().clear();
        invalidate();
    }

    /**
     * Returns the live list, not a copy. clear and undo change it directly.
     */
    public ArrayList<SerializablePath> getPaths() {
        return paths;
    }

    public boolean isMoving() {
        return gestureScroller.isMoveing();
    }

    public void setMoving(boolean moving) {
        gestureScroller.setMoveing(moving);
    }

    public boolean isShowBitmap() {
        return canvasDrawer.isShowBitmap();
    }

    public void setShowBitmap(boolean showBitmap) {
        canvasDrawer.setShowBitmap(showBitmap);
    }

    /**
     * RGB_565 stores no alpha, so the white fill is the base. A shown background is stretched to
     * the canvas width while keeping its aspect ratio, so 500x2000 on a 1080-wide canvas covers
     * 1080x4320. The prepared bitmap is then passed to the base overload.
     */
    public Bitmap obtainBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mConfig.getCanvasWidth(), mConfig.getCanvasHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getResources().getColor(R.color.white));
        if (canvasDrawer.bitmap != null && canvasDrawer.isShowBitmap())
            canvas.drawBitmap(canvasDrawer.bitmap, new Rect(0, 0, canvasDrawer.bitmap.getWidth(),
                    canvasDrawer.bitmap.getHeight()), new RectF(0, 0, canvas.getWidth(),
                    canvasDrawer.bitmap.getHeight() * canvas.getWidth()
                            / canvasDrawer.bitmap.getWidth()), new Paint());
        return obtainBitmap(bitmap);
    }


    /**
     * Does nothing when there are no paths. Otherwise the newest stroke goes on top of
     * deletePaths, so redo restores strokes last-in first-out.
     */
    @Override
    public void undo() {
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

    /**
     * Any exception from the scroller is printed and swallowed, so a failed scroll does not abort
     * the caller's resize.
     */
    public void moveToTop() {
        try {
            gestureScroller.moveToTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void moveToBottom() {
        try {
            gestureScroller.moveToBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
