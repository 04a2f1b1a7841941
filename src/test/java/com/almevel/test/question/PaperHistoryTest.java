/*
 * Logs in as the seeded teacher and opens the paper history list with the argument "2". It waits
 * until the list holds a real row beyond its header and footer views, taps the first paper, and
 * checks that the preview title names the seeded paper with its question count and total score.
 */
package com.almevel.test.question;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.mumu.question.activity.ExercisesPreviewActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesListActivity;
import com.almevel.template.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** Paper-assembly history: the teacher's papers, one opened with its questions. */
public class PaperHistoryTest extends TeacherFlow {

    @Test
    public void theHistoryListsTheTeachersPaperAndOpensItsQuestions() {
        MainActivity main = loginTeacher();
        TeaCreateExercisesListActivity.start(main, "2");
        TeaCreateExercisesListActivity history = follow(main, TeaCreateExercisesListActivity.class);
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.tea_create_ex_listview)).getRefreshableView();
        // The adapter of the refreshable list also counts header and footer views, so a paper is
        // listed only when the count exceeds both. With one header and one footer, a count of 3
        // means one paper.
        waitUntil("the papers", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // Header views take the positions before getHeaderViewsCount(), so that position is the
        // first paper row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ExercisesPreviewActivity preview = follow(history, ExercisesPreviewActivity.class);
        TextView title = preview.findViewById(R.id.title);
        // The wait checks only the title's prefix, so a wrong count or score fails the assertion
        // below as a mismatch rather than as a timeout.
        waitUntil("the paper's questions", () -> title.getText().toString().startsWith("有理数小测"));
        // The seeded paper: two single-choice questions, a blank and a worked problem.
        assertEquals("有理数小测(共4题,25分)", title.getText().toString());
    }
}
