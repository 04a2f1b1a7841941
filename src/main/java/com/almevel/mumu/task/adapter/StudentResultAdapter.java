/*
 * Shows one entry per student for the question being corrected: the student's name and a result
 * badge. The badge is hidden, marked wrong, shows a partial score, or marked right. The
 * constructor reads the total score from the hosting TeacherCorrectActivity, so the context must
 * be that activity. selectedPosition highlights one name. setStudents and setTotalScore do not
 * notify, so the caller must refresh afterwards.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevel.mumu.task.R;
import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.MyOnItemClickListener;

import java.util.List;

public class StudentResultAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ResQuestionListBean.Student> students;
    public int selectedPosition = 0;
    /**
     * This is the cutoff between a partial score and full marks. It is first read from the
     * activity's question at its selected index.
     */
    private float totalScore;

    public StudentResultAdapter(Context context, List<ResQuestionListBean.Student> students) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.students = students;
        // Throws ClassCastException if the context is not a TeacherCorrectActivity.
        totalScore = ((TeacherCorrectActivity) context).questionList.get(((TeacherCorrectActivity) context).getSelectedIndex()).getScoreTotal();
    }

    public StudentViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.task_horizontal_string_listview_item, null);
        return new StudentViewHolder(view);
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView nameView;
        TextView      resultView;

        public StudentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_circle);
            resultView = (TextView) itemView.findViewById(R.id.ex_result_iv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getLayoutPosition(), view);
            }
        }
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public void bindViewHolder(StudentViewHolder holder, final int position) {
        // selectedPosition is public and set from outside; the highlight changes only when rows
        // are rebound.
        if (selectedPosition == position) {
            holder.nameView.setSelected(true);
        } else {
            holder.nameView.setSelected(false);
        }
        ResQuestionListBean.Student student = students.get(position);
        holder.nameView.setText(student.getStudentName());

        // With a total of 10: a score of 0 with status "002" hides the badge, and 0 with any other
        // status shows the error image. A score of 4.5 shows "4", while 10 or more shows the right
        // image.
        if (student.getStudentScore() == 0 && "002".equals(student.getStatus())) {
            holder.resultView.setVisibility(View.INVISIBLE);
        } else if (student.getStudentScore() == 0) {
            holder.resultView.setVisibility(View.VISIBLE);
            holder.resultView.setBackgroundResource(R.drawable.error_img);
            holder.resultView.setText("");
        } else if (student.getStudentScore() > 0 && student.getStudentScore() < totalScore) {
            holder.resultView.setVisibility(View.VISIBLE);
            holder.resultView.setBackgroundResource(R.drawable.select_score_dialog_bg);
            // The int cast truncates, so 4.5 is shown as "4".
            holder.resultView.setText((int)student.getStudentScore() + "");
        } else {
            holder.resultView.setVisibility(View.VISIBLE);
            holder.resultView.setBackgroundResource(R.drawable.right_img);
            holder.resultView.setText("");
        }
    }

    /**
     * This may stay null, in which case taps are ignored.
     */
    private MyOnItemClickListener itemClickListener;

    public void setOnItemClickListener(MyOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference without notifying the adapter.
     */
    public void setStudents(List<ResQuestionListBean.Student> students) {
        this.students = students;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as no items.
        return students == null ? 0 : students.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StudentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
