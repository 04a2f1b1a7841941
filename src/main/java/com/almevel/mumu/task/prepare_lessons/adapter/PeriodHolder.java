/*
 * Binds one PeriodBean row: its name, a status badge with a matching time stamp, and a term label
 * taken from the term code. SuperBaseAdapter builds the row through initHolderView and fills it
 * through refreshHolderView, which casts the item to PeriodBean.
 */
package com.almevel.mumu.task.prepare_lessons.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.base.BaseHolder;
import com.almevel.mumuclass.lib_common.entity.PeriodBean;

public class PeriodHolder extends BaseHolder {


    TextView nameText;
    TextView statusText;
    TextView timeText;
    TextView periodText;

    protected PeriodHolder(Context context) {
        super(context);
    }

    public void bindData(PeriodBean bean, int position) {
        nameText.setText(bean.getPNAME());
        // Status "0" shows the unfinished badge with the create time, and "1" shows the finished
        // badge with the update time; any other value leaves these views as a reused row last set
        // them.
        switch (bean.getPSTATUS()) {
            case "0":
                statusText.setBackgroundResource(R.drawable.icon_unfinish);
                statusText.setText("未完成");
                timeText.setText("最近更新 : " + bean.getPCREATETIME());
                break;
            case "1":
                statusText.setText("已完成");
                statusText.setBackgroundResource(R.drawable.icon_finished);
                timeText.setText("完成时间 : " + bean.getPUPDATETIME());
                break;
        }

        // A term code ending in "002" gets the second-term label; every other code gets the
        // first-term label.
        if (bean.getTERMCODE().endsWith("002")) {
            periodText.setText("下学期");
        } else {
            periodText.setText("上学期");
        }
    }

    @Override
    public View initHolderView() {
        View view = View.inflate(context, R.layout.item_lesson, null);
        nameText = (TextView) view.findViewById(R.id.tv_less_name);
        statusText = (TextView) view.findViewById(R.id.tv_less_status);
        timeText = (TextView) view.findViewById(R.id.tv_less_time);
        periodText = (TextView) view.findViewById(R.id.tv_less_reriod);
        return view;
    }

    @Override
    public void refreshHolderView(Object o, int position) {
        bindData((PeriodBean) o, position);
    }
}
