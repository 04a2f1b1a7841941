package com.almevel.test.studenttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumu.student.task.task.StudentTaskListActivity;
import com.almevel.mumu_view.data.QuestionUtils;
import com.almevel.mumu_view.data.StudentTaskAnswerManager;
import com.almevel.mumuclass.lib_common.entity.QustionsAnswers;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.StudentTaskDetailBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.template.R;
import com.almevel.test.task.TaskTestBase;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/** Browsing my tasks; answering a task and submitting it. */
public class StudentTaskTest extends TaskTestBase {

    private static ResQuestionListBean question(List<ResQuestionListBean> questions, String id) {
        for (ResQuestionListBean q : questions) if (id.equals(q.getQuestionId())) return q;
        throw new AssertionError("no question " + id);
    }

    @Test
    public void myTaskListShowsTheTaskOfMyClassAndOpensIt() {
        loginAs("student1");
        StudentTaskListActivity list = launch(StudentTaskListActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.student_task_list_view)).getRefreshableView();
        waitUntil("the task list", () -> rowTexts(rows).contains("有理数课后练习"));

        int position = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
        Intent next = nextStarted(list);
        assertNotNull(next);
        assertEquals(StudentTaskDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TASK-1", ((TaskStudentModel) next.getSerializableExtra("model")).getTaskId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void answeringAndSubmittingScoresTheObjectiveQuestions() throws Exception {
        loginAs("student2");
        StudentTaskDetailActivity page = open("TASK-1");
        StudentTaskDetailBean task = QuestionUtils.currentTask;
        List<ResQuestionListBean> questions = task.getQuestions();
        assertEquals(4, questions.size());
        assertTrue(QuestionUtils.isSubmitted(task));
        assertEquals(4, question(questions, "Q-M1").getChoiceList().size());
        // The back button and the title share the top row.
        assertTrue(leftOfOnRow(page.findViewById(R.id.menu_back), page.findViewById(R.id.title)));

        // The answer card's first cell opens the questions; 下一题 twice reaches the blank, which
        // shows one question at a time and one input per blank.
        withText(page.findViewById(R.id.modul_class_task_answer_card_exlayout), "1").performClick();
        // While answering, the key (未公布) and the right/wrong mark are hidden, as are 录音/拍照/手写 for a choice.
        assertFalse(page.findViewById(R.id.answer_right).isShown());
        assertFalse(page.findViewById(R.id.answer_YesOrNo).isShown());
        assertFalse(page.findViewById(R.id.modul_class_task_exer_bottom_voice_img).isShown());
        page.findViewById(R.id.student_task_practice_next_tv).performClick();
        page.findViewById(R.id.student_task_practice_next_tv).performClick();
        ViewGroup shown = page.findViewById(R.id.modul_student_task_pracitce_layout);
        assertEquals(1, shown.getChildCount());
        // The blank's input spans the row inside its 第1空 box (it stood beside the box, a dash wide).
        EditText blank = shown.findViewById(R.id.editText);
        assertSame(shown.findViewById(R.id.editLayout), blank.getParent().getParent());
        assertEquals("第1空", String.valueOf(blank.getHint()));
        advance(100);
        assertTrue(blank.getWidth() > shown.getWidth() / 2);
        blank.setText("5a");
        // 草稿纸 puts the canvas in place of the question and its 上一题/下一题.
        page.findViewById(R.id.student_task_detail_scrap_tv).performClick();
        assertTrue(page.findViewById(R.id.student_canvasview_layout).isShown());
        // The canvas fills the draft area down to its tools at the area's foot (it was a 200dp strip).
        View draft = page.findViewById(R.id.student_canvasview_layout);
        View tools = draft.findViewById(R.id.action_layout);
        int[] toolsAt = new int[2], draftAt = new int[2];
        tools.getLocationInWindow(toolsAt);
        draft.getLocationInWindow(draftAt);
        assertEquals(draftAt[1] + draft.getHeight(), toolsAt[1] + tools.getHeight());
        assertFalse(page.findViewById(R.id.student_task_practice_pre_tv).isShown());
        // The choice views record the chosen letter.
        answer(question(questions, "Q-M1")).setChooseAnswer("C");
        answer(question(questions, "Q-M2")).setChooseAnswer("A");
        StudentTaskAnswerManager.getInstance().submitDirectly(60, page, questions);
        waitUntil("the submission", () -> "005".equals(row("TASK-1", "U-S002").get("status").getAsString()));

        JsonObject row = row("TASK-1", "U-S002");
        assertTrue(answer(row, "Q-M1").get("right").getAsBoolean());
        assertFalse(answer(row, "Q-M2").get("right").getAsBoolean());
        assertTrue(answer(row, "Q-M3").get("right").getAsBoolean());
        assertEquals(10f, answer(row, "Q-M1").get("score").getAsFloat() + answer(row, "Q-M3").get("score").getAsFloat(), 0f);
        assertFalse("an unanswered question counts as wrong", answer(row, "Q-M4").get("right").getAsBoolean());
        // The page reloads the task: it is handed in and shows the key.
        waitUntil("the reload", () -> "005".equals(QuestionUtils.currentTask.getStudentStatus()));
        ResQuestionListBean wrong = question(QuestionUtils.currentTask.getQuestions(), "Q-M2");
        assertEquals("A", wrong.getStudentAnswer());
        assertFalse(wrong.getAnalysis().isEmpty());
        // Handed in, the first question shows its mark and its key.
        StudentTaskDetailActivity handedIn = open("TASK-1");
        withText(handedIn.findViewById(R.id.modul_class_task_answer_card_exlayout), "5分").performClick();
        assertTrue(handedIn.findViewById(R.id.answer_YesOrNo).isShown());
        assertEquals("C", ((TextView) handedIn.findViewById(R.id.answer_right)).getText().toString());
        assertTrue(handedIn.findViewById(R.id.answer_right).isShown());

        // A task opened next (a picture and the questions) counts its own answered questions only.
        post("api/task/teacher/published", "publisher", "U-T001", "title", "有理数第二练", "taskType", "1", "subjectId", "2",
                "bookId", "BK-MATH-7A", "chapterId", "CH-M1-1", "resourceMap", "R-2-C004@@PK-M1-C007@@",
                "classIds", "[{\"classId\":\"C701\"}]", "endTime", "2099-12-31 23:59");
        StudentTaskDetailActivity next = open(server.data().find("tasks", "title", "有理数第二练").get("taskId").getAsString());
        assertEquals("已完成 0/4", ((TextView) next.findViewById(R.id.student_task_detail_qustion_count)).getText().toString());
        // The question bar's 关闭 (it reads so) takes the finger from a question back to the answer card.
        fingerTap(withText(next.findViewById(R.id.modul_class_task_answer_card_exlayout), "1"));
        View close = next.findViewById(R.id.student_task_detail_close_img);
        assertEquals(R.drawable.word_close, drawableOf(close));
        fingerTap(close);
        assertFalse(next.findViewById(R.id.modul_class_task_exer_content_layout).isShown());
        assertTrue(next.findViewById(R.id.modul_class_task_answer_card_exlayout).isShown());
        // Below the picture, the answer card's last question and, once it is open, its 完成 lie
        // under the window: the page scrolls, so a finger drags the question bar up to each, and
        // 完成's tap asks to hand the task in.
        View bar = next.findViewById(R.id.student_task_detail_qustion_count);
        dragUp(bar);
        fingerTap(withText(next.findViewById(R.id.modul_class_task_answer_card_exlayout), "4"));
        // The question's 放大 hides the picture with its own 放大 (which led to an empty page).
        fingerTap(next.findViewById(R.id.student_task_detail_enlarge_img));
        assertFalse(next.findViewById(R.id.student_task_detail_res_enlarge_img).isShown());
        TextView done = next.findViewById(R.id.student_task_practice_next_tv);
        assertEquals("完成", done.getText().toString());
        dragUp(bar);
        Rect inWindow = new Rect();
        assertTrue(done.getGlobalVisibleRect(inWindow));
        assertEquals(done.getHeight(), inWindow.height());
        fingerTap(done);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("作答未完成,点击提交后不可修改\n是否确认提交?"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void answeringAnAnswerCardQuizHandsInTheChosenLetter() throws Exception {
        // The teacher's 题卡 quiz (type 13) on the maths paper with a picture, as TaskCreateCardActivity sends it.
        post("api/task/teacher/published", "publisher", "U-T001", "title", "第一章题卡", "taskType", "13", "subjectId", "2",
                "bookId", "BK-MATH-7A", "chapterId", "CH-M1-1", "resourceMap", "R-2-C004@@PK-M1-C007@@", "answerTime", "30",
                "classIds", "[{\"classId\":\"C701\"}]", "endTime", "2099-12-31 23:59");
        String taskId = server.data().find("tasks", "title", "第一章题卡").get("taskId").getAsString();
        loginAs("student3");
        StudentTaskDetailActivity page = open(taskId);
        // The answer card's first cell opens the question card: each choice question with its letters.
        fingerTap(withText(page.findViewById(R.id.modul_class_task_answer_card_exlayout), "1"));
        View card = page.findViewById(R.id.student_task_qestion_card_layout);
        assertTrue(card.isShown());
        // Under the picture, the card's list shows the first question's letters whole (it was 72 px high).
        View c = withText(card.findViewById(R.id.student_task_qustion_card_listview), "C");
        assertTrue(wholeInWindow(c));
        fingerTap(c);
        assertEquals("已完成1/4", ((TextView) card.findViewById(R.id.student_task_qustion_card_count)).getText().toString());
        // The card's 放大 hides the picture with its own 放大; the blank (an objective question, "001") has its input.
        fingerTap(card.findViewById(R.id.student_task_qustion_card_enlarge_img));
        assertFalse(page.findViewById(R.id.student_task_detail_res_enlarge_img).isShown());
        assertTrue(card.findViewById(R.id.card_objective_blanks_item_et).isShown());
        // The card's list lays its rows out again: the solution question keeps its 录音/拍照/手写.
        dragUp(card.findViewById(R.id.student_task_qustion_card_listview));
        assertNotNull(withText(card, "手写"));
        fingerTap(card.findViewById(R.id.student_task_qustion_card_done_tv));
        fingerTap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认提交"));
        waitUntil("the submission", () -> "005".equals(row(taskId, "U-S003").get("status").getAsString()));
        assertEquals("C", answer(row(taskId, "U-S003"), "Q-M1").get("answer").getAsString());
        assertTrue(answer(row(taskId, "U-S003"), "Q-M1").get("right").getAsBoolean());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void aListeningQuestionsClipPlaysInTheTask() throws Exception {
        // The teacher's paper of the listening question Q-E2, sent to the class.
        String packId = post("external/savePack.api", "userId", "U-T001", "packName", "Unit 1 听力", "bookIds", "[\"BK-ENG-7A\"]",
                "questionOrderInfos", "[{\"operTypes\":\"QT001\",\"details\":[{\"questionId\":\"Q-E2\"}]}]")
                .getAsJsonObject("data").get("id").getAsString();
        post("api/task/teacher/published", "publisher", "U-T001", "title", "Unit 1 听力", "taskType", "1", "subjectId", "7",
                "bookId", "BK-ENG-7A", "chapterId", "CH-E1", "resourceMap", packId + "-C007@@", "classIds", "[{\"classId\":\"C701\"}]");
        loginAs("student1");
        StudentTaskDetailActivity page = open(server.data().find("tasks", "title", "Unit 1 听力").get("taskId").getAsString());
        fingerTap(withText(page.findViewById(R.id.modul_class_task_answer_card_exlayout), "1"));
        // Below the question, its clip's 播放 (a finger drags the question up to it) plays on: the clip's time, on one line, counts.
        fingerDrag(page.getWindow().getDecorView(), 360, 900, 400);
        View play = page.findViewById(R.id.attach_layout).findViewById(R.id.mediacontroller_pause);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/listening-e2.wav"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        fingerTap(play);
        advance(1000);
        assertEquals(R.drawable.icon_media_pause_black, drawableOf(play));
        TextView time = page.findViewById(R.id.attach_layout).findViewById(R.id.mediacontroller_time);
        assertEquals("00:01/00:02", time.getText().toString());
        assertEquals(1, time.getLineCount());
    }

    /** A finger's drag from the view's centre up to near the top of its window. */
    private static void dragUp(View from) {
        Rect r = new Rect();
        from.getGlobalVisibleRect(r);
        fingerDrag(from.getRootView(), r.exactCenterX(), r.exactCenterY(), from.getRootView().getHeight() * 0.05f);
    }

    /** Opens a task of mine as the task list does, and waits until it is loaded. */
    private static StudentTaskDetailActivity open(String taskId) {
        TaskStudentModel model = new TaskStudentModel();
        model.setTaskId(taskId);
        model.setStatus("003");
        StudentTaskDetailActivity page = launch(StudentTaskDetailActivity.class,
                new Intent(app(), StudentTaskDetailActivity.class).putExtra("model", model));
        waitUntil("the task", () -> QuestionUtils.currentTask != null && taskId.equals(QuestionUtils.currentTask.getTaskId()));
        return page;
    }

    private static QustionsAnswers answer(ResQuestionListBean q) {
        QustionsAnswers a = new QustionsAnswers();
        a.setQuestionId(q.getQuestionId());
        a.setFilterType(q.getFilterType());
        q.setDoingAnswers(a);
        return a;
    }

    @Test
    public void comingBackAfterTheSecondPageListsEachTaskOnce() throws Exception {
        // More tasks than one page (12 rows) holds.
        for (int i = 1; i <= 12; i++) {
            post("api/task/teacher/published", "publisher", "U-T001", "title", "预习" + i, "taskType", "1",
                    "subjectId", "2", "bookId", "BK-MATH-7A", "chapterId", "CH-M1-1", "resourceMap", "R-2-C004@@",
                    "classIds", "[{\"classId\":\"C701\"}]");
        }
        try {
            pagesOfTasks();
        } finally {
            // The other cases of this class see the seeded task list again.
            synchronized (server.data()) {
                for (com.google.gson.JsonElement e : server.data().array("tasks")) {
                    if (e.getAsJsonObject().get("title").getAsString().startsWith("预习")) e.getAsJsonObject().addProperty("deleted", true);
                }
            }
        }
    }

    private void pagesOfTasks() {
        loginAs("student1");
        ActivityController<StudentTaskListActivity> c = Robolectric.buildActivity(StudentTaskListActivity.class).setup();
        StudentTaskListActivity list = c.get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.student_task_list_view)).getRefreshableView();
        java.util.function.IntSupplier count = () -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
        waitUntil("the first page", () -> count.getAsInt() == 12);
        // A finger pulls the list up past its end for the next page.
        View root = list.getWindow().getDecorView();
        for (int i = 0; i < 10 && count.getAsInt() == 12; i++) {
            fingerDrag(root, root.getWidth() / 2f, root.getHeight() * 0.8f, root.getHeight() * 0.2f);
        }
        waitUntil("the second page", () -> count.getAsInt() > 12);
        int all = count.getAsInt();
        // The student opens a task and comes back: the list reloads.
        c.pause().resume();
        waitUntil("the reload", () -> count.getAsInt() != all);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < count.getAsInt(); i++) {
            titles.add(((TaskStudentModel) rows.getAdapter().getItem(i + rows.getHeaderViewsCount())).getTitle());
        }
        assertEquals(titles.toString(), new java.util.HashSet<>(titles).size(), titles.size());
    }
}
