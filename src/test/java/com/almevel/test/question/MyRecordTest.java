/*
 * Robolectric tests that log in as a teacher, open the question-records screen from the home page
 * and walk its entries: the counts and favourites list, the favourites' use-count sort, sharing
 * the teacher's own question, the created question groups with their tags, share dialog and
 * filters, re-saving an edited group, and the chapter and knowledge-point picker reached from the
 * filter. Each test clicks or finger-taps a view, follows the activity that the tap started, and
 * polls with waitUntil until the asynchronous load shows. It then checks the screen's text or the
 * records held in the server's data. The expected counts and names come from the seeded school
 * data, such as question Q-T1 and pack PK-M1.
 */
package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.mumu.question.activity.ChoosingExercisesLookDetailsActivity;
import com.almevel.mumu.question.activity.PreviewExercisesActivity;
import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.activity.QuestionGroupDetailListActivity;
import com.almevel.mumu.question.activity.QuestionMineActivity;
import com.almevel.mumu.question.activity.QuestionMineFilterActivity;
import com.almevel.mumu.question.activity.QuestionMineSelectedPointAndChapterActivity;
import com.almevel.mumu.question.activity.QuestionMyRecordActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.template.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** My question records and my questions (sorted in the filter); sharing my own question; browsing question groups. */
public class MyRecordTest extends TeacherFlow {

    /**
     * Starts most tests from the same place: logs in, taps the home page's mine entry and returns
     * the records activity started by that tap.
     */
    private QuestionMyRecordActivity openRecords() {
        MainActivity main = loginTeacher();
        main.findViewById(R.id.main_home_test_basket_mine_tv).performClick();
        return followApp(QuestionMyRecordActivity.class);
    }

    @Test
    public void theRecordsCountTheTeachersQuestionsAndListTheFavourites() {
        QuestionMyRecordActivity records = openRecords();
        TextView favourites = records.findViewById(R.id.collect_qustion_count_tv);
        TextView groups = records.findViewById(R.id.record_create_quetison_group_count_tv);
        // The counts load asynchronously, so this polls until both the favourite count and the
        // created-group count read 1. The share count is read only once, so it must already read 0
        // by the time the other two have loaded.
        waitUntil("the counts", () -> "1".equals(favourites.getText().toString()) && "1".equals(groups.getText().toString()));
        assertEquals("0", ((TextView) records.findViewById(R.id.share_qustion_count_tv)).getText().toString());

        records.findViewById(R.id.collect_qustion_layout).performClick();
        QuestionMineActivity mine = follow(records, QuestionMineActivity.class);
        RecyclerView list = mine.findViewById(R.id.swipe_target);
        // The adapter stays null until the first load, so the null check guards getItemCount. One
        // row matches the single seeded favourite.
        waitUntil("the favourite questions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TextView content = QuestionPickTest.item(list, 0).findViewById(R.id.content);
        assertTrue(content.getText().toString().contains("3a + 2a"));
        mine.onBackPressed();
        // isFinishing is read right after onBackPressed with no wait, so back must close the list
        // directly rather than through a dialog or a delay.
        assertTrue("back leaves the list at once", mine.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theUseCountSortPutsTheMostUsedFavouriteFirst() {
        // 向西走3米 (used 5 times) is favourited beside the seeded 3a + 2a (never used); JUnit's fixed order runs
        // this after the count test, which sees the one seeded favourite.
        MainActivity main = loginTeacher();
        // Opens the first question entry. Its chapter holds two questions, and the one at position
        // 1 is the one favourited here.
        tapQuestionEntry(main, 0);
        TeaCreateExercisesActivity exr = followApp(TeaCreateExercisesActivity.class);
        RecyclerView chapter = exr.findViewById(R.id.swipe_target);
        waitUntil("the questions", () -> chapter.getAdapter().getItemCount() == 2);
        // findViewByPosition returns null for a row that is not laid out, so row 1 must fit on the
        // screen at this size.
        fingerTap(chapter.getLayoutManager().findViewByPosition(1));
        TextView collect = follow(exr, ChoosingExercisesLookDetailsActivity.class).findViewById(R.id.collect_Tv);
        fingerTap(collect);
        // The label turning to 已收藏 shows the favourite was stored before the records screen is
        // opened, so that screen's list can count two favourites.
        waitUntil("the favourite", () -> "已收藏".equals(collect.getText().toString()));

        main.findViewById(R.id.main_home_test_basket_mine_tv).performClick(); // as openRecords: below a 720x1280 home's window
        QuestionMyRecordActivity records = followApp(QuestionMyRecordActivity.class);
        fingerTap(records.findViewById(R.id.collect_qustion_layout));
        // A controller, rather than the activity alone, is kept so that the list can be paused and
        // resumed after the filter closes.
        ActivityController<QuestionMineActivity> c = AnswerCardTest.followController(records, QuestionMineActivity.class);
        RecyclerView list = c.get().findViewById(R.id.swipe_target);
        waitUntil("the favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The seeded 3a + 2a comes first before any sort, so the later move of 向西走3米 to the top
        // proves that the sort changed the order.
        assertTrue(QuestionFilterTest.firstContent(list).contains("3a + 2a"));
        fingerTap(c.get().findViewById(R.id.question_select_tv));
        QuestionMineFilterActivity filter = follow(c.get(), QuestionMineFilterActivity.class);
        fingerTap(withText(filter.getWindow().getDecorView(), "最多使用"));
        fingerTap(filter.findViewById(R.id.question_filter_sure_btn));
        // Pausing and resuming the list replays the return from the filter, so whatever the list
        // does on resume runs with 最多使用 chosen.
        c.pause().resume();
        waitUntil("the most used first", () -> QuestionFilterTest.firstContent(list).contains("向西走3米"));
    }

    @Test
    public void theTeachersOwnQuestionIsSharedWithTheSchoolFromMyQuestions() {
        QuestionMyRecordActivity records = openRecords();
        records.findViewById(R.id.create_qustion_layout).performClick();
        QuestionMineActivity mine = follow(records, QuestionMineActivity.class);
        RecyclerView list = mine.findViewById(R.id.swipe_target);
        // The one row is the teacher's own question, the Q-T1 whose share record is read at the
        // end.
        waitUntil("my questions", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TextView manage = mine.findViewById(R.id.top_manager_btn);
        assertEquals("管理", manage.getText().toString());
        // The manage bar (已选, 分享, 删除) shows only in manage mode.
        assertFalse(mine.findViewById(R.id.shareTv).isShown());
        // Manage mode shows each row's select checkbox. The row must be ticked before 分享 so that
        // the share covers that question.
        fingerTap(manage);
        QuestionPickTest.item(list, 0).findViewById(R.id.select_cb).performClick();
        fingerTap(withText(mine.getWindow().getDecorView(), "分享"));
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Counting the label rather than testing contains makes a duplicated 校本分享 fail as well as
        // a missing one.
        assertEquals(1, java.util.Collections.frequency(texts(share.getWindow().getDecorView()), "校本分享"));
        assertEquals(R.drawable.word_cancel, drawableOf(share.findViewById(R.id.cancel_btn)));
        fingerTap(share.findViewById(R.id.share_xiaoben_parent));
        share.findViewById(R.id.submit_btn).performClick();
        // The dialog closing marks the submit as done. Only then is the stored share type for Q-T1
        // read.
        waitUntil("the share", () -> !share.isShowing());
        assertEquals("schoolShared", com.almevel.stubserver.SchoolData.str(server.data().find("questionShares", "questionId", "Q-T1"), "shareType"));
    }

    @Test
    public void theCreatedGroupsListTheTeachersPaperAndOpenItsQuestionGroups() {
        QuestionMyRecordActivity records = openRecords();
        records.findViewById(R.id.create_qustion_group_layout).performClick();
        QuestionGroupActivity groups = follow(records, QuestionGroupActivity.class);
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.question_group_listview)).getRefreshableView();
        // The inner ListView's adapter also counts header and footer views, so only a count above
        // them proves that at least one group row has loaded.
        waitUntil("the created groups", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals("创建的题组", ((TextView) groups.findViewById(R.id.title)).getText().toString());
        // The group's tags: white words on a dark enough ground, each word inside its 1dp border and its row.
        android.view.ViewGroup tags = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.question_group_tag_layout);
        // Four tags are expected on the first group row, the one just after the headers.
        assertEquals(4, tags.getChildCount());
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) tags.getChildAt(i);
            // The background is cast to GradientDrawable, and its fill's default colour serves as
            // the ground the text is measured against.
            int ground = ((android.graphics.drawable.GradientDrawable) tag.getBackground()).getColor().getDefaultColor();
            // 4.5 is the WCAG AA minimum contrast ratio for normal-size text.
            assertTrue(tag.getText() + " readable", android.support.v4.graphics.ColorUtils.calculateContrast(tag.getCurrentTextColor(), ground) >= 4.5);
            // density converts 1dp to pixels. At density 2 the border is 2px, so the first text
            // line plus 4px must fit within the tag's width.
            float border = tag.getResources().getDisplayMetrics().density;
            assertTrue(tag.getText() + " inside", tag.getLayout().getLineWidth(0) + 2 * border <= tag.getWidth() && tag.getRight() <= tags.getWidth());
        }

        // 分享 from the group's more button: ticking 校本分享 stores the school share, not 精品.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.question_group_more_tv).performClick();
        // The more button opens a popup window, and the share button inside the latest popup opens
        // the share dialog.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.group_bottom_share_btn).performClick();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.word_cancel, drawableOf(share.findViewById(R.id.dialog_quesiton_group_close_img)));
        ((android.widget.CheckBox) share.findViewById(R.id.dialog_quesiton_group_gx_img)).setChecked(true);
        share.findViewById(R.id.dialog_quesiton_group_sure_btn).performClick();
        // This polls for schoolShared to become 1. commonShared is checked afterwards, so it must
        // still read 0 once the share has landed.
        waitUntil("the share", () -> "1".equals(com.almevel.stubserver.SchoolData.str(server.data().find("packs", "packId", "PK-M1"), "schoolShared")));
        assertEquals("0", com.almevel.stubserver.SchoolData.str(server.data().find("packs", "packId", "PK-M1"), "commonShared"));

        // The position counts the header views, so this opens the first group row, the paper
        // PK-M1.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        QuestionGroupDetailListActivity detail = follow(groups, QuestionGroupDetailListActivity.class);
        assertEquals("有理数小测", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        ExpandableListView questions = detail.findViewById(R.id.preview_mListView);
        // 单选题 (2), 填空题 (1), 解答题 (1)
        waitUntil("the paper's groups", () -> questions.getExpandableListAdapter().getGroupCount() == 3);
        // Group 0, the 单选题 group, holds two questions.
        assertEquals(2, questions.getExpandableListAdapter().getChildrenCount(0));

        // 全部题组类型 offers 普通题组 and 题卡题组; the word tapped goes on the chip and filters (the paper is 普通).
        TextView typeChip = (TextView) ((android.view.ViewGroup) groups.findViewById(R.id.question_group_type_pop)).getChildAt(0);
        assertEquals("全部题组类型", typeChip.getText().toString());
        // 题卡题组 comes first, so the paper first disappears and then 普通题组 brings it back, making
        // each check see a change.
        for (String type : new String[]{"题卡题组", "普通题组"}) {
            fingerTap(typeChip);
            View types = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(types).toString(), withText(types, "普通题组") != null && withText(types, "题卡题组") != null);
            TextView word = (TextView) withText(types, type); // over the dimmed list, on a ground of its own
            assertTrue(type + " readable", word.getBackground() instanceof android.graphics.drawable.ColorDrawable && android.support.v4.graphics.ColorUtils.calculateContrast(word.getCurrentTextColor(), ((android.graphics.drawable.ColorDrawable) word.getBackground()).getColor()) >= 4.5);
            fingerTap(word);
            // advance(100) runs before the chip is read, so the chip need not change within the
            // tap itself.
            advance(100);
            assertEquals(type, typeChip.getText().toString());
            // The paper's row is shown exactly when the chosen type is 普通题组.
            waitUntil(type + "s only", () -> rowTexts(list).contains("有理数小测") == "普通题组".equals(type));
        }

        // 全部学段和科目 offers the paper's phase and subject.
        fingerTap(((android.view.ViewGroup) groups.findViewById(R.id.question_group_period_pop)).getChildAt(0));
        // Waiting for exercise_type_gv makes sure that the latest dialog is the phase and subject
        // dialog, not the type dialog left from the loop.
        waitUntil("the phases and subjects", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.exercise_type_gv) != null);
        List<String> shown = texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.contains("初中数学"));
        assertFalse(shown.toString(), shown.contains("题型")); // no type heading over phases and subjects
    }

    @Test
    public void anEditedGroupSavedWithoutTouchingItsScopeKeepsIt() {
        // A scope of 2 is seeded before the screens open, so the save below must send the same
        // scope back.
        server.data().find("packs", "packId", "PK-M1").addProperty("scope", "2"); // saved earlier as 公共
        QuestionMyRecordActivity records = openRecords();
        records.findViewById(R.id.create_qustion_group_layout).performClick();
        QuestionGroupActivity groups = follow(records, QuestionGroupActivity.class);
        ListView list = ((PullToRefreshListView) groups.findViewById(R.id.question_group_listview)).getRefreshableView();
        waitUntil("the created groups", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        QuestionGroupDetailListActivity detail = follow(groups, QuestionGroupDetailListActivity.class);
        ExpandableListView questions = detail.findViewById(R.id.preview_mListView);
        waitUntil("the paper's groups", () -> questions.getExpandableListAdapter().getGroupCount() == 3);

        // 编辑 from the more button, then saved under its own name with the grids as they open.
        detail.findViewById(com.almevel.mumuclass.lib_common.R.id.add).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.group_bottom_edit_btn).performClick();
        PreviewExercisesActivity preview = follow(detail, PreviewExercisesActivity.class);
        preview.findViewById(R.id.preview_submit_bt).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.AdapterView<?> scopes = dialog.findViewById(R.id.dialog_save_quesiton_scrop_eg);
        android.widget.AdapterView<?> grades = dialog.findViewById(R.id.dialog_save_quesiton_grade_eg);
        // Waits until both grids are filled, so the save does not run before the dialog has loaded
        // the stored scope and grades.
        waitUntil("the scopes and grades", () -> scopes.getAdapter().getCount() > 1 && grades.getAdapter().getCount() > 0);
        dialog.findViewById(R.id.dialog_save_quesiton_sure_btn).performClick();
        // An update time that differs from the seeded one shows that the save reached the server.
        // Only then is the scope compared.
        waitUntil("the saved paper", () -> !"2024-09-02 08:00:00".equals(com.almevel.stubserver.SchoolData.str(server.data().find("packs", "packId", "PK-M1"), "updateTime")));
        assertEquals("2", com.almevel.stubserver.SchoolData.str(server.data().find("packs", "packId", "PK-M1"), "scope"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void myQuestionsChapterPickerShowsTheBooksOrTheChaptersNotBoth() {
        QuestionMyRecordActivity records = openRecords();
        records.findViewById(R.id.collect_qustion_layout).performClick();
        ActivityController<QuestionMineActivity> mineController = AnswerCardTest.followController(records, QuestionMineActivity.class);
        QuestionMineActivity mine = mineController.get();
        // 去组题 stands in the window: with a question put in, a finger's tap on it opens the basket.
        ExercisesGroupingUtils.getInstence().clearRecords();
        waitUntil("the favourite question", () -> withText(mine.getWindow().getDecorView(), "选入") != null);
        fingerTap(withText(mine.getWindow().getDecorView(), "选入"));
        fingerTap(mine.findViewById(R.id.go_basket_btn));
        // getNextStartedActivity reads the started intent without launching it, so the test stays
        // on my questions.
        assertEquals(PreviewExercisesActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        fingerTap(mine.findViewById(R.id.question_select_tv));
        ActivityController<QuestionMineFilterActivity> filterController = AnswerCardTest.followController(mine, QuestionMineFilterActivity.class);
        QuestionMineFilterActivity filter = filterController.get();
        fingerTap(filter.findViewById(R.id.quesiton_filter_chapter_swtich_tv));
        QuestionMineSelectedPointAndChapterActivity picker = follow(filter, QuestionMineSelectedPointAndChapterActivity.class);
        View root = picker.getWindow().getDecorView();
        waitUntil("the subjects", () -> withText(root, "初中数学") != null);
        fingerTap(withText(root, "初中数学"));
        waitUntil("the editions and books", () -> withText(root, "数学 七年级上册") != null);
        assertTrue(withText(root, "人教版").isShown());
        fingerTap(withText(root, "数学 七年级上册"));
        waitUntil("the chapters", () -> picker.findViewById(R.id.point_listview).isShown());
        // Once a book is picked, the edition 人教版 must be gone from every text on the screen, so
        // books and chapters never show together.
        assertFalse(texts(root).toString(), texts(root).contains("人教版"));

        // A chapter and a knowledge point of 初中数学 come back to the filter, and 初中数学 to my questions.
        fingerTap(withText(root, "1.1 正数和负数"));
        // Picking a chapter must close the picker at once, with no confirm step.
        assertTrue(picker.isFinishing());
        // Pausing and resuming the filter replays its return from the picker, so it shows the
        // chapter that was picked.
        filterController.pause().resume();
        fingerTap(filter.findViewById(R.id.quesiton_filter_point_swtich_tv));
        QuestionMineSelectedPointAndChapterActivity points = follow(filter, QuestionMineSelectedPointAndChapterActivity.class);
        View pointRoot = points.getWindow().getDecorView();
        waitUntil("the knowledge points", () -> withText(pointRoot, "数轴") != null);
        fingerTap(withText(pointRoot, "数轴"));
        filterController.pause().resume();
        assertEquals("1.1 正数和负数", ((TextView) filter.findViewById(R.id.quesiton_filter_chapter_content_tv)).getText().toString());
        assertEquals("数轴", ((TextView) filter.findViewById(R.id.quesiton_filter_point_content_tv)).getText().toString());
        fingerTap(filter.findViewById(R.id.question_filter_sure_btn));
        mineController.pause().resume();
        // The filter scrolls: its own 返回, below the window under 初中数学's types, is dragged up and closes it.
        fingerTap(mine.findViewById(R.id.question_select_tv));
        QuestionMineFilterActivity again = follow(mine, QuestionMineFilterActivity.class);
        waitUntil("the types", () -> withText(again.getWindow().getDecorView(), "单选题") != null);
        // The drag starts at 360, half of the 720-pixel width. 返回 then has to lie wholly within
        // the window before it is tapped.
        fingerDrag(again.getWindow().getDecorView(), 360, 1100, 100);
        View back = again.findViewById(R.id.left_view);
        assertTrue("返回 whole in the window", wholeInWindow(back));
        fingerTap(back);
        assertTrue(again.isFinishing());
        TextView period = (TextView) ((android.view.ViewGroup) mine.findViewById(R.id.question_period_pop)).getChildAt(0);
        // 初中数学, chosen in the picker, must have been carried through the filter back to the period
        // chip of my questions.
        assertEquals("初中数学", period.getText().toString());
        fingerTap(period);
        List<String> shown = texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.contains("初中数学"));
        assertFalse(shown.toString(), shown.contains("题型")); // no type heading over phases and subjects
    }
}
