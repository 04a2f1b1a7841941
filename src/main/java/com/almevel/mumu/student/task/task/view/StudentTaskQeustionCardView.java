/*
 * Builds an answer card as a LinearLayout: it inflates its content, sends header button clicks to
 * a CardActionListener and lists questions in an ExpandableListView grouped by question type.
 * setDetailBean must be called before loadQuestions and setDoneSize, because both read detailBean
 * without a null check. loadQuestions matches the client's question list against the detail bean's
 * typed sections and rebuilds the two group lists in place. It then notifies the adapter, scrolls
 * to the current question and expands every group. Activity results and typed answers are passed
 * straight on to the adapter.
 */
package com.almevel.mumu.student.task.task.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevel.mumu.student.task.R;
import com.almevel.mumu.student.task.task.adapter.AnswerCardAdapter2;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 答题卡
 */
public class StudentTaskQeustionCardView extends LinearLayout {
    private Context context;

    private TextView tmTv;//题目题卡
    private ExpandableListView listView;
    private ImageView closeImg;
    private ImageView enlargeImg;
    private TextView scrapTv;
    private TextView doneTv;
    private TextView countTv;
    private LinearLayout topLayout;

    private View rootView;
    private AnswerCardAdapter2 adapter;
    private CardActionListener listener;

    /**
     * Holds the questions from the most recent loadQuestions call; it is emptied and refilled on
     * each call.
     */
    private List<ResQuestionListBean> cardList = new ArrayList<>();

    /**
     * Parallel to groupHeaders: groups.get(i) holds the rows shown under groupHeaders.get(i).
     */
    private List<List<ResQuestionListBean>> groups = new ArrayList<>();
    private List<ResQuestionListBean> groupHeaders = new ArrayList<>();
    /**
     * Zero-based position of the current question, while question numbers are one-based strings.
     */
    private int currentIndex = 0;

    private StudentTaskDetailBean detailBean;

    public StudentTaskQeustionCardView(Context context) {
        this(context, null);
    }

    public StudentTaskQeustionCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudentTaskQeustionCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the parent attaches the inflated layout directly to this view.
        rootView = View.inflate(context, R.layout.layout_student_task_qustion_answer_card_content, this);
        topLayout = (LinearLayout) rootView.findViewById(R.id.top_layout);
        tmTv = (TextView) rootView.findViewById(R.id.student_task_qustion_card_tm_tv);
        scrapTv = (TextView) rootView.findViewById(R.id.student_task_qustion_card_scrap_tv);
        countTv = (TextView) rootView.findViewById(R.id.student_task_qustion_card_count);
        closeImg = (ImageView) rootView.findViewById(R.id.student_task_qustion_card_close_img);
        enlargeImg = (ImageView) rootView.findViewById(R.id.student_task_qustion_card_enlarge_img);
        listView = (ExpandableListView) rootView.findViewById(R.id.student_task_qustion_card_listview);
        doneTv = (TextView) rootView.findViewById(R.id.student_task_qustion_card_done_tv);

        // Visibility of the scrap button is set again in setDetailBean once a detail bean is
        // supplied.
        if (detailBean != null && QuestionUtils.isSubmitted(detailBean)) {
            scrapTv.setVisibility(VISIBLE);
        } else {
            scrapTv.setVisibility(GONE);
        }

        // Lets the list take focus before its child rows do.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // The adapter receives the same list objects that loadQuestions later clears and refills,
        // rather than replacing them.
        adapter = new AnswerCardAdapter2(context, groups, groupHeaders);

        listView.setAdapter(adapter);
        enlargeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnlarge();
                }
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        scrapTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onScrap(false);
                }
            }
        });

        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSubmit();
                }
            }
        });
    }

    /**
     * Passes the result to the adapter together with the question bean it concerns.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, ResQuestionListBean bean) {
        adapter.onActivityResult(requestCode, resultCode, data, bean);
    }

    public void setQuestionAnswer(String answer, ResQuestionListBean bean) {
        adapter.setPracticeAnswer(answer, bean);
    }

    public void loadQuestions(List<ResQuestionListBean> questionLists, int index) {
        currentIndex = index;
        // Hides the done button unless the student status equals that code; nothing here shows it
        // again, so once hidden it stays hidden on later calls.
        if (!"003".equals(detailBean.getStudentStatus())) {
            doneTv.setVisibility(GONE);
        }
        // groups and groupHeaders are cleared on every call.
        if (!StringUtils.isEmpty(cardList)) {
            cardList.clear();
        }
        groups.clear();
        groupHeaders.clear();
        cardList.addAll(questionLists);
        if (!StringUtils.isEmpty(detailBean.getQuestionDetails())) {
            // Each typed section of the detail bean becomes one group, in the detail bean's order,
            // whatever order questionLists has.
            for (StudentTaskDetailBean.TaskQuestion taskQuestion : detailBean.getQuestionDetails()) {
                String typeName = taskQuestion.getOperTypeName();
                List<ResQuestionListBean> details = taskQuestion.getDetails();

                List<ResQuestionListBean> list = new ArrayList<>();

                for (ResQuestionListBean bean : details) {
                    // For a complex question, each of its sub-questions is looked up separately,
                    // so the parent bean ends up with the answers of the last sub-question that
                    // matched.
                    if (ExercisesGroupingUtils.getInstence().isComplex(bean)) {
                        List<ResQuestionListBean> subQuestions = bean.getSubQuestions();
                        for (ResQuestionListBean subBean : subQuestions) {
                            for (ResQuestionListBean clientBean : questionLists) {
                                if (subBean.getQuestionId().equals(clientBean.getQuestionId())) {
                                    bean.setDoingAnswers(clientBean.getDoingAnswers());
                                    // The client's bean, not the detail bean, is what the row
                                    // shows; ids with no client match are skipped, so a group can
                                    // end up empty and is still added.
                                    list.add(clientBean);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (ResQuestionListBean clientBean : questionLists) {
                            if (bean.getQuestionId().equals(clientBean.getQuestionId())) {
                                bean.setDoingAnswers(clientBean.getDoingAnswers());
                                list.add(clientBean);
                                break;
                            }
                        }
                    }
                }

                // The header is a new bean that carries only the section's type name.
                ResQuestionListBean questionListBean = new ResQuestionListBean();
                questionListBean.setFilterTypeName(typeName);
                groupHeaders.add(questionListBean);

                groups.add(list);
            }
        }
        adapter.notifyDataSetChanged();
        adapter.setTaskDetail(detailBean);

        int pos = 0;
        for (int i = 0; i < groups.size(); i++) {
            List<ResQuestionListBean> questions = groups.get(i);
            for (int j = 0; j < questions.size(); j++) {
                ResQuestionListBean bean = questions.get(j);
                // Looks for the question numbered currentIndex + 1 by either numbering field; the
                // break leaves only the inner loop, so if the number matches in several groups,
                // the last one wins, and pos stays 0 when nothing matches.
                if (((currentIndex + 1) + "").equals(bean.getQuestionNum()) || ((currentIndex + 1) + "").equals(bean.getNewQuestionNum())) {
                    pos = i;
                    break;
                }
            }
        }

        // Flat position that counts group headers. Example: group 0 holds questions 1 to 3 and
        // group 1 holds 4 and 5; for index 4, pos is 1, giving 1 + 4 + 1 = 6, and positions 0 h0,
        // 1 to 3 q1 to q3, 4 h1, 5 q4, 6 q5 put question 5 there.
        listView.setSelection(pos + index + 1);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups can't be collapsed.
                return true;
            }
        });

        listView.setGroupIndicator(null);

        // Expands every group so each question row is visible.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * true hides the enlarge button and false shows it.
     */
    public void setEnlargeHidden(boolean isGone) {
        int it = isGone ? GONE : VISIBLE;
        enlargeImg.setVisibility(it);
    }

    /**
     * Sets the listener for all card actions, not only close, and gives it to the adapter so rows
     * can report actions too.
     */
    public void setCloseClickListener(CardActionListener listener) {
        this.listener = listener;
        adapter.setCardListener(listener);
    }

    public void setDetailBean(StudentTaskDetailBean detailBean) {
        this.detailBean = detailBean;
        // The scrap button is shown only once the task counts as submitted.
        scrapTv.setVisibility(QuestionUtils.isSubmitted(detailBean) ? VISIBLE : GONE);
    }

    public void setDoneSize(int doneSize) {
        // The denominator is the detail bean's full question count; for example, doneSize 3 with
        // 10 questions shows 已完成3/10.
        countTv.setText(String.format(Locale.getDefault(), "已完成%d/%d", doneSize, this.detailBean.getQuestions().size()));
    }

    public interface CardActionListener {
        // 关闭答题卡
        void onClose();

        // 提交答案
        void onSubmit();

        // 放大答题卡
        void onEnlarge();

        /**
         * The card's scrap button always passes false here.
         */
        void onScrap(boolean isAll);
    }
}
