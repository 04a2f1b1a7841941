/*
 * Drives the teacher's open-task create screen end to end and checks what the server stores. Two
 * pictures are picked through the image picker, and its result is handed back by hand. Then a
 * chapter is picked, the first class is ticked, and title and content are filled in and submitted.
 * storedTask finds the saved task by title so that its fields, receivers, attachments and one
 * student's row can be asserted. The detail screen, launched with the stored taskId, must then
 * show both pictures under the 任务内容 tab.
 */
package com.almevel.test.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumu.task.SelectImgActivity;
import com.almevel.mumu.task.TaskListActivity;
import com.almevel.mumu.task.open.teacher.TaskCreateOpenActivity;
import com.almevel.mumu.task.open.teacher.TeacherOpenTaskDetailActivity;
import com.almevel.template.R;
import com.almevel.test.res.ResourceTest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The teacher publishes an open task of a subject to a class. */
public class TeacherOpenTaskTest extends TaskTestBase {

    /**
     * Returns the first stored task whose title equals the given one, or null when none matches;
     * every stored task needs a title, since a task without one makes getAsString fail on null.
     */
    static JsonObject storedTask(String title) {
        // Holds the data object's monitor while iterating, so the loop does not interleave with
        // other code that locks the same object and changes the tasks array.
        synchronized (server.data()) {
            for (JsonElement e : server.data().array("tasks")) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void publishingAnOpenTaskSendsTheQuestionToTheClass() throws Exception {
        loginAs("teacher");
        TaskCreateOpenActivity create = launch(TaskCreateOpenActivity.class, null);
        // 添加图片: a finger on a picture's box picks it; the confirm reads 确定 with the count and brings it back.
        java.io.File photo = new java.io.File(app().getExternalFilesDir(null), "温度计.png");
        java.io.File photo2 = new java.io.File(app().getExternalFilesDir(null), "冰箱.png");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1});
        java.nio.file.Files.write(photo2.toPath(), new byte[]{2});
        // The docs list is static and shared, so it is cleared first; otherwise files left by
        // another test would add grid cells and break the count of 2 below.
        ResourceTest.MediaStoreWithDocs.docs.clear();
        ResourceTest.MediaStoreWithDocs.docs.add(photo);
        ResourceTest.MediaStoreWithDocs.docs.add(photo2);
        // Registers the provider under the media authority, so the picker's media queries answer
        // with exactly the two files added above.
        org.robolectric.Robolectric.setupContentProvider(ResourceTest.MediaStoreWithDocs.class, "media");
        android.view.View add = create.findViewById(R.id.task_create_open_pic_add_tv);
        // Scrolls the add button into view before the tap, so the finger lands on the visible
        // button.
        add.requestRectangleOnScreen(new android.graphics.Rect(0, 0, add.getWidth(), add.getHeight()), true); // scrolled to
        fingerTap(add);
        // Keeps the picker's request intent, because receiveResult below must be given the same
        // intent to route the result to the create screen.
        Intent toPicker = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectImgActivity pick = follow(create, SelectImgActivity.class);
        GridView pictures = pick.findViewById(R.id.select_img_list);
        // The grid fills asynchronously, so the taps wait until both cells exist.
        waitUntil("the pictures", () -> pictures.getChildCount() == 2);
        fingerTap(pictures.getChildAt(0).findViewById(R.id.upload_res_pic_selected_img));
        fingerTap(pictures.getChildAt(1).findViewById(R.id.upload_res_pic_selected_img));
        // After two picks out of a limit of nine, the confirm area reads 确定 and (2/9)张, so the
        // test asserts both pieces of text in order.
        assertEquals("[确定, (2/9)张]", texts(pick.findViewById(R.id.select_img_layout)).toString());
        fingerTap(pick.findViewById(R.id.select_img_layout));
        // The picker's result code and intent are passed to the create screen by hand; without
        // this, the create screen never learns of the two pictures and the count below stays at 0.
        shadowOf(create).receiveResult(toPicker, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("图片(2/9)", ((TextView) create.findViewById(R.id.task_create_open_pic_count_tv)).getText().toString());

        // The chapter picker answers with the chosen subject and chapter.
        pickChapter(create);
        ListView classes = create.findViewById(R.id.task_create_open_class_lv);
        // The class list loads asynchronously, so the test waits for a non-empty adapter before it
        // ticks the first row's checkbox.
        waitUntil("my classes", () -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
        ((CheckBox) classes.getAdapter().getView(0, null, classes).findViewById(R.id.checkbox)).setChecked(true);
        // Ticking the first class sets the receiver count to 3, which matches the size of the
        // receivers array asserted on the stored task.
        assertEquals("接收人(3)", ((TextView) create.findViewById(R.id.task_create_open_receiver_count_tv)).getText().toString());

        ((EditText) create.findViewById(R.id.task_create_open_title_et)).setText("生活中的负数");
        ((EditText) create.findViewById(R.id.task_create_open_content_et)).setText("找一找生活中用到负数的地方，拍照说明。");
        create.findViewById(R.id.task_create_open_submit_btn).performClick();
        // Submitting ends with a new screen being started; the wait on it means the server has
        // answered before the stored task is read.
        waitUntil("the publishing", () -> nextStarted(create) != null);
        follow(create, TaskListActivity.class);

        JsonObject task = storedTask("生活中的负数");
        assertNotNull(task);
        // Expects taskType 9 for an open task, subject 2, and the chapter CH-M1-1 that pickChapter
        // answered with.
        assertEquals("9", task.get("taskType").getAsString());
        assertEquals("2", task.get("subjectId").getAsString());
        assertEquals("CH-M1-1", task.get("chapterId").getAsString());
        assertEquals("找一找生活中用到负数的地方，拍照说明。", task.get("describe").getAsString());
        assertEquals(3, task.getAsJsonArray("receivers").size());
        // The two attachments are the two pictures picked above, and the three receivers are the
        // members of the ticked class.
        assertEquals(2, task.getAsJsonArray("attachments").size());
        // A per-student row is created on publish; the row for U-S002 must carry status 003.
        assertEquals("003", row(task.get("taskId").getAsString(), "U-S002").get("status").getAsString());

        // The teacher's detail shows the task's two pictures under 任务内容.
        TeacherOpenTaskDetailActivity detail = launch(TeacherOpenTaskDetailActivity.class,
                new Intent(app(), TeacherOpenTaskDetailActivity.class).putExtra("taskId", task.get("taskId").getAsString()));
        // The tab row fills only after the task loads, so the test waits for the 任务内容 tab before
        // it taps it.
        waitUntil("the task", () -> withText(detail.findViewById(R.id.task_tab), "任务内容") != null);
        fingerTap(withText(detail.findViewById(R.id.task_tab), "任务内容"));
        GridView shown = detail.findViewById(R.id.tea_open_task_pic_gridview);
        // Waits until the grid has both pictures and the second one's image view is actually
        // shown, not merely created.
        waitUntil("the two pictures", () -> shown.getChildCount() == 2
                && shown.getChildAt(1).findViewById(R.id.res_pic_image).isShown());
    }
}
