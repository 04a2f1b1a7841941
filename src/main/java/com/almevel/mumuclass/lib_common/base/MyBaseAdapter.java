/*
 * Wraps a caller-supplied list as a ListView adapter, where a null list counts as empty. Every
 * item id is 0, and getView returns no row, so subclasses supply the row views.
 */
package com.almevel.mumuclass.lib_common.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class MyBaseAdapter<ITEMBEANTYPE> extends BaseAdapter {

    /**
     * Holds the caller's list reference, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    public List<ITEMBEANTYPE> mDataSets;

    public MyBaseAdapter(List<ITEMBEANTYPE> mDataSets) {
        this.mDataSets = mDataSets;
    }

    @Override
    public int getCount() {
        return mDataSets != null ? mDataSets.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDataSets != null ? mDataSets.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
