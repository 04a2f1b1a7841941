/*
 * Binds one RecyclerView item per ResQuestionListBean: a number, an optional type label and a
 * selection indicator. Binding also reads the previous item, because the label shows only where
 * the question type changes. Selection and numbering mode are plain fields read during bind, and
 * setNumberVisible refreshes the list itself. Clicks are forwarded to the listener, if one is set,
 * with the item's layout position.
 */
package com.almevel.mumu_view.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;
import com.almevel.template.R;

import java.util.List;

/**
 * 试题横条：每题一个圆形序号，同一题型的第一题上方显示题型名，选中的题下方显示指示线。
 * 选中位置写在 selectedPosition（或 selectedIndex）后调用 notifyDataSetChanged。
 */
public class QuestionBarAdapter extends RecyclerView.Adapter<QuestionBarAdapter.BarViewHolder> {

    private Context context;
    public List<ResQuestionListBean> questions;
    public int selectedPosition = 0;
    public int selectedIndex = 0;
    private boolean numberVisible;
    private MyOnItemClickListener itemClickListener;

    public QuestionBarAdapter(Context context, List<ResQuestionListBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    /**
     * true：圆圈里显示试题自己的题号；false：显示在横条中的顺序（从 1 开始）
     */
    public void setNumberVisible(boolean numberVisible) {
        this.numberVisible = numberVisible;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * With selectedIndex 3 and selectedPosition 1 the indicator shows at 3; a selectedIndex of 0
     * falls back to selectedPosition.
     */
    private int getSelected() {
        return selectedIndex != 0 ? selectedIndex : selectedPosition;
    }

    @Override
    public int getItemCount() {
        return StringUtils.getListSize(questions);
    }

    @Override
    public BarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item root's XML are not
        // applied against the RecyclerView.
        return new BarViewHolder(View.inflate(context, R.layout.item_teacher_task_exercise_tab, null));
    }

    @Override
    public void onBindViewHolder(BarViewHolder holder, int position) {
        ResQuestionListBean question = questions.get(position);
        holder.indicator.setVisibility(getSelected() == position ? View.VISIBLE : View.INVISIBLE);

        // Type name and code come from the parent bean when there is one, else from the question
        // itself; the previous item is read the same way so the two are comparable.
        String typeName = question.getpBean() != null ? question.getpBean().getOperTypeName() : question.getOperTypeName();
        String type = question.getpBean() != null ? question.getpBean().getOperType() : question.getOperType();
        String prevType = null;
        if (position > 0) {
            ResQuestionListBean prev = questions.get(position - 1);
            prevType = prev.getpBean() != null ? prev.getpBean().getOperType() : prev.getOperType();
        }
        // For types A, A, B the label shows at positions 0 and 2 only; TextUtils.equals also
        // treats two null types as equal.
        boolean firstOfType = position == 0 || !TextUtils.equals(type, prevType);
        holder.typeNameTv.setText(typeName);
        holder.typeNameTv.setVisibility(firstOfType ? View.VISIBLE : View.GONE);

        String numStr;
        // With numbering on, a question numbered "5" shows 5; one with an empty number falls back
        // to its position plus one.
        if (numberVisible && !TextUtils.isEmpty(question.getQuestionNum())) {
            numStr = question.getQuestionNum();
        } else {
            numStr = String.valueOf(position + 1);
        }
        holder.numberTv.setTextColor(context.getResources().getColor(R.color.statusBarColor));
        Utils.adjustTvTextSize(holder.numberTv, DisplayUtil.dip2px(context, 24), numStr);
        holder.numberTv.setText(numStr);
    }

    class BarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView typeNameTv;
        TextView numberTv;
        View indicator;

        BarViewHolder(View itemView) {
            super(itemView);
            typeNameTv = (TextView) itemView.findViewById(R.id.test_ex_type);
            numberTv = (TextView) itemView.findViewById(R.id.tv_circle);
            indicator = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getLayoutPosition is the position as currently laid out, which can differ from
                // the adapter position while updates are pending.
                itemClickListener.onItemClick(getLayoutPosition(), v);
            }
        }
    }
}
