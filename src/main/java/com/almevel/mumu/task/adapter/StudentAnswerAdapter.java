/*
 * Fills one ListView row per student for a single question, showing name, score and an answer
 * column whose content depends on the question's filter type. A single click listener per row
 * handles every tap. A tap on look_answer_tv opens a StudentAnswerDialog for that question and
 * student. A tap on actionTv or changeTv starts TeacherCorrectActivity with this question's id and
 * 2. Task id, package id and task status come from the static
 * TeacherTaskDetailActivity.taskDetail, which must be set before rows are bound or clicked.
 */
package com.almevel.mumu.task.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu.task.view.StudentAnswerDialog;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

/**
 * Module : 任务的学生答题列表
 */
public class StudentAnswerAdapter extends BaseAdapter {
    private Context context;
    private ResQuestionListBean question;

    public StudentAnswerAdapter(Context context, ResQuestionListBean question) {
        this.context = context;
        this.question = question;
    }

    @Override
    public int getCount() {
        // getItem returns null and getItemId returns 0 for every row, so the position is the only
        // way to identify a student.
        return StringUtils.getListSize(question.getStudents());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerViewHolder viewHolder;
        // The holder constructor stores itself as the view's tag, which the recycled branch reads
        // back.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_tea_exercise_allstudent, null);
            viewHolder = new AnswerViewHolder(convertView);
        } else {
            viewHolder = (AnswerViewHolder) convertView.getTag();
        }
        final ResQuestionListBean.Student student = question.getStudents().get(position);
        viewHolder.nameTv.setText(student.getStudentName());
        viewHolder.scoreTv.setText(student.getScore() + "");

        // Created on every bind so that it captures this row's student; it is attached to
        // look_answer_tv and to the two buttons.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.look_answer_tv) {
                    new StudentAnswerDialog(context, question, student).show();
                } else {
                    TeacherCorrectActivity.start(context, TeacherTaskDetailActivity.taskDetail.getTaskId(),
                            TeacherTaskDetailActivity.taskDetail.getPackageId(), student.getStudentId(),
                            question.getQuestionId(), 2, false);
                }
            }
        };

        // Filter types not listed in this switch leave the answer column and buttons as the reused
        // view had them.
        switch (question.getFilterType()) {
            // For these types the stored answer text is shown as is and the correction buttons are
            // hidden.
            case "QT001":
            case "QT002":
                viewHolder.lookAnswerTv.setText(student.getStudentAnswer());
                viewHolder.btnLayout.setVisibility(View.GONE);
                break;
            case "QT004":
                // "0" reads as 错误 and any other answered value as 正确, so "1" shows 正确.
                if ("未作答".equals(student.getStudentAnswer())) {
                    viewHolder.lookAnswerTv.setText("未作答");
                } else {
                    viewHolder.lookAnswerTv.setText("0".equals(student.getStudentAnswer()) ? "错误" : "正确");
                }
                viewHolder.btnLayout.setVisibility(View.GONE);
                break;
            case "QT009":
            case "QT010":
                viewHolder.btnLayout.setVisibility(View.GONE);

                /*没有任何一个作答*/
                boolean notAnswerQuestion = true;
                // The answer is a comma-separated list, and the student counts as unanswered only
                // when it is empty or every part is 未作答. So "未作答,B" shows 查看, while "未作答,未作答"
                // shows 未作答.
                if (!TextUtils.isEmpty(student.getStudentAnswer())) {
                    String[] studentAnswerShort = student.getStudentAnswer().split(",");
                    for (String ans : studentAnswerShort) {
                        if (!"未作答".equals(ans)) {
                            notAnswerQuestion = false;
                            break;
                        }
                    }
                }
                if (notAnswerQuestion) {
                    viewHolder.lookAnswerTv.setText("未作答");
                    viewHolder.lookAnswerTv.setOnClickListener(null);
                } else {
                    viewHolder.lookAnswerTv.setText("查看");
                    viewHolder.lookAnswerTv.setOnClickListener(onClickListener);
                    viewHolder.lookAnswerTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                break;
            case "QT003":
            case "QT005":
            case "QT007":
                // Student status "002" shows actionTv inside btnLayout. Otherwise actionTv is
                // hidden and task status "005" hides the whole button area. In any other case
                // changeTv appears only for answered students, and btnLayout stays hidden for
                // QT003.
                if ("002".equals(student.getStatus())) {
                    viewHolder.actionTv.setVisibility(View.VISIBLE);
                    viewHolder.changeTv.setVisibility(View.GONE);
                    viewHolder.btnLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.actionTv.setVisibility(View.GONE);

                    if ("005".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
                        viewHolder.changeTv.setVisibility(View.GONE);
                        viewHolder.btnLayout.setVisibility(View.GONE);
                    } else {
                        viewHolder.changeTv.setVisibility("未作答".equals(student.getStudentAnswer()) ? View.GONE : View.VISIBLE);
                        viewHolder.btnLayout.setVisibility("QT003".equals(question.getFilterType()) ? View.GONE : View.VISIBLE);
                    }
                }
                if ("未作答".equals(student.getStudentAnswer())) {
                    viewHolder.lookAnswerTv.setText("未作答");
                    // setFlags replaces the paint's whole flag set, so 0 removes the underline
                    // added for 查看 on a reused row, along with any other paint flags.
                    viewHolder.lookAnswerTv.getPaint().setFlags(0);
                    viewHolder.lookAnswerTv.setOnClickListener(null);
                } else {
                    viewHolder.lookAnswerTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    viewHolder.lookAnswerTv.setText("查看");
                    viewHolder.lookAnswerTv.setOnClickListener(onClickListener);
                }
                break;
        }

        // Both buttons get the listener whatever their visibility; their ids differ from
        // look_answer_tv, so a tap opens TeacherCorrectActivity.
        viewHolder.actionTv.setOnClickListener(onClickListener);
        viewHolder.changeTv.setOnClickListener(onClickListener);

        return convertView;
    }

    static class AnswerViewHolder {
        private TextView nameTv;
        private TextView scoreTv;
        private RelativeLayout lookAnswerLayout;
        private TextView lookAnswerTv;
        private TextView noAnswerTv;
        private TextView actionTv;
        private TextView changeTv;
        private RelativeLayout btnLayout;

        AnswerViewHolder(View convertView) {
            nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            scoreTv = (TextView) convertView.findViewById(R.id.scroe_tv);
            lookAnswerLayout = (RelativeLayout) convertView.findViewById(R.id.look_answer_layout);
            btnLayout = (RelativeLayout) convertView.findViewById(R.id.btn_layout);
            lookAnswerTv = (TextView) convertView.findViewById(R.id.look_answer_tv);
            noAnswerTv = (TextView) convertView.findViewById(R.id.noAnswer_tv);
            actionTv = (TextView) convertView.findViewById(R.id.action_tv);
            changeTv = (TextView) convertView.findViewById(R.id.change_tv);
            convertView.setTag(this);
        }

    }
}
