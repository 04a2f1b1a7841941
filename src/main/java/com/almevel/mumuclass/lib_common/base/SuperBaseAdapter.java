/*
 * Builds rows through holder objects. A new row asks the subclass for a fresh BaseHolder, while a
 * recycled row reads its holder back from the view's tag. The holder then gets the item and
 * position, and its own view is returned as the row.
 */
package com.almevel.mumuclass.lib_common.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class SuperBaseAdapter<ITEMBEANTYPE> extends MyBaseAdapter {

    public SuperBaseAdapter(List mDataSets) {
        super(mDataSets);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder specialViewHolder;
        if(convertView == null)
            specialViewHolder = getSpecialViewHolder();
        else
            specialViewHolder = (BaseHolder) convertView.getTag();
        // getCount returns 0 for a null list, so this line runs only when mDataSets is set.
        specialViewHolder.setDataAndRefreshHolderView(mDataSets.get(position), position);
        return specialViewHolder.mHolderView;
    }

    public abstract BaseHolder getSpecialViewHolder();
}
