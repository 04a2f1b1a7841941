/*
 * An ImageView whose height follows its width by a ratio, and which darkens its picture while
 * pressed. The ratio comes from the ratio XML attribute or from setRatio. When the ratio is
 * non-zero, onMeasure replaces the height spec with an exact height of width divided by ratio; a
 * zero ratio leaves normal measuring in place. A touch down multiplies the drawable with gray, and
 * up or cancel clears the filter.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.almevel.mumuclass.lib_common.R;

/**
 * 宽高设置比例的ImageView
 *
 */
public class RatioImageView extends ImageView {
    /**
     * Width divided by height; 0 turns the fixed ratio off.
     */
    private float mRatio = 0;//宽高比

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // Defaults to 0 when the attribute is absent.
        mRatio = ta.getFloat(R.styleable.RatioImageView_ratio,0);
        ta.recycle();
    }

    /**
     * Does not read the ratio attribute, so instances built through this constructor start with
     * ratio 0.
     */
    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int imageWidth = View.MeasureSpec.getSize(widthMeasureSpec);//控件宽度
        // Width 300 with ratio 1.5 gives an exact height of 200.
        super.onMeasure(widthMeasureSpec, mRatio!=0 ? View.MeasureSpec.makeMeasureSpec((int)(imageWidth/mRatio), View.MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    //  点击时加灰色滤镜
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // mutate keeps the gray filter on this view's drawable instead of on state
                    // shared with other views using the same resource.
                    drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Drawable drawable2 = getDrawable();
                if (drawable2 != null) {
                    drawable2.mutate().clearColorFilter();
                }
                break;
        }

        // Still passed to the superclass, so normal click handling runs after the tint change.
        return super.onTouchEvent(event);
    }

    public void setRatio(float Ratio){
        // Used only on the next measure pass; nothing here requests a new layout.
        mRatio = Ratio;
    }
}
