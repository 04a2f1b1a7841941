/*
 * Binds KnowledgePoint items through SuperBaseAdapter, with rows supplied by KnowledgePointHolder.
 */
package com.almevel.adapter;

import com.almevel.activity.AppManager;
import com.almevel.holder.KnowledgePointHolder;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.KnowledgePoint;

import java.util.List;

public class KnowledgePointAdapter extends SuperBaseAdapter<KnowledgePoint> {

    public KnowledgePointAdapter(List list) {
        super(list);
    }

    /**
     * Holders take their context from AppManager.getContext2(), so this adapter stores none.
     */
    @Override
    public BaseHolder getSpecialViewHolder() {
        return new KnowledgePointHolder(AppManager.getContext2());
    }
}
