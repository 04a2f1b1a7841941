/*
 * Tests the filters of the chapter question list and of the shared group list against the seeded
 * stub server. Each filter is set in a separate filter activity that finishes on confirm. The list
 * activity is held by an ActivityController and is paused and resumed, so it reloads with the
 * chosen filter, and then the list is polled for the expected count or order. The type picker
 * opens a dialog on the list screen itself. The chapter and point pickers are checked to list
 * their items and not their empty texts.
 */
package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.activity.QuestionGroupSelectfilterActivity;
import com.almevel.mumu.question.activity.QuestionSelectedChapterActivity;
import com.almevel.mumu.question.activity.QuestionSelectedPointActivity;
import com.almevel.mumu.question.activity.QuestionSelectfilterActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.template.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Filter questions: a question-rate filter narrows the chapter's questions; a sort reorders them and the shared groups; 题型 picks a type or all; the chapter and point pickers list theirs. */
public class QuestionFilterTest extends TeacherFlow {

    @Test
    public void theErrorProneFilterLeavesOnlyTheMatchingQuestion() {
        // The controller is kept so the list screen can be paused and resumed after the filter
        // screen closes.
        ActivityController<TeaCreateExercisesActivity> c = openChapterQuestions();
        TeaCreateExercisesActivity exr = c.get();
        RecyclerView list = exr.findViewById(R.id.swipe_target);
        // Chapter 1.1 is seeded with two questions, so the unfiltered list has exactly two rows.
        waitUntil("the questions", () -> list.getAdapter().getItemCount() == 2);

        exr.findViewById(R.id.tea_ex_select_tv).performClick();
        QuestionSelectfilterActivity filter = follow(exr, QuestionSelectfilterActivity.class);
        AdapterView<?> rates = filter.findViewById(R.id.question_filter_grade_gv);
        // 全部, then the server's 常考题, 易错题, 好题.
        waitUntil("the question rates", () -> rates.getAdapter().getCount() == 4);
        // With a null view, performItemClick passes the position and id to the listener. Position
        // 2 counts 全部 as 0, so it is the second rate the server sent.
        rates.performItemClick(null, 2, 2); // 易错题
        filter.findViewById(R.id.question_filter_sure_btn).performClick();
        // Confirming closes the filter screen at once, but the filter reaches the list only when
        // the list resumes.
        assertTrue(filter.isFinishing());

        // Pausing and resuming the list screen plays the return from the filter screen, which is
        // when the list reloads with the chosen rate.
        c.pause().resume();
        waitUntil("the filtered questions", () -> list.getAdapter().getItemCount() == 1);
        // The count label follows the filtered list, with one question left.
        assertEquals("已选 1 题", ((TextView) exr.findViewById(R.id.exercise_count)).getText().toString());
        TextView content = QuestionPickTest.item(list, 0).findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("向西走3米"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theUseCountSortPutsTheMostUsedQuestionFirst() {
        ActivityController<TeaCreateExercisesActivity> c = openChapterQuestions();
        TeaCreateExercisesActivity exr = c.get();
        RecyclerView list = exr.findViewById(R.id.swipe_target);
        waitUntil("the questions", () -> list.getAdapter().getItemCount() == 2);
        // Before sorting, 是负数的是 is the first row, so a change of first row below shows that the
        // sort took effect.
        assertTrue(firstContent(list).contains("是负数的是"));
        fingerTap(exr.findViewById(R.id.tea_ex_select_tv));
        QuestionSelectfilterActivity filter = follow(exr, QuestionSelectfilterActivity.class);
        // The sort option is found by its text anywhere in the filter screen's view tree.
        fingerTap(withText(filter.getWindow().getDecorView(), "最多使用"));
        fingerTap(filter.findViewById(R.id.question_filter_sure_btn));
        c.pause().resume();
        // 向西走3米 is the seed's question used 5 times, 是负数的是 never.
        waitUntil("the most used first", () -> firstContent(list).contains("向西走3米"));
        // The row's collected texts are the failure message, and one text shows type, difficulty
        // and use count together.
        assertTrue(texts(QuestionPickTest.item(list, 0)).toString(), texts(QuestionPickTest.item(list, 0)).contains("单选题/较易/使用 5 次"));
    }

    /**
     * Reads the content text of the first row, after item has laid out the list so that the row
     * exists.
     */
    static String firstContent(RecyclerView list) {
        return ((TextView) QuestionPickTest.item(list, 0).findViewById(R.id.content)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theUseCountSortPutsTheMostUsedSharedGroupFirst() {
        // Entry 2 of the home grid opens the shared question groups.
        tapQuestionEntry(loginTeacher(), 2);
        // The controller, not the activity alone, is kept so that the group list can be paused and
        // resumed after filtering.
        ActivityController<QuestionGroupActivity> c = followAppController(QuestionGroupActivity.class);
        ListView list = ((PullToRefreshListView) c.get().findViewById(R.id.question_group_listview)).getRefreshableView();
        // The school's two shared groups, the newer (绝对值小练, used once) first.
        waitUntil("the shared groups", () -> above(list, "绝对值小练", "正数负数小练"));
        fingerTap(c.get().findViewById(R.id.question_group_select_tv));
        QuestionGroupSelectfilterActivity filter = follow(c.get(), QuestionGroupSelectfilterActivity.class);
        fingerTap(withText(filter.getWindow().getDecorView(), "最多使用"));
        fingerTap(filter.findViewById(R.id.question_filter_sure_btn));
        c.pause().resume();
        // After the sort by use the order flips, so 正数负数小练 has more uses than 绝对值小练, which was
        // used once.
        waitUntil("the most used first", () -> above(list, "正数负数小练", "绝对值小练"));
    }

    /**
     * Holds only when first is among the row texts and comes before second. Rows [A, B] give 0 < 1
     * for above(A, B), while above(B, A) gives 1 < 0 and fails.
     */
    private static boolean above(ListView list, String first, String second) {
        int at = rowTexts(list).indexOf(first);
        // The at >= 0 test rejects a missing first. A missing second gives -1 from indexOf, so
        // that check fails too.
        return at >= 0 && at < rowTexts(list).indexOf(second);
    }

    @Test
    public void theTypeAllAfterAnotherTypeListsEveryQuestionAgain() {
        MainActivity main = loginTeacher();
        tapQuestionEntry(main, 0);
        TeaCreateExercisesActivity exr = followApp(TeaCreateExercisesActivity.class);
        RecyclerView list = exr.findViewById(R.id.swipe_target);
        waitUntil("the questions", () -> list.getAdapter().getItemCount() == 2);
        // No question of 1.1 is a blank, so choosing 填空题 empties the list.
        pickType(exr, "填空题");
        waitUntil("no blanks in 1.1", () -> list.getAdapter().getItemCount() == 0);
        // Choosing 全部 after another type must drop the type filter, which brings back both
        // questions.
        pickType(exr, "全部");
        waitUntil("every question again", () -> list.getAdapter().getItemCount() == 2);
    }

    /** 题型, then the type's cell in the grid that opens. */
    private static void pickType(TeaCreateExercisesActivity exr, String type) {
        ((ViewGroup) exr.findViewById(R.id.tea_ex_type_pop)).getChildAt(0).performClick();
        // The type grid opens in a dialog, and the tap waits until the latest dialog exists, is
        // showing and holds the type's text.
        waitUntil("the types", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type) != null);
        fingerTap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type));
    }

    @Test
    public void theChapterAndPointPickersListTheirsWithoutTheEmptyText() {
        MainActivity main = loginTeacher();
        tapQuestionEntry(main, 0);
        TeaCreateExercisesActivity byChapter = followApp(TeaCreateExercisesActivity.class);
        View chapterRow = byChapter.findViewById(R.id.tea_ex_chatper_view);
        // The chapter row shows the book's name once the book is loaded, and the picker is opened
        // only after that.
        waitUntil("the book", () -> ((TextView) chapterRow.findViewById(R.id.select_period_tv)).length() > 0);
        // On the chapter row, select_point_layout opens the chapter picker.
        chapterRow.findViewById(R.id.select_point_layout).performClick();
        QuestionSelectedChapterActivity chapters = follow(byChapter, QuestionSelectedChapterActivity.class);
        ListView chapterList = chapters.findViewById(R.id.chapter_lv);
        waitUntil("the chapters", () -> chapterList.getAdapter().getCount() > 0);
        // 暂无数据 is the picker's empty text, and it must not show once chapters are listed.
        assertFalse(texts(chapters.getWindow().getDecorView()).contains("暂无数据"));

        // The same home page is reused, so entry 1 opens the point list without a second login.
        tapQuestionEntry(main, 1);
        TeaCreateExercisesActivity byPoint = followApp(TeaCreateExercisesActivity.class);
        View pointRow = byPoint.findViewById(R.id.tea_ex_point_view);
        waitUntil("the subject", () -> ((TextView) pointRow.findViewById(R.id.select_period_tv)).length() > 0);
        pointRow.findViewById(R.id.select_point_layout).performClick();
        QuestionSelectedPointActivity points = follow(byPoint, QuestionSelectedPointActivity.class);
        ListView pointList = points.findViewById(R.id.select_point_lv);
        waitUntil("the points", () -> pointList.getAdapter().getCount() > 0);
        // 暂无知识点 is the point picker's empty text, and it must not show beside listed points.
        assertFalse(texts(points.getWindow().getDecorView()).contains("暂无知识点"));
    }
}
