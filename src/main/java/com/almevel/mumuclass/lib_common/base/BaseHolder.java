/*
 * Base view holder for list rows. The constructor builds the row view through the subclass and
 * tags it with the holder, and setDataAndRefreshHolderView stores the item before the subclass
 * redraws.
 */
package com.almevel.mumuclass.lib_common.base;

import android.content.Context;
import android.view.View;

public abstract class BaseHolder<HOLDBEANTYPE> {
    public HOLDBEANTYPE mData;//被填充内容的数据bean
    public View mHolderView; //需要呈现的容器（包括所有孩子）
    public Context context;

    protected BaseHolder(Context context) {
        this.context = context;
        // initHolderView runs inside this constructor, before subclass field initialisers, so
        // subclass fields are still unset there. setTag lets code holding only the view get the
        // holder back with getTag.
        mHolderView = initHolderView();
        mHolderView.setTag(this);
    }

    public abstract View initHolderView();

    /**
     * 设置数据及刷新Holder视图
     *
     * @param data 数据集合中相应下标的数据bean
     */
    public void setDataAndRefreshHolderView(HOLDBEANTYPE data, int position) {
        mData = data;
        refreshHolderView(data, position);
    }

    public abstract void refreshHolderView(HOLDBEANTYPE data, int position);
}
