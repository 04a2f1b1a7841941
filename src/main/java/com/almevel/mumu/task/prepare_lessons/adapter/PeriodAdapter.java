/*
 * Supplies PeriodBean items to SuperBaseAdapter and builds each row holder from the stored
 * context.
 */
package com.almevel.mumu.task.prepare_lessons.adapter;

import android.content.Context;

import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.base.SuperBaseAdapter;
import com.almevel.mumuclass.lib_common.entity.PeriodBean;

import java.util.List;

public class PeriodAdapter extends SuperBaseAdapter<PeriodBean> {

    private Context context;

    public PeriodAdapter(Context context, List<PeriodBean> periodBeanList) {
        super(periodBeanList);
        this.context=context;
    }

    @Override
    public BaseHolder getSpecialViewHolder() {
        // A new PeriodHolder per request; the holder inflates and fills its own row view.
        return new PeriodHolder(context);
    }
}
