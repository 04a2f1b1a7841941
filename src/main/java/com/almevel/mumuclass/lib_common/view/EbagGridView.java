/*
 * A GridView that measures tall enough to lay out every row, so it can sit inside a scrolling
 * parent, and that can paint one bitmap under each row. onMeasure sets a public flag, onLayout
 * clears it, and dispatchDraw draws the row bitmaps before the children.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义的GridView,可在每行下方绘制背景图,并按全部内容测量高度以便嵌套在ScrollView中
 */
public class EbagGridView extends GridView {
    private Bitmap rowBg;
    /**
     * True from measure until the following layout; this class only sets it, others may read it.
     */
    public boolean isOnMeasure;
    /**
     * Math.round on -0.04 and -0.08 gives 0, so both offsets are 0 and the bitmap starts exactly
     * at the row's left and bottom.
     */
    private static final int offsetX = (int) Math.round(-0.04);
    private static final int offsetY = (int) Math.round(-0.08);

    public EbagGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EbagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EbagGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to
        // fit. AT_MOST with this huge bound lets the grid report the full height of all rows.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (rowBg != null && getChildCount() > 0) {
            int colNum = getNumColumns();
            // Rows are counted by rounding up, e.g. 7 children in 3 columns gives 6 / 3 + 1 = 3
            // rows. The first child of each row supplies the position.
            int rowNum = (getChildCount() - 1) / colNum + 1;

            for (int i = 0; i < rowNum; i++) {
                int left = getChildAt(i * colNum).getLeft();
                int bottom = getChildAt(i * colNum).getBottom();
                canvas.drawBitmap(rowBg, left + offsetX, bottom + offsetY, null);

            }
        }
        // Children are drawn after the row bitmaps, so items appear on top of them.
        super.dispatchDraw(canvas);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        isOnMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    public void setRowBg(int resid) {
        // Decodes a new bitmap on every call.
        rowBg = BitmapFactory.decodeResource(this.getResources(), resid);
    }

    public void setRowBg(Bitmap rowBg) {
        this.rowBg = rowBg;
    }

}
