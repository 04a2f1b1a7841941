/*
 * Checks a student's evaluation summary and then the list of one subject. openComments logs in,
 * launches the summary screen and waits until the subject grid has rows and the score text is
 * non-empty. Each test then clicks the first grid row and follows the per-subject screen. On that
 * screen, tab takes one fragment's RecyclerView by index and shownRows reads its rows through the
 * adapter, so the waits poll these two helpers until the expected row count appears.
 */
package com.almevel.test.comment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.almevel.mumu.student.task.comment.StudentClassCommentActivity;
import com.almevel.mumu.student.task.comment.StudentClassCommentBySubjectActivity;
import com.almevel.mumu.student.task.comment.StudnetCommentCategorysFragment;
import com.almevel.template.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** M4: a student sees the evaluations he was given in class, summed, and per subject. */
public class StudentCommentTest extends CommentTestBase {

    /**
     * Both the grid count and the score text are awaited, so callers can assert on either one
     * without waiting again.
     */
    static StudentClassCommentActivity openComments(String account) {
        loginAs(account);
        StudentClassCommentActivity a = launch(StudentClassCommentActivity.class, null);
        waitUntil("the student's summary", () -> {
            AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.student_comment_gridview);
            return grid.getAdapter().getCount() > 0 && !text(a.getWindow().getDecorView(), R.id.student_conmmet_score_tv).isEmpty();
        });
        return a;
    }

    /** The rows of a list as its adapter draws them. */
    @SuppressWarnings("unchecked")
    static List<String> shownRows(RecyclerView list) {
        // Rows are built by calling onCreateViewHolder and onBindViewHolder directly for each
        // position instead of reading laid-out children. Rows that are not on screen are therefore
        // included. A row without an R.id.content view is skipped, and each kept row is its
        // content text followed by its number, as in "帮助同学+3".
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(h, i);
            if (h.itemView.findViewById(R.id.content) != null) out.add(text(h.itemView, R.id.content) + text(h.itemView, R.id.item_number));
        }
        return out;
    }

    static RecyclerView tab(StudentClassCommentBySubjectActivity a, int index) {
        // The cast expects a StudnetCommentCategorysFragment at that index, and its root view is
        // cast to RecyclerView. The tests use index 0 for praise and index 1 for the points to
        // improve.
        StudnetCommentCategorysFragment f = (StudnetCommentCategorysFragment) a.fragments.get(index);
        return (RecyclerView) f.getView();
    }

    @Test
    public void studentSeesHisEvaluationsAndThoseOfOneSubject() {
        StudentClassCommentActivity a = openComments("student1");
        View root = a.getWindow().getDecorView();
        assertEquals("7", text(root, R.id.student_conmmet_score_tv)); // this term: 数学 2+3, 英语 2 (last year's not)
        assertEquals("+7", text(root, R.id.student_comment_praise_scorce_tv));
        assertEquals("0", text(root, R.id.student_comment_improve_scorce_tv));
        assertEquals("数学", text(root, R.id.student_comment_best_student_tv));
        assertEquals("积极发言", text(root, R.id.student_comment_best_type_tv));
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.student_comment_gridview);
        // Each grid row gives its subject and then its sum: 数学 is 2 + 3 = +5 and 英语 is +2, which
        // together make the 7 above.
        assertEquals(Arrays.asList("数学", "+5", "英语", "+2"), rowTexts(grid));

        // Position 0 is the first subject, 数学, so the screen that opens lists 数学's evaluations.
        grid.performItemClick(null, 0, 0);
        StudentClassCommentBySubjectActivity s = follow(a, StudentClassCommentBySubjectActivity.class);
        waitUntil("the praise of 数学", () -> {
            advance(100);
            return shownRows(tab(s, 0)).size() == 2;
        });
        assertEquals(Arrays.asList("帮助同学+3", "积极发言+2"), shownRows(tab(s, 0)));
    }

    /** A student with praise and a point to improve: the bar shows the praise's share; the second tab lists what to improve. */
    @Test
    public void praiseAndPointsToImproveAreCountedApart() {
        StudentClassCommentActivity a = openComments("student2");
        View root = a.getWindow().getDecorView();
        assertEquals("1", text(root, R.id.student_conmmet_score_tv));
        assertEquals("+2", text(root, R.id.student_comment_praise_scorce_tv));
        assertEquals("-1", text(root, R.id.student_comment_improve_scorce_tv));
        // The bar is the praise's share of all points by size: 2 of 2 + 1 = 3 is 66.6, and the int
        // progress keeps 66.
        assertEquals(66, ((ProgressBar) a.findViewById(R.id.student_comment_content_top_bar)).getProgress());

        ((AdapterView<?>) a.findViewById(R.id.student_comment_gridview)).performItemClick(null, 0, 0);
        StudentClassCommentBySubjectActivity s = follow(a, StudentClassCommentBySubjectActivity.class);
        // The second tab is chosen by its label before tab(s, 1) is polled.
        clickText(s.findViewById(R.id.student_comment_by_subject_layout), "待提升");
        waitUntil("the points to improve", () -> {
            advance(100);
            return shownRows(tab(s, 1)).size() == 1;
        });
        assertEquals(Arrays.asList("上课走神-1"), shownRows(tab(s, 1)));
    }
}
