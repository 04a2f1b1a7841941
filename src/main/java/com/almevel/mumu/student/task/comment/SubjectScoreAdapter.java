/*
 * Fills a ListView with a student's score per subject. getView reuses recycled rows through a
 * SubjectViewHolder kept in the view's tag, then sets a medal image for the first three positions,
 * a subject icon looked up by subject name through SubjectManager, the subject name and a signed
 * score. Because medals depend only on position, the order of the list passed in decides which
 * subjects get one.
 */
package com.almevel.mumu.student.task.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu_view.data.SubjectManager;
import com.almevel.mumuclass.lib_common.entity.StudentSubjectCommentScoreBean;

import java.util.List;

/**
 * 学生各科评价分数的列表适配器
 */

public class SubjectScoreAdapter extends BaseAdapter{

    private Context context;
    /**
     * Held by reference, so changes to the caller's list show up on the next getView.
     */
    private List<StudentSubjectCommentScoreBean> subjects;

    public SubjectScoreAdapter(List<StudentSubjectCommentScoreBean> subjects, Context context) {
        super();
        this.subjects = subjects;
        this.context = context;
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_comment_subject_list, null);
            SubjectViewHolder holder = new SubjectViewHolder(convertView);
            convertView.setTag(holder);
        }
        SubjectViewHolder holder = (SubjectViewHolder) convertView.getTag();
        StudentSubjectCommentScoreBean  studentScoreBean = subjects.get(position);

        /**
         * 只有第一名到第三名需要显示名次图标
         */
        if (position == 0) {
            holder.medalView.setVisibility(View.VISIBLE);
            holder.medalView.setImageResource(R.drawable.student_comment_subject_glod_bg);

        } else if (position == 1) {
            holder.medalView.setVisibility(View.VISIBLE);
            holder.medalView.setImageResource(R.drawable.student_comment_subject_silver_bg);

        } else if (position == 2) {
            holder.medalView.setVisibility(View.VISIBLE);
            holder.medalView.setImageResource(R.drawable.student_comment_subject_copper_bg);

        } else {
            // The medal is hidden explicitly because a recycled row may still show one from an
            // earlier top-three position. INVISIBLE rather than GONE keeps its space, so every row
            // keeps the same layout.
            holder.medalView.setVisibility(View.INVISIBLE);
        }
        holder.iconView.setImageResource(SubjectManager.getInstance(context).getSubjectIcon(studentScoreBean.getSubjectName()));
        holder.nameView.setText(studentScoreBean.getSubjectName());

        // A plus sign is added unless the score parses to a negative number. For example, "5"
        // shows as "+5", "-3" stays "-3", and a non-numeric "abc" falls back to 0 and shows as
        // "+abc".
        int score = 0;
        try {
            score = Integer.parseInt(studentScoreBean.getScore());
        } catch (Exception e) {
            // 非数字的分数按 0 处理
        }
        String scoreText = (score < 0 ? "" : "+") + studentScoreBean.getScore();
        holder.scoreView.setText(scoreText);

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter, only the four views found once per inflated
     * row.
     */
    static class SubjectViewHolder {
        private ImageView iconView;
        private ImageView medalView;
        private TextView nameView;
        private TextView scoreView;

        public SubjectViewHolder(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.item_student_comment_subject_img);
            medalView = (ImageView) convertView.findViewById(R.id.item_student_comment_subject_t_img);
            nameView = (TextView) convertView.findViewById(R.id.item_student_comment_subject_name_tv);
            scoreView = (TextView) convertView.findViewById(R.id.item_student_comment_subject_sroce_tv);
        }
    }
}
