/*
 * Drives the teacher's screens for the class's wrong questions against the test server, after two
 * students hand in TASK-1. One test reads the lost rates and opens a question's detail. One ticks
 * a question and publishes it to the class as a redo. One goes from the chapter analysis through
 * the basket to a published practice. Each publishing test then reads the task the server stored
 * last.
 */
package com.almevel.test.wrong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.almevel.mumu.question.activity.ChoosingExercisesLookDetailsActivity;
import com.almevel.mumu.question.activity.PreviewExercisesActivity;
import com.almevel.mumu.task.TaskCreateErrorRedoActivity;
import com.almevel.mumu.task.TeacherAnalysisActivity;
import com.almevel.mumu.task.fragment.AnalysisForDirFragment;
import com.almevel.mumu.wrong.activity.ClassWrongActivity;
import com.almevel.mumu.wrong.activity.ClassWrongRedoActivity;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.template.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The teacher's view of the class's wrong questions, redo and consolidation. */
public class ClassWrongTest extends WrongTestBase {

    /**
     * Each handIn logs in as its own student, so the teacher login has to come last.
     */
    @Before
    public void twoStudentsHandedIn() {
        // student1: Q-M1 wrong (A), Q-M4 left empty; student2: Q-M2 wrong (A), Q-M3 wrong, Q-M4 empty.
        handIn("student1", "U-S001", "TASK-1", "A", "B", "5a", null);
        // Together the two hand-ins leave four wrong questions, Q-M1 to Q-M4, which is why every
        // test waits for four rows.
        handIn("student2", "U-S002", "TASK-1", "C", "A", "x", null);
        loginAs("teacher");
    }

    private static ListView list(ClassWrongActivity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.class_wrong_listview)).getRefreshableView();
    }

    /**
     * Walks only the data rows after the headers, and throws with the missing id instead of
     * returning null.
     */
    private static ResQuestionListBean item(ListView list, String id) {
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            ResQuestionListBean q = (ResQuestionListBean) list.getAdapter().getItem(i);
            if (id.equals(q.getQuestionId())) return q;
        }
        throw new AssertionError("no row " + id);
    }

    /**
     * Returns the adapter position with headers counted, which is the position getView and click
     * expect.
     */
    private static int position(ListView list, String id) {
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            if (id.equals(((ResQuestionListBean) list.getAdapter().getItem(i)).getQuestionId())) return i;
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void theClassListShowsEachWrongQuestionWithItsLostRate() {
        ClassWrongActivity page = launch(ClassWrongActivity.class, null);
        ListView list = list(page);
        waitUntil("the class's wrong questions", () -> rows(list) == 4);
        assertEquals("七年级(1)班", ((TextView) page.findViewById(R.id.class_subject_sp)).getText().toString());
        ResQuestionListBean m1 = item(list, "Q-M1");
        // Q-M1 is wrong for one student in two, so its lost rate is 1/2 = 0.5, and the one wrong
        // choice, A, takes the same share; Q-M4 is empty for both, so its rate is 2/2 = 1.
        assertEquals(0.5f, m1.getPercentMap().get("percentError"), 0.001f);
        assertEquals(0.5f, m1.getPercentMap().get("A"), 0.001f);
        assertEquals(1f, item(list, "Q-M4").getPercentMap().get("percentError"), 0.001f);
        // Builds the row's view apart from the list to read its texts; the 0.5 rate shows as a
        // text starting with 失分率：50.
        List<String> shown = texts(list.getAdapter().getView(position(list, "Q-M1"), null, list));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("失分率：50")));

        click(list, position(list, "Q-M1"));
        ChoosingExercisesLookDetailsActivity detail = follow(page, ChoosingExercisesLookDetailsActivity.class);
        // The detail screen receives the tapped row's bean as the "bean" extra.
        assertEquals("Q-M1", ((ResQuestionListBean) detail.getIntent().getSerializableExtra("bean")).getQuestionId());
    }

    @Test
    public void theTeacherSendsChosenQuestionsBackToTheClassAsARedo() {
        ClassWrongActivity page = launch(ClassWrongActivity.class, null);
        ListView list = list(page);
        waitUntil("the class's wrong questions", () -> rows(list) == 4);
        // Only Q-M4 is ticked, so the published redo must hold just ["Q-M4"].
        list.getAdapter().getView(position(list, "Q-M4"), null, list).findViewById(R.id.btn_consolidate_joined).performClick();
        page.findViewById(R.id.class_wrong_ct_btn).performClick();
        ClassWrongRedoActivity redo = follow(page, ClassWrongRedoActivity.class);
        redo.findViewById(R.id.submit).performClick();
        // The redo screen finishing is the sign that publishing has gone through.
        waitUntil("the redo published", redo::isFinishing);

        JsonObject task = lastTask();
        assertEquals("3", task.get("taskType").getAsString());
        assertEquals("[\"Q-M4\"]", task.get("questionIds").toString());
        // Three receivers, one of them U-S003, who handed in nothing.
        assertEquals(3, task.getAsJsonArray("receivers").size());
        // U-S003's row on the new task has status "003", the status handIn requires before it
        // hands a task in.
        assertEquals("003", row(task.get("taskId").getAsString(), "U-S003").get("status").getAsString());
    }

    @Test
    public void consolidationAnalysisLeadsToAPublishedPractice() {
        // The subject and class lists may come in before the screen's first layout, which attaches the pager's pages.
        ActivityController<TeacherAnalysisActivity> c = Robolectric.buildActivity(TeacherAnalysisActivity.class).create();
        // The activity is only created here, so the wait below runs before start, resume and the
        // first layout.
        TeacherAnalysisActivity analysis = c.get();
        TextView subject = analysis.findViewById(R.id.spinner1), schoolClass = analysis.findViewById(R.id.spinner2);
        waitUntil("the subjects and classes", () -> subject.length() > 0 && schoolClass.length() > 0);
        c.start().resume().visible();
        View screen = analysis.getWindow().getDecorView();
        fingerTap(withText(screen, "章节练习统计"));
        advance(1000);
        // The pager scrolls to the tab's page as frames are drawn, and Robolectric draws none by itself.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // A one-slot array lets the lambda pass the found fragment out, because the locals it
        // captures must stay effectively final.
        AnalysisForDirFragment[] dir = new AnalysisForDirFragment[1];
        waitUntil("the chapter rates", () -> {
            for (Fragment f : analysis.getSupportFragmentManager().getFragments()) {
                if (f instanceof AnalysisForDirFragment && f.getView() != null) dir[0] = (AnalysisForDirFragment) f;
            }
            if (dir[0] == null) return false;
            ListView chapters = dir[0].getView().findViewById(R.id.mListView);
            return chapters.getAdapter() != null && chapters.getAdapter().getCount() > 0;
        });
        ListView chapters = dir[0].getView().findViewById(R.id.mListView);
        List<String> shown = new ArrayList<>();
        // Stays -1 unless a row shows 1.2 有理数; the assertion below checks that such a row was
        // found.
        int m12 = -1;
        for (int i = 0; i < chapters.getAdapter().getCount(); i++) {
            List<String> row = texts(chapters.getAdapter().getView(i, null, chapters));
            shown.addAll(row);
            if (row.contains("1.2 有理数")) m12 = i;
        }
        // 1.2: Q-M2 (5 of 10 points) and Q-M4 (0 of 20): 5 of 30 points.
        assertTrue(shown.toString(), m12 >= 0 && texts(chapters.getAdapter().getView(m12, null, chapters)).contains("得分率 : 17%"));
        click(chapters, m12);
        dir[0].getView().findViewById(R.id.submit).performClick();

        PreviewExercisesActivity basket = null;
        // follow is only called once the analysis screen has started its next activity.
        waitUntil("the basket", () -> nextStarted(analysis) != null);
        basket = follow(analysis, PreviewExercisesActivity.class);
        basket.findViewById(R.id.preview_submit_bt).performClick();
        TaskCreateErrorRedoActivity publish = follow(basket, TaskCreateErrorRedoActivity.class);
        publish.findViewById(R.id.submit).performClick();
        waitUntil("the practice published", publish::isFinishing);

        JsonObject task = lastTask();
        assertEquals("4", task.get("taskType").getAsString());
        // The practice holds chapter 1.2's two questions, in this order.
        assertEquals("[\"Q-M2\",\"Q-M4\"]", task.get("questionIds").toString());
        assertEquals("C701", task.getAsJsonArray("receivers").get(0).getAsJsonObject().get("classId").getAsString());
    }
}
