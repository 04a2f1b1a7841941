/*
 * Fills one group's grid on a student task answer card, with one cell per question. getView picks
 * each cell's text, background and colours from the task set through setTaskDetail and from the
 * question's own score and answer fields. It uses QuestionUtils to decide whether results are
 * visible, whether the task is submitted and whether a question is answered. getView passes
 * taskDetail to QuestionUtils, and applyAnswerStyle and the click handler dereference it, so
 * setTaskDetail should run before cells are bound or tapped. Tapping a cell posts an IndexHolder
 * on the default EventBus carrying the question's position in the task's full question list.
 */
package com.almevel.mumu.student.task.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.student.task.model.IndexHolder;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.Locale;

public class AnswerCardAdapter extends BaseAdapter {

    private Context context;

    /**
     * Null until setTaskDetail is called; every bound cell and every click reads it.
     */
    private StudentTaskDetailBean taskDetail;

    /**
     * The caller's list, kept by reference; getCount, getItem and getView index it directly.
     */
    private List<ResQuestionListBean> answerList;

    public AnswerCardAdapter(Context context, List<ResQuestionListBean> answerList) {
        this.context = context;
        this.answerList = answerList;
    }

    /**
     * 做答后的答案卡
     */
    private void applyAnswerStyle(AnswerCardViewHolder holder, ResQuestionListBean answer) {
        // An answered question always gets the filled white-text style. An unanswered one gets
        // that style only when the task type is "12" and the student answer is non-empty and not
        // "未作答" (not answered). Every other case gets the outlined style.
        if (!QuestionUtils.isAnswered(answer)) {
            if ("12".equals(taskDetail.getTaskType())) {
                if (!TextUtils.isEmpty(answer.getStudentAnswer()) && !"未作答".equals(answer.getStudentAnswer())) {
                    holder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_answered_circle);
                    holder.contentView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_answer_circle);
                    holder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_answer_color));
                }
            } else {
                holder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_answer_circle);
                holder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_answer_color));
            }

        } else {
            holder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_answered_circle);
            holder.contentView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Only stores the task and does not call notifyDataSetChanged, so cells that are already drawn
     * keep their look until the grid binds them again.
     */
    public void setTaskDetail(StudentTaskDetailBean taskDetail) {
        this.taskDetail = taskDetail;

    }

    @Override
    public int getCount() {
        return answerList.size();
    }

    @Override
    public Object getItem(int i) {
        return answerList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        AnswerCardViewHolder answerCardViewHolder;
        // A fresh cell is inflated and its holder stored as the tag, and a recycled cell reuses
        // that holder. Each branch below must therefore set every text, background and colour it
        // relies on.
        if (itemView == null) {
            itemView = LayoutInflater.from(context)
                    .inflate(R.layout.layout_modul_student_task_answer_card_stem_content_gridview_item, null);
            answerCardViewHolder = new AnswerCardViewHolder(itemView);
            itemView.setTag(answerCardViewHolder);
        } else {
            answerCardViewHolder = (AnswerCardViewHolder) itemView.getTag();
        }

        final ResQuestionListBean answer = answerList.get(i);

        // show says whether scores may be shown, and display is true once the task is submitted.
        // The branches below test display first, then show.
        boolean show = QuestionUtils.isResultVisible(taskDetail);
        boolean display = QuestionUtils.isSubmitted(taskDetail);

        //未提交之前
        if (!display) {
            // Results are hidden, so the cell shows a neutral "--" in the ungraded style.
            if (!show) {
                answerCardViewHolder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_no_correct_circle);
                answerCardViewHolder.contentView.setText("--");
                answerCardViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_no_correct_textcolor));
            } else {//显示答案
                float totalScore = answer.getScoreTotal();
                float sudentScore = answer.getStudentScore();

                // The cell shows the student's score followed by 分, as formatted by
                // Utils.getFormatFloat2.
                answerCardViewHolder.contentView.setText(String.format("%s分", Utils.getFormatFloat2(sudentScore)));
                answerCardViewHolder.numberView.setVisibility(View.VISIBLE);
                // Floats are compared exactly. With a total of 5, a score of 5 is styled right and
                // 2.5 is styled half; 0 goes on to the objective and status check, or else to
                // wrong.
                if (totalScore == sudentScore) {
                    answerCardViewHolder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_right_circle);
                    answerCardViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_right_textcolor));
                } else if (sudentScore > 0 && sudentScore < totalScore) {
                    answerCardViewHolder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_half_circle);
                    answerCardViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_half_textcolor));
                } else if ("002".equals(answer.getObjective()) && "009".equals(taskDetail.getStudentStatus())) {
                    if ("未作答".equals(answer.getStudentAnswer())) {//0分
                        answerCardViewHolder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_wrong_circle);
                        answerCardViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_wrong_textcolor));
                    } else {//未批阅
                        answerCardViewHolder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_no_correct_circle);
                        answerCardViewHolder.contentView.setText("--");
                        answerCardViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_no_correct_textcolor));
                    }
                } else {
                    answerCardViewHolder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_wrong_circle);
                    answerCardViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_wrong_textcolor));
                }
            }
            // The separate label reads 第N题, with N taken from QuestionUtils.getDisplayNumber for
            // this question and task.
            answerCardViewHolder.numberView.setText(String.format(Locale.getDefault(), "第%d题", QuestionUtils.getDisplayNumber(answer, taskDetail)));
        } else {//已提交
            // Once submitted, the number label is hidden and the cell itself shows the bare
            // question number. Its style then depends on whether the question is answered.
            answerCardViewHolder.numberView.setVisibility(View.GONE);
            answerCardViewHolder.contentView.setText(String.format(Locale.getDefault(), "%d", QuestionUtils.getDisplayNumber(answer, taskDetail)));
            if (display) {
                applyAnswerStyle(answerCardViewHolder, answer);

            } else {
                if (answer.getDoingAnswers() != null) {
                    applyAnswerStyle(answerCardViewHolder, answer);
                } else {

                    if (!TextUtils.isEmpty(answer.getStudentAnswer()) && !"未作答".equals(answer.getStudentAnswer())) {
                        answerCardViewHolder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_answered_circle);
                        answerCardViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.white));
                    } else {//未作答
                        answerCardViewHolder.contentView.setBackgroundResource(R.drawable.modul_student_task_answer_card_stem_answer_circle);
                        answerCardViewHolder.contentView.setTextColor(context.getResources().getColor(R.color.modul_class_task_answer_card_answer_color));
                    }
                }
            }
        }

        // The listener is set again on every bind, so a recycled cell reports the question it now
        // shows, captured as the final answer.
        answerCardViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position of this question in the whole task, 0 if not found
                int index = 0;
                for (int i = 0; i < taskDetail.getQuestions().size(); i++) {
                    // Matches by questionId using equals on the answer's id, so that id must be
                    // non-null; the first match wins.
                    if (answer.getQuestionId().equals(taskDetail.getQuestions().get(i).getQuestionId())) {
                        index = i;
                        break;
                    }
                }
                IndexHolder indexHolder = new IndexHolder();
                indexHolder.setIndex(index);
                // Posted on the default EventBus, so any subscriber registered for IndexHolder
                // receives the index.
                EventBus.getDefault().post(indexHolder);
            }
        });

        return itemView;
    }

    /**
     * Holds the cell's number label and content text; the constructor also paints the root white
     * once, when the cell is inflated.
     */
    static class AnswerCardViewHolder {
        TextView numberView;
        TextView contentView;

        public AnswerCardViewHolder(View rootView) {
            rootView.setBackgroundResource(R.color.white);
            contentView = (TextView) rootView.findViewById(R.id.modul_class_task_answer_card_stem_content_item_tv);
            numberView = (TextView) rootView.findViewById(R.id.modul_class_task_answer_card_stem_num_item_tv);
        }
    }

}
