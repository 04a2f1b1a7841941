/*
 * RecyclerView adapter that shows a strip of question numbers, each with a result badge worked out
 * from the student's score, the total score and the question status. The public selectedPosition
 * field marks which number is drawn as selected; callers change it and then request a rebind. Taps
 * on any row go to the MyOnItemClickListener with the row's current layout position. setItems
 * swaps the list without notifying the RecyclerView.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;

import java.util.List;

public class QuestionNumAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private List<ResQuestionListBean> items;
    private Context context;

    /**
     * Written directly by callers. bindHolder compares every bound position against it, and the
     * default 0 selects the first question.
     */
    public int selectedPosition = 0;

    public QuestionNumAdapter(Context context, List<ResQuestionListBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, so every holder is a QuestionViewHolder. The cast in
        // onBindViewHolder depends on this.
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((QuestionViewHolder) holder, position);
    }

    public QuestionViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.task_horizontal_string_listview_item, null);
        return new QuestionViewHolder(view);
    }

    public void bindHolder(QuestionViewHolder holder, int position) {
        if (selectedPosition == position) {
            holder.numText.setSelected(true);
        } else {
            holder.numText.setSelected(false);
        }
        ResQuestionListBean bean = items.get(position);
        holder.numText.setText(bean.getQuestionNum());
        // Badge rules are checked in order. A score of 0 with status "002" hides the badge but
        // keeps its space (INVISIBLE). Any other 0 shows the error image. A score above 0 and
        // below the total shows the score as a whole number on the score background, for example 3
        // of 5 shows "3". Everything else shows the right image, including a full score and a
        // negative one.
        if (bean.getStudentScore() == 0 && "002".equals(bean.getStatus())) {
            holder.resultView.setVisibility(View.INVISIBLE);
        } else if (bean.getStudentScore() == 0) {
            holder.resultView.setVisibility(View.VISIBLE);
            holder.resultView.setBackgroundResource(R.drawable.error_img);
            holder.resultView.setText("");
        } else if (bean.getStudentScore() > 0 && bean.getStudentScore() < bean.getScoreTotal()) {
            holder.resultView.setVisibility(View.VISIBLE);
            holder.resultView.setBackgroundResource(R.drawable.select_score_dialog_bg);
            holder.resultView.setText("" + (int) bean.getStudentScore());
        } else {
            holder.resultView.setVisibility(View.VISIBLE);
            holder.resultView.setBackgroundResource(R.drawable.right_img);
            holder.resultView.setText("");
        }


    }

    private MyOnItemClickListener listener;

    public void setOnItemClickListener(MyOnItemClickListener clickListener) {
        listener = clickListener;
    }

    /**
     * The holder registers itself as the click listener of the whole row. getLayoutPosition gives
     * the position at tap time, which stays correct even after items move.
     */
    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView numText;
        TextView resultView;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            numText = (TextView) itemView.findViewById(R.id.tv_circle);
            resultView = (TextView) itemView.findViewById(R.id.ex_result_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made before setOnItemClickListener is called are ignored.
            if (listener != null) {
                listener.onItemClick(getLayoutPosition(), v);
            }
        }
    }

    public void setItems(List<ResQuestionListBean> list) {
        items = list;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
