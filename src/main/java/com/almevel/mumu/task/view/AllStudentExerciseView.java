/*
 * Shows one question's body above a list of every student's answer to that question. The
 * constructor inflates the layout, looks up the child views and binds the question to the body
 * view. It then attaches a StudentAnswerAdapter to the list, with an ErrorView as the empty view.
 * A text view is shown or hidden by the question's filter type and by the status of the task held
 * statically by TeacherTaskDetailActivity. updateQuestion swaps in a new question and rebuilds the
 * adapter.
 */
package com.almevel.mumu.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almevel.template.R;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu.task.adapter.StudentAnswerAdapter;
import com.almevel.mumu_view.view.ExserciseBodyView;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.view.ErrorView;

public class AllStudentExerciseView extends FrameLayout {

    ResQuestionListBean questionBean;
    StudentAnswerAdapter adapter;
    Context context;
    private View contentView;

    private ExserciseBodyView exerciseBodyView;
    private ListView listView;
    private ScrollView scrollView;
    private ErrorView emptyView;
    private TextView weightTv;

    public AllStudentExerciseView(Context context, ResQuestionListBean questionBean) {
        this(context, null, questionBean);
    }

    public AllStudentExerciseView(Context context, AttributeSet attrs, ResQuestionListBean questionBean) {
        super(context, attrs);
        this.context = context;
        this.questionBean = questionBean;
        initViews();

        // The adapter needs listView and emptyView, which are only looked up outside edit mode, so
        // both steps use the same guard.
        if(!isInEditMode()) {
            initAdapter();
        }

        scrollView = (ScrollView) contentView.findViewById(R.id.scrollView);
    }

    private void initViews() {

        contentView = View.inflate(context, R.layout.teacher_task_exerciseview_allstudent, this);

        if(!isInEditMode()) {
            weightTv = (TextView) contentView.findViewById(R.id.weight_tv);
            exerciseBodyView = (ExserciseBodyView) contentView.findViewById(R.id.exserciseBodyView);
            listView = (ListView) contentView.findViewById(R.id.listview);
            emptyView = (ErrorView) contentView.findViewById(R.id.empty);

            emptyView.setErrorMsg("暂无学生作答");

            exerciseBodyView.setQuestionWithSubAnswer(questionBean,true,true);

            exerciseBodyView.setShowAnaslysisDialog(true);

            // Filter types not listed in this switch leave the text view with whatever visibility
            // the layout gives it.
            String filterType = questionBean.getFilterType();
            switch (filterType){
                case "QT001":
                case "QT002":
                case "QT003":
                case "QT004":
                case "QT009":
                case "QT010":
                    weightTv.setVisibility(GONE);
                    break;
                case "QT005":
                case "QT007":
                    weightTv.setVisibility(VISIBLE);
                    break;
            }

            // This runs after the switch, so a task status of "005" hides the text view for every
            // filter type. The static taskDetail must already be set when this view is built.
            if ("005".equals(TeacherTaskDetailActivity.taskDetail.getStatus())) {
                weightTv.setVisibility(GONE);
            }
        }
    }

    private void initAdapter() {
        adapter = new StudentAnswerAdapter(context, questionBean);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    /**
     * Replaces the stored question, refreshes the body view's error-count button and binds a fresh
     * adapter to the list in place of the old one.
     */
    public void updateQuestion(ResQuestionListBean question){
        this.questionBean = question;
        exerciseBodyView.setExerciseErrorCountBtn(question);
        initAdapter();
    }

}
