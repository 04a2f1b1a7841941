/*
 * Grid adapter for one group's entries, as shown inside a structure row. Entries without an id
 * appear as an "添加" cell with no number. Every other entry shows "第N题" and its type name, with N
 * taken from QuestionCardManager.assignQuestionNumber, which counts across all groups and also
 * stores the number on the bean.
 */
package com.almevel.mumu.question.card.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.question.card.QuestionCardManager;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;

import java.util.List;
import java.util.Locale;

public class QuestionGridAdapter extends BaseAdapter {
    /**
     * Same list as the group's entries, so additions made through the manager appear on the next
     * redraw.
     */
    private List<ResQuestionListBean>questions;
    private Context context;

    public QuestionGridAdapter(List<ResQuestionListBean>questions,Context context){
        this.questions=questions;
        this.context=context;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_question_struture_c_layout,null);
            holder=new GridViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(GridViewHolder)convertView.getTag();
        }
        ResQuestionListBean bean=questions.get(position);
        // An empty id marks the slot, so the number label is hidden.
        if (TextUtils.isEmpty(bean.getId())) {
            holder.numberView.setVisibility(View.GONE);
            holder.typeView.setText("添加");
        }else {
            holder.numberView.setVisibility(View.VISIBLE);
            // Each bind rescans the manager's groups. A bean missing from them gets the total
            // question count as its number instead.
            holder.numberView.setText(String.format(Locale.getDefault(),"第%d题",QuestionCardManager.getInstance().assignQuestionNumber(bean)));
            holder.typeView.setText(bean.getFilterTypeName());
        }
        return convertView;
    }

    static class GridViewHolder{
        TextView typeView;
        TextView numberView;
        RelativeLayout rootLayout;
        /**
         * rootLayout is looked up here but not used in getView.
         */
        GridViewHolder(View itemView){
            typeView=(TextView)itemView.findViewById(R.id.structure_c_type_tv);
            numberView=(TextView)itemView.findViewById(R.id.structure_c_num_tv);
            rootLayout=(RelativeLayout)itemView.findViewById(R.id.structure_c_root_layout);
        }
    }
}
