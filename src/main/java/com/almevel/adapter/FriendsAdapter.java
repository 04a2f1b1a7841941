/*
 * Binds a list of FriendsBean through SuperBaseAdapter, which receives the list, with rows
 * supplied by MyFriendsHolder.
 */
package com.almevel.adapter;

import android.content.Context;

import com.almevel.holder.MyFriendsHolder;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.FriendsBean;

import java.util.List;

public class FriendsAdapter extends SuperBaseAdapter<FriendsBean> {

    private List<FriendsBean> friends;
    private Context context;

    public FriendsAdapter(Context context, List<FriendsBean> friends) {
        super(friends);
        this.context = context;
        this.friends = friends ;
    }

    /**
     * Returns a new holder on every call, built with the context passed to the constructor.
     */
    @Override
    public BaseHolder getSpecialViewHolder() {
        return new MyFriendsHolder(context);
    }
}
