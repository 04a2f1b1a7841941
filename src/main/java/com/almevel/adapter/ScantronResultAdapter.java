/*
 * Shows one numbered cell per question of an answer sheet, green when the question has any answer
 * and gray when it has none. getView inflates or recycles the cell, keeping its holder in the
 * view's tag. It writes the question number and picks the colors from the bean's answer object.
 * Positions serve as both item and id.
 */
package com.almevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;
import com.almevel.template.R;

import java.util.List;

public class ScantronResultAdapter extends BaseAdapter {

    Context context;
    private List<ResQuestionListBean> beans;

    public ScantronResultAdapter(Context context, List<ResQuestionListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(beans);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_scantron_result, null);
            holder = new ViewHolder(convertView);
            // This holder does not tag its view itself, so the adapter stores it here for later
            // reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ResQuestionListBean bean = beans.get(position);
        holder.subject_serial_number.setText(bean.getQuestionNum());
        // White text is set first on every call, so a recycled cell that was gray does not keep
        // its dark text on a green background.
        holder.subject_serial_number.setTextColor(context.getResources().getColor(R.color.white));

        if (bean.getDoingAnswers() != null) {
            // A question counts as unanswered only when all four answer forms are empty: chosen
            // option, blanks, choice answer and subjective answer path. For example, with only
            // choiceAnswer "B" set, the cell turns green.
            if (TextUtils.isEmpty(bean.getDoingAnswers().getChooseAnswer()) &&
                    bean.getDoingAnswers().blanksIsEmpty() && TextUtils.isEmpty(bean.getDoingAnswers().getChoiceAnswer())
                    && StringUtils.isEmpty(bean.getDoingAnswers().getSubjectiveAnswerPath())){
                holder.subject_serial_number.setBackgroundResource(R.drawable.shape_rectangle_gray);
                holder.subject_serial_number.setTextColor(context.getResources().getColor(R.color.black_70));
            } else {
                holder.subject_serial_number.setBackgroundResource(R.drawable.shape_rectangle_green);
            }
        } else {
            // A missing answer object is treated like an empty answer.
            holder.subject_serial_number.setBackgroundResource(R.drawable.shape_rectangle_gray);
            holder.subject_serial_number.setTextColor(context.getResources().getColor(R.color.black_70));
        }


        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.subject_serial_number)
        TextView subject_serial_number;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
