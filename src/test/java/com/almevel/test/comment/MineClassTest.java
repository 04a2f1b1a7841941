/*
 * Logs in as the teacher, opens the classroom screen and waits until both of today's counts show,
 * then checks the fixed texts. It then clicks the evaluation card and follows the statistics
 * screen that opens, polling until its class total reads 5. Each wait polls a condition, so the
 * assertions after it read views that are already filled.
 */
package com.almevel.test.comment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.almevel.comment.TeacherClassCommentActivity;
import com.almevel.mineapp.MineClassActivity;
import com.almevel.template.R;

import org.junit.Test;

/** M6: the teacher's "我的课堂": today's evaluation score, lessons and tasks; the score opens the statistics. */
public class MineClassTest extends CommentTestBase {

    @Test
    public void teacherSeesTodaysClassroomAndOpensTheEvaluations() {
        loginAs("teacher");
        MineClassActivity a = launch(MineClassActivity.class, null);
        View root = a.getWindow().getDecorView();
        // Both counts are awaited together, so the assertions below never read a count that still
        // holds the layout's initial text.
        waitUntil("today's summary", () -> "+2".equals(text(root, R.id.teacher_class_record_count_tv))
                && "+7".equals(text(root, R.id.teacher_class_comment_count_tv)));
        assertEquals("今天有新的课堂记录产生，回顾一下吧～！", text(root, R.id.teacher_class_des_tv));
        assertEquals("0", text(root, R.id.teacher_class_task_count_tv)); // the seeded task was given in 2024
        assertEquals("去看看", text(root, R.id.teacher_classroom_task_more_tv));

        a.findViewById(R.id.teacher_class_comment_layout).performClick();
        TeacherClassCommentActivity c = follow(a, TeacherClassCommentActivity.class);
        waitUntil("the class summary", () -> {
            // The clock is stepped 500 ms inside each poll, so work scheduled on it can run
            // between checks of the total.
            advance(500);
            return "5".equals(text(c.getWindow().getDecorView(), R.id.score_total_tv));
        });
        assertEquals("七年级(1)班", text(c.getWindow().getDecorView(), R.id.spinner2));
    }
}
