/*
 * Builds a page that lists one student's exercise questions for a task. The constructor inflates
 * the page layout, copies the task's questions into a local list, then wires a list view to a
 * LookGroupExerciseAdapter. That adapter also receives the page info, the task's full resource
 * question list, and the student's name and id. Callers take the finished page from getView.
 */
package com.almevel.mumu.task.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.almevel.template.R;
import com.almevel.mumu.task.adapter.LookGroupExerciseAdapter;
import com.almevel.mumuclass.lib_common.entity.ExercisesPageInfo;
import com.almevel.mumuclass.lib_common.entity.QuestionsBean;
import com.almevel.mumuclass.lib_common.entity.TeacherTaskDetailByStudent;
import com.almevel.mumuclass.lib_common.view.EbagListView;

import java.util.ArrayList;
import java.util.List;

public class ExercisesPagerView implements AdapterView.OnItemClickListener {

    private final View rootView;
    private Context context;
    private EbagListView listView;

    private TeacherTaskDetailByStudent studentTask;
    private LookGroupExerciseAdapter adapter;

    private List<QuestionsBean> questions = new ArrayList<>();

    public ExercisesPagerView(Context context, TeacherTaskDetailByStudent studentTask,
                              ExercisesPageInfo pageInfo) {

        this.context = context;
        this.studentTask = studentTask;

        rootView = View.inflate(context, R.layout.mumu_task_layout_exercises_number_pager, null);

        // Filled before setupList runs, because the adapter is built on this same list object
        // rather than on the task's list.
        questions.addAll(studentTask.getQuestions());
        setupList(pageInfo);
    }

    private void setupList(ExercisesPageInfo pageInfo) {
        listView = (EbagListView) rootView.findViewById(R.id.task_mListView);
        listView.setOnItemClickListener(this);

        adapter = new LookGroupExerciseAdapter(context, questions);
        adapter.setPageInfo(pageInfo);
        // Besides the displayed questions, the adapter gets the task's complete resource question
        // list.
        adapter.setAllQuestions(studentTask.getResQuestionListBeans());

        // 是否学生作答
        adapter.setStudentInfo(true, studentTask.getStudentName(), studentTask.getStudentId());
        listView.setAdapter(adapter);
    }

    public View getView() {

        return rootView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
