/*
 * Renders a list of ResQuestionListBean entries as numbered items from the item_answer_result
 * layout, one per question. Each row shows the question number on the background drawable the bean
 * supplies, and picks black_87 text for the shape_circle_ex_white drawable and white text for any
 * other. Rows reuse views through a ViewHolder kept in the view's tag.
 */
package com.almevel.adapter;

import android.content.Context;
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

public class AnswerResultAdapter extends BaseAdapter {

    Context context;

    private List<ResQuestionListBean> questions;

    /**
     * Leaves context and questions null; getView uses both, so rows can only be built by an
     * adapter made with the two-argument constructor.
     */
    public AnswerResultAdapter() {
    }

    public AnswerResultAdapter(Context context, List<ResQuestionListBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return StringUtils.getListSize(questions);
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the question bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_answer_result, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ResQuestionListBean questionListBean = questions.get(position);

        viewHolder.subject_serial_number.setText(questionListBean.getQuestionNum());
        viewHolder.subject_serial_number.setTextColor(context.getResources().getColor(R.color.white));
        viewHolder.subject_serial_number.setBackgroundResource(questionListBean.getBgResouseId());

        // This color check runs after the background is set and overrides the white text set
        // above: a bean whose background id equals shape_circle_ex_white gets black_87 text, and
        // any other drawable keeps white.
        if (questionListBean.getBgResouseId() == R.drawable.shape_circle_ex_white) {
            viewHolder.subject_serial_number.setTextColor(context.getResources().getColor(R.color.black_87));
        } else
            viewHolder.subject_serial_number.setTextColor(context.getResources().getColor(R.color.white));
        return convertView;
    }

    class ViewHolder {

        @BindView(com.guangshan.template.R.id.student_task_subject_detail_res_listview)
        TextView subject_serial_number;

        ViewHolder(View v) {

            ButterKnife.bind(this, v);
        }
    }

}
