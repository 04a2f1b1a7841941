/*
 * Checks the teacher's statistics screen for class C701 and subject 2: the summary figures, the
 * per-student, per-type and per-group lists, and the time filter. openStatistics logs in, starts
 * the screen with those two extras and polls, stepping the clock 500 ms each round, until the best
 * student's name appears. list finds a fragment of the screen and wraps its R.id.all_listView in
 * AdapterPeek. AdapterPeek.rows flattens every adapter row into its texts. The list counts are
 * awaited before their rows are compared.
 */
package com.almevel.test.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import com.almevel.comment.TeacherClassCommentActivity;
import com.almevel.comment.TeacherCommentGroupFragment;
import com.almevel.comment.TeacherCommentStudentFragment;
import com.almevel.comment.TeacherCommentTypeFragment;
import com.almevel.template.R;

import org.junit.Test;

import java.util.Arrays;

/** M1: the teacher's classroom evaluation statistics, from the evaluations given in class (seeded). */
public class TeacherCommentTest extends CommentTestBase {

    /** Opened as the home screen's "课堂评价" card does: its class and subject as extras. */
    static TeacherClassCommentActivity openStatistics() {
        loginAs("teacher");
        // The extras pick the class and the subject, and the first test expects subject 2 to show
        // as 数学 in spinner1.
        Intent i = new Intent(app(), TeacherClassCommentActivity.class).putExtra("classId", "C701").putExtra("subjectId", "2");
        TeacherClassCommentActivity a = launch(TeacherClassCommentActivity.class, i);
        waitUntil("the class summary", () -> {
            advance(500);
            // Waiting on the best student's name means the summary has been drawn before any
            // caller asserts on it.
            return "李明".equals(text(a.getWindow().getDecorView(), R.id.best_comment_student_name_tv));
        });
        return a;
    }

    static AdapterPeek list(TeacherClassCommentActivity a, Class<? extends android.support.v4.app.Fragment> f) {
        return new AdapterPeek((AdapterView<?>) fragment(a, f).getView().findViewById(R.id.all_listView));
    }

    /**
     * Reads an adapter view through its adapter's getView with no view to recycle, so every row is
     * built fresh, whether it is shown or not.
     */
    static class AdapterPeek {
        final AdapterView<?> view;

        AdapterPeek(AdapterView<?> view) {
            this.view = view;
        }

        /** Each row's texts, the text head of a student (HeadView, his name) left out. */
        java.util.List<String> rows() {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (int i = 0; i < view.getAdapter().getCount(); i++) {
                java.util.List<String> row = texts(view.getAdapter().getView(i, null, view));
                // Drops a text equal to the one just before it in the same row, so a head that
                // repeats a student's name gives "李明" once instead of twice. Only neighbours are
                // compared, and the first text of each row is always kept.
                for (int k = 0; k < row.size(); k++) if (k == 0 || !row.get(k).equals(row.get(k - 1))) out.add(row.get(k));
            }
            return out;
        }
    }

    @Test
    public void teacherSeesTheClassEvaluationsByStudentTypeAndGroup() {
        TeacherClassCommentActivity a = openStatistics();
        android.view.View root = a.getWindow().getDecorView();
        assertEquals("数学", text(root, R.id.spinner1));
        // 5 is the praise 8 plus the criticism -3, and equally the two groups' 6 plus -1.
        assertEquals("5", text(root, R.id.score_total_tv));
        assertEquals("8", text(root, R.id.biaoyang_tv));
        assertEquals("-3", text(root, R.id.piping_tv));
        assertEquals("积极发言", text(root, R.id.best_comment_type_name_tv));
        assertEquals("第一组", text(root, R.id.best_comment_group_name_tv));
        assertTrue(text(root, R.id.commentinfo_time_tv).endsWith("(本学期)"));
        // A drawn summary does not show that the lists are filled, so the test waits for 2 groups
        // and 3 students. The type list is read without a wait of its own.
        waitUntil("the three lists", () -> list(a, TeacherCommentGroupFragment.class).view.getAdapter().getCount() == 2
                && list(a, TeacherCommentStudentFragment.class).view.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("李明", "5分", "张华", "1分", "赵敏", "-2分"), list(a, TeacherCommentStudentFragment.class).rows());
        java.util.List<String> types = list(a, TeacherCommentTypeFragment.class).rows();
        // a type row (and a group row) draws its students above its own name
        assertEquals(Arrays.asList("李明", "1次", "张华", "1次", "积极发言", "2次"), types.subList(0, 6));
        assertTrue(types.containsAll(Arrays.asList("帮助同学", "上课走神", "作业未交", "认真听讲")));
        // A group row lists its students and then its own total: 第一组's 6 is 李明's 5 plus 张华's 1.
        assertEquals(Arrays.asList("李明", "5分", "张华", "1分", "第一组", "6分", "赵敏", "-2分", "第二组", "-1分"),
                list(a, TeacherCommentGroupFragment.class).rows());
    }

    /** The time filter: last week had no evaluations; the one from a year ago is outside this term; today has all. */
    @Test
    public void theTimeFilterCountsOnlyEvaluationsOfThatPeriod() {
        TeacherClassCommentActivity a = openStatistics();
        android.view.View root = a.getWindow().getDecorView();
        pick(a.findViewById(R.id.spinner3), 2); // 上周
        // Waiting for the placeholder 暂无数据 shows that last week's summary has replaced the term's.
        waitUntil("last week's summary", () -> "暂无数据".equals(text(root, R.id.best_comment_student_name_tv)));
        assertEquals("0", text(root, R.id.score_total_tv));
        assertEquals("暂无数据", text(root, R.id.best_comment_group_name_tv));
        assertEquals("上周得分", text(root, R.id.time_tv));
        // The student list gets its own wait, since a changed summary does not show that the list
        // has changed too.
        waitUntil("the empty list", () -> list(a, TeacherCommentStudentFragment.class).view.getAdapter().getCount() == 0);

        pick(a.findViewById(R.id.spinner3), 0); // 今天
        waitUntil("today's summary", () -> "李明".equals(text(root, R.id.best_comment_student_name_tv)));
        assertEquals("5", text(root, R.id.score_total_tv));
        assertTrue(text(root, R.id.commentinfo_time_tv).endsWith("(今天)"));
    }
}
