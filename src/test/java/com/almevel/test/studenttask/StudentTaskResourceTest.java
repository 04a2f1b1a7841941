package com.almevel.test.studenttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumu.student.task.task.view.StudentSelfStudyDoneDialog;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.template.R;
import com.almevel.test.task.TaskTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A student studies the resource a task holds, and the task counts it as studied. */
public class StudentTaskResourceTest extends TaskTestBase {

    /** Publishes a task of the given type holding the picture R-2 to class C701, and opens it as student1. */
    private StudentTaskDetailActivity publishAndOpen(String title, String taskType) throws Exception {
        JsonObject sent = post("api/task/teacher/published", "publisher", "U-T001", "title", title, "taskType", taskType,
                "subjectId", "2", "bookId", "BK-MATH-7A", "chapterId", "CH-M1-1", "resourceMap", "R-2-C004@@",
                "classIds", "[{\"classId\":\"C701\"}]");
        assertEquals(sent.toString(), "2000", sent.get("code").getAsString());
        String taskId = null;
        synchronized (server.data()) {
            for (com.google.gson.JsonElement e : server.data().array("tasks")) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) taskId = e.getAsJsonObject().get("taskId").getAsString();
            }
        }
        loginAs("student1");
        TaskStudentModel model = new TaskStudentModel();
        model.setTaskId(taskId);
        model.setTitle(title);
        model.setStatus("003");
        return launch(StudentTaskDetailActivity.class,
                new Intent(app(), StudentTaskDetailActivity.class).putExtra("model", model));
    }

    @Test
    public void lookingAtTheTasksPictureMarksItStudied() throws Exception {
        StudentTaskDetailActivity page = publishAndOpen("数轴预习", "1");
        String taskId = ((TaskStudentModel) page.getIntent().getSerializableExtra("model")).getTaskId();
        TextView progress = page.findViewById(R.id.student_task_detail_res_count_tv);
        waitUntil("the task's resources", () -> "已完成0/1".equals(progress.getText().toString()));

        // The picture counts as studied after it has been shown for two seconds.
        ImageView shown = page.findViewById(R.id.modul_class_task_res_img_view);
        waitUntil("the picture", () -> shown.getDrawable() != null);
        assertEquals(320, shown.getDrawable().getIntrinsicWidth());
        assertEquals(240, shown.getDrawable().getIntrinsicHeight());
        advance(2000);
        waitUntil("the resource to count", () -> "已完成1/1".equals(progress.getText().toString()));
        assertEquals("005", row(taskId, "U-S001").getAsJsonObject("resources").get("R-2").getAsString());
        // The picture's 放大, on its corner (not under the resource list), enlarges it with a finger's tap:
        // the picture fills the page down to its foot; the bar's back button restores it.
        View enlarge = page.findViewById(R.id.student_task_detail_res_enlarge_img);
        View picture = page.findViewById(R.id.student_task_detail_res);
        View scroll = page.findViewById(R.id.student_task_detail_scrollview);
        int before = picture.getHeight();
        assertEquals(R.drawable.modul_class_task_enlarge_icon, drawableOf(enlarge)); // it reads 放大
        fingerTap(enlarge);
        assertFalse(enlarge.isShown());
        int[] at = new int[2], pageAt = new int[2];
        picture.getLocationOnScreen(at);
        scroll.getLocationOnScreen(pageAt);
        assertTrue(picture.getHeight() > before);
        assertEquals(pageAt[1] + scroll.getHeight(), at[1] + picture.getHeight());
        assertEquals(picture.getHeight(), shown.getHeight()); // the picture itself, not only its frame
        fingerTap(page.findViewById(R.id.menu_back));
        assertEquals(before, picture.getHeight());
    }

    @Test
    public void studyingTheOnlyResourceOfASelfStudyLevelShowsItsResult() throws Exception {
        // A self-study level (type 12, pass type 001) that holds one picture and no questions.
        StudentTaskDetailActivity page = publishAndOpen("数轴自学", "12");
        TextView progress = page.findViewById(R.id.student_task_detail_res_count_tv);
        waitUntil("the level's resource", () -> "已完成0/1".equals(progress.getText().toString()));
        ImageView shown = page.findViewById(R.id.modul_class_task_res_img_view);
        waitUntil("the picture", () -> shown.getDrawable() != null);
        advance(2000);
        waitUntil("the resource to count", () -> "已完成1/1".equals(progress.getText().toString()));
        // With every resource studied the level is done: its result opens.
        waitUntil("the level's result", () -> ShadowDialog.getLatestDialog() instanceof StudentSelfStudyDoneDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }
}
