package com.almevel.test.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.mumu.task.TaskListActivity;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.template.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** Jobs J1 (publish a synchronous task), J6 (my published tasks), J7 (follow a task), J8 (end a task). */
public class TeacherTaskTest extends TaskTestBase {

    private static JsonObject storedTask(String title) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().array("tasks")) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void publishingASyncTaskSendsItToTheWholeClass() {
        loginAs("teacher");
        ActivityController<TaskCreateActivity> c = Robolectric.buildActivity(TaskCreateActivity.class).setup();
        TaskCreateActivity create = c.get();
        // The chapter picker answers with the chosen chapter.
        create.findViewById(R.id.select_dir_layout).performClick();
        Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).getNextStartedActivity();
        ResourceId chapter = new ResourceId();
        chapter.setSubjectId("2");
        chapter.setSubjectName("数学");
        chapter.setBookId("BK-MATH-7A");
        chapter.setBookName("数学 七年级上册");
        chapter.setDirId("CH-M1-1");
        chapter.setContent("1.1 正数和负数");
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", chapter));
        // The exercise list leaves the chosen paper in the exercise cache and returns.
        ExerciseCache.getInstance().clear(); // a singleton that outlives the screens
        DataBean pack = new DataBean();
        pack.setPackId("PK-M1"); // as ExerciseCache keeps a chosen paper
        pack.setCategory("C007");
        pack.setQuestionCount(4);
        ExerciseCache.getInstance().getDataBeans().put("PK-M1", pack);
        c.pause().resume();
        waitUntil("the classes and the paper check", () -> create.findViewById(R.id.submit).isEnabled());
        assertEquals("发送对象(3人)", ((TextView) create.findViewById(R.id.receiver_count)).getText().toString());
        assertEquals("已选取4道", ((TextView) create.findViewById(R.id.exercise_tv)).getText().toString());

        ((EditText) create.findViewById(R.id.title_text)).setText("第一章同步练习");
        create.findViewById(R.id.submit).performClick();
        waitUntil("the publishing", () -> nextStarted(create) != null);
        follow(create, TaskListActivity.class);

        JsonObject task = storedTask("第一章同步练习");
        assertNotNull(task);
        assertEquals("1", task.get("taskType").getAsString());
        assertEquals("CH-M1-1", task.get("chapterId").getAsString());
        assertEquals(4, task.getAsJsonArray("questionIds").size());
        assertEquals(3, task.getAsJsonArray("receivers").size());
        assertEquals("003", row(task.get("taskId").getAsString(), "U-S003").get("status").getAsString());
    }

    @Test
    public void myTaskListShowsThePublishedTask() {
        loginAs("teacher");
        TaskListActivity list = launch(TaskListActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.mListView)).getRefreshableView();
        waitUntil("the task list", () -> rowTexts(rows).contains("有理数课后练习"));
        assertTrue(rowTexts(rows).toString(), rowTexts(rows).contains("七年级(1)班") || rowTexts(rows).toString().contains("七年级(1)班"));
    }

    @Test
    public void followingATaskShowsWhoSubmitted() throws Exception {
        // student3 hands in the seeded task from their own device.
        post("api/task/student/saveAnswer", "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S003\",\"answerList\":["
                + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\",\"usedTime\":20},"
                + "{\"questionId\":\"Q-M2\",\"chooseAnswer\":\"A\",\"usedTime\":20}]}");
        openDetail("TASK-1");
        assertEquals(1, TeacherTaskDetailActivity.taskDetail.getStudentFinishCount());
        assertEquals(3, TeacherTaskDetailActivity.taskDetail.getStudentTotalCount());
    }

    @Test
    public void endingATaskClosesIt() throws Exception {
        // A task of its own (published from the teacher's computer), so the other tests keep TASK-1 open.
        post("api/task/teacher/published", "publisher", "U-T001", "title", "第二章小测", "taskType", "1",
                "subjectId", "2", "bookId", "BK-MATH-7A", "chapterId", "CH-M1-2", "resourceMap", "PK-M1-C007@@",
                "classIds", "[{\"classId\":\"C701\"}]");
        TeacherTaskDetailActivity detail = openDetail(storedTask("第二章小测").get("taskId").getAsString());
        assertEquals(View_VISIBLE, detail.findViewById(R.id.finish_btn).getVisibility());
        detail.finishTask();
        waitUntil("the task to end", () -> storedTask("第二章小测").get("finished").getAsBoolean()
                && "001".equals(TeacherTaskDetailActivity.taskDetail.getFinishStatus()));
        assertFalse(detail.findViewById(R.id.finish_btn).isShown());
    }

    private static TeacherTaskDetailActivity openDetail(String taskId) {
        loginAs("teacher");
        TeacherTaskDetailActivity.taskDetail = null;
        TeacherTaskDetailActivity detail = launch(TeacherTaskDetailActivity.class,
                new Intent(app(), TeacherTaskDetailActivity.class).putExtra("taskId", taskId));
        waitUntil("the task detail", () -> TeacherTaskDetailActivity.taskDetail != null);
        return detail;
    }

    private static final int View_VISIBLE = android.view.View.VISIBLE;
}
