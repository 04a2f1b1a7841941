package com.almevel.test.wrong;

import android.content.Intent;
import android.widget.AdapterView;

import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.data.StudentTaskAnswerManager;
import com.almevel.mumu_view.wrong.WrongQuestionManager;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.test.task.TaskTestBase;
import com.google.gson.JsonObject;

import org.junit.Before;

import java.util.List;

/** Students answer TASK-1 (有理数课后练习: Q-M1..Q-M4) through the app's answering screen. */
public abstract class WrongTestBase extends TaskTestBase {

    @Before
    public void clearWrongState() {
        WrongQuestionManager.getInstance().reset();
    }

    /**
     * The student hands in a task with these answers (choices as letters, blanks as text; null
     * leaves a question unanswered), once: a later call for the same task does nothing.
     */
    public static void handIn(String account, String studentId, String taskId, String... answers) {
        loginAs(account);
        if (!"003".equals(row(taskId, studentId).get("status").getAsString())) return;
        TaskStudentModel model = new TaskStudentModel();
        model.setTaskId(taskId);
        model.setStatus("003");
        StudentTaskDetailActivity page = launch(StudentTaskDetailActivity.class,
                new Intent(app(), StudentTaskDetailActivity.class).putExtra("model", model));
        waitUntil("the task", () -> QuestionUtils.currentTask != null && taskId.equals(QuestionUtils.currentTask.getTaskId()));
        List<ResQuestionListBean> questions = QuestionUtils.currentTask.getQuestions();
        for (int i = 0; i < questions.size() && i < answers.length; i++) {
            if (answers[i] == null) continue;
            ResQuestionListBean q = questions.get(i);
            QustionsAnswers a = new QustionsAnswers();
            a.setQuestionId(q.getQuestionId());
            a.setFilterType(q.getFilterType());
            if ("QT003".equals(q.getFilterType())) a.setBlankAnswers(answers[i].split(","));
            else a.setChooseAnswer(answers[i]);
            q.setDoingAnswers(a);
        }
        StudentTaskAnswerManager.getInstance().submitDirectly(30, page, questions);
        waitUntil("the hand-in", () -> "005".equals(row(taskId, studentId).get("status").getAsString()));
    }

    /** The rows a pull-to-refresh list's adapter holds (header rows left out). */
    static int rows(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount()
                - (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount()
                + ((android.widget.ListView) list).getFooterViewsCount() : 0);
    }

    /** Taps the row at this position with a finger, scrolled into view first. */
    static void click(AdapterView<?> list, int position) {
        list.setSelection(position);
        advance(100);
        fingerTap(list.getChildAt(position - list.getFirstVisiblePosition()));
    }

    /** The stored mark of a question in a student's book, or null. */
    static JsonObject mark(String studentId, String questionId) {
        synchronized (server.data()) {
            for (JsonObject m : server.data().findAll("wrongMarks", "studentId", studentId)) {
                if (questionId.equals(m.get("questionId").getAsString())) return m;
            }
            return null;
        }
    }

    /** The last task published (the tasks section's last item). */
    static JsonObject lastTask() {
        synchronized (server.data()) {
            com.google.gson.JsonArray tasks = server.data().array("tasks");
            return tasks.get(tasks.size() - 1).getAsJsonObject();
        }
    }
}
