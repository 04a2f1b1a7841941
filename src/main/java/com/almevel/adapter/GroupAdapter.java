/*
 * Binds GroupBean items through SuperBaseAdapter, with rows supplied by GroupHolder.
 */
package com.almevel.adapter;

import android.content.Context;

import com.almevel.holder.GroupHolder;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.GroupBean;

import java.util.List;

public class GroupAdapter extends SuperBaseAdapter<GroupBean> {

    private Context context;

    public GroupAdapter(List list, Context context) {
        super(list);
        this.context = context;
    }

    /**
     * Returns a new holder on every call, built with the stored context.
     */
    @Override
    public BaseHolder getSpecialViewHolder() {
        return new GroupHolder(context);
    }
}
