/*
 * Builds one numbered tab per question for a RecyclerView. The selected tab shows an indicator,
 * and an operation-type label appears only over the first question of each type. The constructor
 * walks the question list once, filling in missing question numbers and recording the first index
 * of each operation type in firstPositionByType. bindTab later combines that map with
 * selectedPosition and the coloredTabs flag to style each tab. Tab clicks report the clicked
 * layout position to the listener set through setOnItemClickListener.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.DisplayUtil;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.mumuclass.lib_common.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class QuestionTabAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ResQuestionListBean> questions;
    private MyOnItemClickListener itemClickListener;
    /**
     * Position whose indicator is visible, starting at the first tab; bindTab only reads it, so a
     * caller that changes it must rebind the affected tabs to move the indicator.
     */
    public int selectedPosition = 0;
    /**
     * When true, tabs use each question's own background resource with white text and are numbered
     * by position; when false they use statusBarColor text and the question's own number.
     */
    boolean coloredTabs;

    public QuestionTabAdapter(Context context, List<ResQuestionListBean> questions, boolean coloredTabs) {
        this.context = context;
        this.questions = questions;
        this.coloredTabs = coloredTabs;
        for (int i = 0; i < StringUtils.getListSize(questions); i++) {
            ResQuestionListBean resQuestionListBean = questions.get(i);
            // A question with an empty number gets its 1-based index as text, so index 2 becomes
            // "3"; this writes into the caller's beans.
            if (TextUtils.isEmpty(resQuestionListBean.getQuestionNum())) {
                resQuestionListBean.setQuestionNum(i + 1 + "");
            }
            String opertypeName = null;
            String operType = null;
            // The type comes from the nested pBean when present, otherwise from the question
            // itself; bindTab repeats this rule, so both places must stay in step.
            if (resQuestionListBean.getpBean() != null) {
                opertypeName = resQuestionListBean.getpBean().getOperTypeName();
                operType = resQuestionListBean.getpBean().getOperType();
            } else {
                opertypeName = resQuestionListBean.getOperTypeName();
                operType = resQuestionListBean.getOperType();
            }
            // Only the first index of each type is kept: for types A, A, B the map ends as A→0 and
            // B→2, so bindTab shows the type label only on positions 0 and 2.
            if (!seenTypes.containsKey(operType)) {
                firstPositionByType.put(operType, i);
                seenTypes.put(operType, i);
            }

        }
    }

    /**
     * Declared after the constructor, but as instance initializers both maps exist before the
     * constructor body runs, so its loop can fill them; seenTypes holds the same entries and is
     * only checked there.
     */
    private Map<String, Integer> firstPositionByType = new HashMap<>();    // 存储每种类型的操作的第一个item
    private Map<String, Integer> seenTypes = new HashMap<>();    // 存储已经遍历过的操作类型

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTab(parent, viewType);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView typeNameTv;
        TextView numberTv;
        View indicator;

        TabViewHolder(View itemView) {
            super(itemView);
            typeNameTv = (TextView) itemView.findViewById(R.id.test_ex_type);
            numberTv = (TextView) itemView.findViewById(R.id.tv_circle);
            indicator = itemView.findViewById(R.id.view);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getLayoutPosition gives the position as currently laid out, which can differ
                // from the adapter position while updates are pending.
                itemClickListener.onItemClick(getLayoutPosition(), v);
            }
        }
    }


    public TabViewHolder createTab(ViewGroup parent, int position) {
        View inflate = View.inflate(context, R.layout.item_teacher_task_exercise_tab, null);
        return new TabViewHolder(inflate);
    }

    public void bindTab(TabViewHolder holder, int position) {
        if (selectedPosition == position) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.INVISIBLE);
        }
        ResQuestionListBean resQuestion = questions.get(position);
        if (coloredTabs) {
            holder.numberTv.setBackgroundResource(resQuestion.getBgResouseId());
            holder.numberTv.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            holder.numberTv.setTextColor(context.getResources().getColor(R.color.statusBarColor));
        }
        String operTypeName = null;
        String operType = null;
        if (resQuestion.getpBean() != null) {
            operTypeName = resQuestion.getpBean().getOperTypeName();
            operType = resQuestion.getpBean().getOperType();
            holder.typeNameTv.setText(operTypeName);
        } else {
            operTypeName = resQuestion.getOperTypeName();
            operType = resQuestion.getOperType();
            holder.typeNameTv.setText(operTypeName);
        }
        // The label shows only when this position is the one the constructor recorded first for
        // its type; every other tab of that type uses GONE, so the label takes no space.
        if (firstPositionByType.get(operType) == position)
            holder.typeNameTv.setVisibility(View.VISIBLE);
        else
            holder.typeNameTv.setVisibility(View.GONE);
        // 24 dp converted to pixels is passed with the text to Utils.adjustTvTextSize before the
        // text is set.
        int diameterPixel = DisplayUtil.dip2px(context, 24);
        String numStr = "";
        // The position fallback covers colored mode and any number emptied after construction; at
        // position 4 it shows "5".
        if (!TextUtils.isEmpty(resQuestion.getQuestionNum()) && !coloredTabs) {
            numStr = String.format("%s", questions.get(position).getQuestionNum());  // 着色模式下只显示顺序，不显示题号
        } else {
            numStr = String.format(Locale.getDefault(), "%d", position + 1);
        }
        Utils.adjustTvTextSize(holder.numberTv, diameterPixel, numStr);
        holder.numberTv.setText(numStr);
    }

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
