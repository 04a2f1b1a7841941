/*
 * Gives RecyclerView's smoothScrollToPosition an adjustable speed by installing a
 * LinearSmoothScroller whose milliseconds-per-pixel value comes from a field. The field starts at
 * 0.03, and updateScrollSpeed raises it to 0.3 times the display density.
 */
package com.almevel.utils;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * 可控制平滑滚动速度的LinearLayoutManager
 *
 * 速度默认为0.03f，可通过updateScrollSpeed修改
 */

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Numerator of milliseconds per pixel, later divided by the display density.
     */
    private float speed = 0.03f;
    private Context context;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context=context;
    }

    public void updateScrollSpeed(){
        // The density cancels out in calculateSpeedPerPixel, so every screen gets 0.3 ms per
        // pixel, about 300 ms for 1000 px.
        speed = 0.3f*context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    //返回：滑过1px时经历的时间(ms)。
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Default example: 0.03 on a density-3 display gives 0.01 ms per pixel.
                        return speed / displayMetrics.density;

                    }

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the layout manager so the scroll direction respects
                        // orientation and reverse layout.
                        return ScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
    

}
