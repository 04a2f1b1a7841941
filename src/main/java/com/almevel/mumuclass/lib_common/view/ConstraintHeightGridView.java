/*
 * A GridView that sets its own height so all of the adapter's rows fit, instead of using the
 * height offered by the parent. After the normal measure, it rebuilds each item view to read its
 * height. A single column adds up every item's height plus 5 dp each. Several columns take the
 * first item's height as the height of every row. The width always comes from the spec size, and
 * padding is added to the height.
 */
package com.almevel.mumuclass.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.almevel.mumuclass.lib_common.utils.DisplayUtil;

public class ConstraintHeightGridView extends GridView {
    private float mMinHeight = DisplayUtil.getScreenHeigth(getContext()) - DisplayUtil.getStatueHeight(getContext()) - DisplayUtil.dip2px(getContext(), 40) - DisplayUtil.dip2px(getContext(), 36) - DisplayUtil.dip2px(getContext(), 48);

    public ConstraintHeightGridView(Context context) {
        this(context, null);
    }

    public ConstraintHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightGridView(Context context, AttributeSet attrs, int defStyle)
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // 我们假设每个子View的宽高是一致的
        ListAdapter mAdapter = getAdapter();
        // With no adapter the view measures as 0 by 0.
        if (mAdapter == null) {
            setMeasuredDimension(0, 0); // 宽和高设置为0
            return;
        }

        int mChildCount = mAdapter.getCount();

        int mTotalHeight = 0;
        int mchildHeight = 0;
        for (int i = 0; i < mChildCount; i++) {
            // Each pass asks the adapter for new views (convertView null). measure(0, 0) lets them
            // take their natural size, because spec 0 means UNSPECIFIED.
            View mChildView = mAdapter.getView(i, null, this);
            if (mChildView != null) {
                mChildView.measure(0, 0);
                mchildHeight = mChildView.getMeasuredHeight();
                if (getNumColumns() == 1){
                    int dp1 = DisplayUtil.dip2px(getContext(),5);
                    mTotalHeight += mchildHeight + dp1;
                }else
                    break;
            }
        }

        // rows is the item count divided by the column count, rounded up. For example, 7 items in
        // 3 columns give 3 rows.
        if (getNumColumns() != 1){
            int rows;
            if (mChildCount % getNumColumns() == 0){
                rows = mChildCount / getNumColumns();
            }else
                rows = mChildCount / getNumColumns() + 1;
            int dp1 = DisplayUtil.dip2px(getContext(),5);
            // Multiplication binds first, so one pixel is taken off the total. For example, child
            // 100, dp 10 and 3 rows give 300 + 30 - 1 = 329. An empty adapter gives 0 rows and -1.
            mTotalHeight = mchildHeight * rows + dp1 * rows - 1;
        }
        // The width is the spec size whatever the spec mode. The padding is added to the computed
        // content height.
        setMeasuredDimension(widthSpecSize, mTotalHeight + getPaddingTop()
                + getPaddingBottom());
    }
}
