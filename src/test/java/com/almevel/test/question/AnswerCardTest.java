/*
 * Robolectric tests that build an answer card from the teacher's fourth question entry. A block is
 * named in a dialog, and a tap on its first cell opens the question-count screen. The answers
 * screen then takes each question's key, and the save screen posts the card with a subject, scope
 * and grade. The first test checks the saved pack and questions on the test server and reopens the
 * card from the group list; the second checks that a half score above the question's score is cut
 * to that score. Child screens are followed by hand, and the card and save screens are paused and
 * resumed so they refresh from what a child screen changed.
 */
package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.activity.QuestionSelectedPeriodActivity;
import com.almevel.mumu.question.card.QuestionAddCardActivity;
import com.almevel.mumu.question.card.QuestionCardAddAnswerActivity;
import com.almevel.mumu.question.card.QuestionCardAddQuestionActivity;
import com.almevel.mumu.question.card.QuestionCardDetailActivity;
import com.almevel.mumu.question.card.QuestionCardSaveActivity;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.QuestionGroupBean;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Build an answer-card quiz: structure, answers, save. */
public class AnswerCardTest extends TeacherFlow {

    /** The teacher's answer-card entry (the fourth question entry), opened on a fresh selection. */
    private ActivityController<QuestionAddCardActivity> openNewCard() {
        // The selection is a singleton that lives for the whole test run, so it is cleared before
        // login to start the card with no blocks.
        SelectionManager.getInstance().reset(true);
        MainActivity main = loginTeacher();
        // Index 3 is the fourth question entry, the answer card.
        tapQuestionEntry(main, 3);
        // Returns the controller rather than the activity so the tests can pause and resume the
        // card screen.
        return followAppController(QuestionAddCardActivity.class);
    }

    /** Adds a block of the given name by the card's add button and its name dialog. */
    private static void addBlock(QuestionAddCardActivity card, String blockName) {
        // The name dialog is taken as the latest dialog right after the click, so the click must
        // show it synchronously.
        card.findViewById(R.id.card_add_tv).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.edit_name_tv)).setText(blockName);
        name.findViewById(R.id.dialog_edit_sure_btn).performClick();
    }

    @Test
    public void aCardsQuestionsAreAnsweredAndSavedAsACardGroup() {
        ActivityController<QuestionAddCardActivity> cardController = openNewCard();
        QuestionAddCardActivity card = cardController.get();

        // A block 选择题 with two single-choice questions of 5 points.
        addBlock(card, "选择题");
        ListView blocks = card.findViewById(R.id.card_add_lv);
        // A second block 判断题 shows at once; it is deleted again, as an empty block stops the save.
        advance(100);
        addBlock(card, "判断题");
        advance(100);
        assertTrue(texts(blocks).toString(), texts(blocks).contains("二、判断题"));
        // Child 1 is the second block's drawn row; its 删除 removes 判断题 and leaves 选择题 as block 0.
        withText(blocks.getChildAt(1), "删除").performClick();
        // A fresh view for block 0 supplies its cell grid. A click on cell 0 with a null view is
        // enough to start the question-count screen for that block.
        GridView cells = blocks.getAdapter().getView(0, null, blocks).findViewById(R.id.structure_set_eg);
        cells.performItemClick(null, 0, 0);
        QuestionCardAddQuestionActivity add = follow(card, QuestionCardAddQuestionActivity.class);
        ((RadioButton) add.findViewById(R.id.card_add_question_single_rb)).setChecked(true);
        ((EditText) add.findViewById(R.id.card_add_question_count_et)).setText("2");
        ((EditText) add.findViewById(R.id.card_add_question_score_et)).setText("5");
        // Two questions of 5 points each give the 10-point total that the answers page checks
        // later.
        add.findViewById(R.id.card_add_question_sure_btn).performClick();
        assertTrue(add.isFinishing());
        // Pausing and resuming act as the return to the card screen, which then rebinds the new
        // questions and enables 下一步.
        cardController.pause().resume();
        Button next = card.findViewById(R.id.card_add_sure_btn);
        assertTrue(next.isEnabled());
        next.performClick();

        // The answers: C for both.
        QuestionCardAddAnswerActivity answers = follow(card, QuestionCardAddAnswerActivity.class);
        // 2 questions × 5 points = 10 points; the header must match exactly, comma included.
        assertEquals("当前总分10分,共2题", ((TextView) answers.findViewById(R.id.left_cancel_tv)).getText().toString());
        ExpandableListView list = answers.findViewById(R.id.add_lv);
        // Group 0 is the 选择题 block, so it must hold both questions.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        for (int i = 0; i < 2; i++) {
            View question = list.getExpandableListAdapter().getChildView(0, i, false, null, list);
            // Each child view is built fresh, and the tap lands on its C option. The saved answers
            // checked later show that the choice reached the data behind the row.
            LessonPeriodTest.find(question, TextView.class, "C").performClick();
        }
        answers.findViewById(R.id.add_submit_bt).performClick();

        // Saved under a name, subject, scope and grade.
        ActivityController<QuestionCardSaveActivity> saveController = followController(answers, QuestionCardSaveActivity.class);
        QuestionCardSaveActivity save = saveController.get();
        ((EditText) save.findViewById(R.id.card_save_et)).setText("第一单元题卡");
        save.findViewById(R.id.card_save_subject_text).performClick();
        QuestionSelectedPeriodActivity periods = follow(save, QuestionSelectedPeriodActivity.class);
        GridView mine = periods.findViewById(R.id.selected_period_mine_eg);
        // The teacher's subjects load asynchronously, so the grid is polled until it has at least
        // one tile.
        waitUntil("the teacher's subjects", () -> mine.getAdapter().getCount() > 0);
        int math = -1;
        // Keeps the last tile showing 初中数学. If none does, math stays -1.
        for (int i = 0; i < mine.getAdapter().getCount(); i++) {
            if (LessonPeriodTest.find(mine.getAdapter().getView(i, null, mine), TextView.class, "初中数学") != null) math = i;
        }
        mine.performItemClick(null, math, math);
        // The resume makes the save screen show the subject picked on the child screen.
        saveController.pause().resume();
        assertEquals("初中数学", ((TextView) save.findViewById(R.id.card_save_subject_text)).getText().toString());
        // Takes the first scope and the first grade from their popups.
        pick(save, R.id.card_save_scope_text, 0);
        pick(save, R.id.card_save_grade_text, 0);
        Button saveButton = save.findViewById(R.id.card_save_btn);
        assertTrue(saveButton.isEnabled());
        saveButton.performClick();

        // Saving ends with the save screen starting the next screen, so a started activity marks
        // the finished request.
        waitUntil("the saved card", () -> nextStarted(save) != null);
        JsonObject pack = server.data().find("packs", "packName", "第一单元题卡");
        // The card must be stored as packType 1, and the pick of 初中数学 as subject 2.
        assertEquals("1", SchoolData.str(pack, "packType"));
        assertEquals("2", SchoolData.str(pack, "subjectId"));
        JsonObject block = pack.getAsJsonArray("questionOrderInfos").get(0).getAsJsonObject();
        assertEquals("选择题", SchoolData.str(block, "operTypeName"));
        assertEquals(2, block.getAsJsonArray("details").size());
        // Each card question is kept as a question of the card, with its answer and score.
        for (JsonElement e : block.getAsJsonArray("details")) {
            JsonObject q = server.data().find("questions", "questionId", SchoolData.str(e.getAsJsonObject(), "questionId"));
            assertEquals(SchoolData.str(pack, "packId"), SchoolData.str(q, "cardOf"));
            assertEquals("QT001", SchoolData.str(q, "questionType"));
            // The answer is stored as a JSON array of the choices, here just C.
            assertEquals("[\"C\"]", q.get("answer").toString());
            assertEquals(5f, q.get("score").getAsFloat(), 0);
        }
        QuestionGroupActivity groups = follow(save, QuestionGroupActivity.class);
        // The group list must be opened with type 81 in its intent.
        assertEquals(81, groups.getIntent().getIntExtra("type", 0));

        // The saved card in the group list opens its questions, without the empty-list text.
        ListView groupList = ((PullToRefreshListView) groups.findViewById(R.id.question_group_listview)).getRefreshableView();
        // Waits until the adapter holds at least one real item beyond its header and footer views.
        waitUntil("the card in the list", () -> groupList.getAdapter().getCount() > groupList.getHeaderViewsCount() + groupList.getFooterViewsCount());
        int saved = groupList.getHeaderViewsCount();
        while (!"第一单元题卡".equals(((QuestionGroupBean.DataListBean) groupList.getAdapter().getItem(saved)).getPackName())) saved++;
        // The card's row keeps its select button hidden.
        assertEquals(View.GONE, groupList.getAdapter().getView(saved, null, groupList).findViewById(R.id.question_group_select_btn).getVisibility());
        // The click uses the adapter position, headers included, which is what the list's item
        // listener expects.
        groupList.performItemClick(null, saved, 0);
        QuestionCardDetailActivity detail = follow(groups, QuestionCardDetailActivity.class);
        ExpandableListView questions = detail.findViewById(R.id.preview_mListView);
        waitUntil("the card's questions", () -> questions.getExpandableListAdapter().getGroupCount() > 0);
        // The empty-list text must be absent once the card's questions have loaded.
        assertFalse(texts(detail.getWindow().getDecorView()).contains("暂无习题"));
    }

    @Test
    public void aHalfScoreAboveTheQuestionsScoreIsKeptAtThatScore() {
        // Opens the answer card on a cleared selection, as in the first test.
        ActivityController<QuestionAddCardActivity> cardController = openNewCard();
        QuestionAddCardActivity card = cardController.get();

        // A block 多选题 with two multiple-choice questions of 5 points.
        addBlock(card, "多选题");
        ListView blocks = card.findViewById(R.id.card_add_lv);
        GridView cells = blocks.getAdapter().getView(0, null, blocks).findViewById(R.id.structure_set_eg);
        // Cell 0 of block 0 opens the question-count screen, this time for multiple-choice
        // questions.
        cells.performItemClick(null, 0, 0);
        QuestionCardAddQuestionActivity add = follow(card, QuestionCardAddQuestionActivity.class);
        ((RadioButton) add.findViewById(R.id.card_add_question_multi_rb)).setChecked(true);
        ((EditText) add.findViewById(R.id.card_add_question_count_et)).setText("2");
        ((EditText) add.findViewById(R.id.card_add_question_score_et)).setText("5");
        add.findViewById(R.id.card_add_question_sure_btn).performClick();
        // The resume rebinds the card screen with the two new questions before 下一步 is clicked.
        cardController.pause().resume();
        card.findViewById(R.id.card_add_sure_btn).performClick();

        // The teacher enters 7.3 as the first question's half score, then goes on to the second's: the
        // first is cut to its 5 points and shows 5 when its row is bound anew.
        QuestionCardAddAnswerActivity answers = follow(card, QuestionCardAddAnswerActivity.class);
        ExpandableListView list = answers.findViewById(R.id.add_lv);
        // Lets the answer rows lay out, so the list has drawn children to search.
        advance(100);
        // The first match in the list is question 0's half-score field.
        EditText half = list.findViewById(R.id.card_child_et);
        // The field is touched first so it has focus as it would for a real entry. The field's own
        // text already reads 5 after 7.3 is set, so the cut happens as the text changes.
        fingerTap(half);
        half.setText("7.3");
        assertEquals(5f, Float.parseFloat(half.getText().toString()), 0);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Drags from 20 px above the list's bottom to 20 px below its top, along the list's
        // horizontal centre. This scrolls the list so question 1's row is drawn and question 0's
        // row gets rebound.
        fingerDrag(list.getRootView(), at[0] + list.getWidth() / 2f, at[1] + list.getHeight() - 20, at[1] + 20);
        // Tapping question 1's field moves focus away from question 0's field.
        fingerTap(halfOf(list, 1));
        // A fresh child view for question 0 shows what the adapter kept, which must be 5 as well.
        View first = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals(5f, Float.parseFloat(((EditText) first.findViewById(R.id.card_child_et)).getText().toString()), 0);
    }

    /** The half-score field on screen of the block's question at the position. */
    private static EditText halfOf(ExpandableListView list, int question) {
        // Searches the drawn children only: each child's flat position, first visible plus index,
        // is turned into a packed position, and its child part is compared with the question.
        // Group rows give a child part of -1, so they never match a question index of 0 or more.
        for (int i = 0; i < list.getChildCount(); i++) {
            View field = list.getChildAt(i).findViewById(R.id.card_child_et);
            long at = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
            if (field != null && ExpandableListView.getPackedPositionChild(at) == question) return (EditText) field;
        }
        throw new AssertionError("no half score field on screen for question " + question);
    }

    /** Opens the save page's choice popup and takes the item at the position. */
    private static void pick(Activity save, int field, int position) {
        // The choices open in a popup, taken as the app's latest popup window.
        save.findViewById(field).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        GridView grid = popup.getContentView().findViewById(R.id.selected_scope_gv);
        // Waits until the grid holds the position, because the choices can load after the popup
        // opens.
        waitUntil("the choices", () -> grid.getAdapter().getCount() > position);
        grid.performItemClick(null, position, position);
    }

    static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
        // Takes, and so removes, the next started intent. After checking its target class, it
        // builds and sets up that activity with the same intent. The controller is returned so the
        // caller can drive the screen's lifecycle.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }
}
