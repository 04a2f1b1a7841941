/*
 * A ListView that offers its rows a taller height limit. The limit is the screen height minus the
 * status bar and 40 + 36 + 48 dp (124 dp). When the parent offers less than the limit, onMeasure
 * measures against AT_MOST the limit instead.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

public class ConstraintHeightListView extends ListView {

    /**
     * The field initializer runs after the super constructor has set the context, so getContext()
     * already works here.
     */
    private float mMinHeight = DisplayUtil.getScreenHeigth(getContext()) - DisplayUtil.getStatueHeight(getContext()) - DisplayUtil.dip2px(getContext(), 40) - DisplayUtil.dip2px(getContext(), 36) - DisplayUtil.dip2px(getContext(), 48);

    public ConstraintHeightListView(Context context) {
        this(context, null);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int heightSpeSize = MeasureSpec.getSize(heightMeasureSpec);

        // A wrap-content parent that passes size 0 gets the AT_MOST cap instead. The > -1 check
        // skips the override when the limit is negative on very short screens.
        if (mMinHeight > heightSpeSize && mMinHeight > -1)
        {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Float.valueOf(mMinHeight).intValue(), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
