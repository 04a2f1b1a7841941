/*
 * Checks a screenshot quiz from publication to hand-in. A teacher uploads a blank 64×48 PNG as a
 * classroom task for class C701, and student2 opens it from the classroom task list. After the
 * download bar is gone, the test opens StudentScreenShotWriteActivity and recreates it. The board
 * must still hold the 64-pixel screenshot and keep its tools at the foot of the window. The
 * board's result is fed back to the quiz, which must then show one answer. Submitting must toast
 * 提交成功 and leave a server row with status 005 and one picture.
 */
package com.almevel.test.studenttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumu.student.task.screenshot.StudentScreenShotWriteActivity;
import com.almevel.mumu.student.task.screenshot.StudentScreenshotsActivity;
import com.almevel.mumu.student.task.task.StudentTaskListActivity;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.template.R;
import com.almevel.test.task.ShadowGlTextureLimit;
import com.almevel.test.task.TaskTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/** A student answers the screenshot quiz by writing on the screenshot and hands it in. */
@Config(shadows = ShadowGlTextureLimit.class, instrumentedPackages = "com.almevel.mumuclass.lib_common.utils.ImageLoader")
public class StudentScreenshotTest extends TaskTestBase {

    /**
     * Finds the first row whose item is a TaskStudentModel with exactly this title; -1 means no
     * match.
     */
    private static int rowOf(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TaskStudentModel && title.equals(((TaskStudentModel) item).getTitle())) return i;
        }
        return -1;
    }

    @Test
    public void writingOnTheScreenshotHandsTheQuizIn() throws Exception {
        // The classroom PC sends the screenshot of the board to class C701.
        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        // A new TYPE_INT_RGB image is blank, so only its 64×48 size matters later.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", shot);
        postFile("api/task/teacher/open/publishedOpen", "board.png", shot.toByteArray(),
                "publisher", "U-T001", "taskType", "10", "title", "数轴截屏", "classIds", "[{\"classId\":\"C701\"}]",
                "endTime", "2099-12-31 23:59");
        loginAs("student2");
        // The downloader is set running after login and before the list is launched.
        downloaderServiceRuns();
        // 课堂任务 → the quiz.
        StudentTaskListActivity list = launch(StudentTaskListActivity.class,
                new Intent(app(), StudentTaskListActivity.class).putExtra("isClassRoom", true));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.student_task_list_view)).getRefreshableView();
        waitUntil("the quiz in my classroom tasks", () -> rowOf(rows, "数轴截屏") >= 0);
        int position = rowOf(rows, "数轴截屏");
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
        StudentScreenshotsActivity quiz = follow(list, StudentScreenshotsActivity.class);
        TextView title = quiz.findViewById(R.id.screenshoot_task_title_tv);
        waitUntil("the quiz", () -> "数轴截屏".equals(title.getText().toString()));
        // The screenshot downloads (the library posts its callbacks a few milliseconds later).
        View bar = quiz.findViewById(R.id.modul_class_screenshoot_bar_layout);
        // Each poll moves the clock 20 ms, so callbacks the image library posts with a short delay
        // get to run; the bar being GONE marks the download as done.
        waitUntil("the screenshot", () -> {
            advance(20);
            return bar.getVisibility() == View.GONE;
        });

        // 手写 on the screenshot, save: the drawing becomes the answer; hand it in.
        assertTrue(texts(quiz.findViewById(R.id.screenshoot_task_bottom_layout)).contains("手写"));
        quiz.findViewById(R.id.screenshoot_task_bottom_write).performClick();
        // The board intent is peeked first and kept for receiveResult, because
        // getNextStartedActivity below removes it.
        Intent toBoard = shadowOf(quiz).peekNextStartedActivityForResult().intent;
        org.robolectric.android.controller.ActivityController<StudentScreenShotWriteActivity> turned =
                org.robolectric.Robolectric.buildActivity(StudentScreenShotWriteActivity.class, shadowOf(quiz).getNextStartedActivity()).setup();
        turned.recreate(); // the tablet turned while writing keeps the screenshot to write on
        StudentScreenShotWriteActivity board = turned.get();
        // The screenshot is a static field, so its 64-pixel width shows it survived the recreate.
        assertEquals(64, StudentScreenShotWriteActivity.screenshot.getWidth());
        assertTrue(!StudentScreenShotWriteActivity.screenshot.isRecycled());
        assertEquals("答题板", ((TextView) board.findViewById(R.id.title)).getText().toString());
        // The board takes the screen under 完成, its tools at the foot of the window (it was a 200dp strip).
        View tools = board.findViewById(R.id.action_layout);
        int[] at = new int[2];
        tools.getLocationInWindow(at);
        // The tool strip's bottom edge must meet the decor view's height.
        assertEquals(board.getWindow().getDecorView().getHeight(), at[1] + tools.getHeight());
        board.findViewById(R.id.right).performClick();
        // The board's result intent is delivered to the quiz as the reply to the board intent.
        shadowOf(quiz).receiveResult(toBoard, 0, shadowOf(board).getResultIntent());
        assertEquals(1, ((ViewGroup) quiz.findViewById(R.id.screenshoot_task_answer_content_layout)).getChildCount());
        View submit = quiz.findViewById(R.id.stu_screenshoot_task_to_work_btn);
        submit.performClick();
        // The submit button turning GONE marks the hand-in as done.
        waitUntil("the answer handed in", () -> submit.getVisibility() == View.GONE);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // This activity reads its task from the studentModel extra, not the model extra.
        String taskId = ((TaskStudentModel) quiz.getIntent().getSerializableExtra("studentModel")).getTaskId();
        assertEquals("005", row(taskId, "U-S002").get("status").getAsString());
        assertEquals(1, row(taskId, "U-S002").getAsJsonObject("openAnswer").getAsJsonArray("pictures").size());
    }
}
