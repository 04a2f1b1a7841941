/*
 * Publishes three task kinds from their create screens: the answer-card quiz (type 13), the fun
 * quiz (type 8) and the self-study task (type 12). It also checks the answer-card add and preview
 * screens. choose logs in, clears the exercise cache, opens the screen, picks the chapter and puts
 * a paper into the cache the way the exercise list would. A pause and resume then lets the screen
 * read the paper, and the test waits until submit is enabled. send types the title, submits,
 * follows to the task list and returns the newest stored task of the given type after the checks
 * shared by every kind. publish chains the two; tests that tweak the screen in between call them
 * separately.
 */
package com.almevel.test.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.mumu.task.TeacherExerciseCardAddActivity;
import com.almevel.mumu.task.TeacherExersiceCardActivity;
import com.almevel.mumu.task.TaskCreateCardActivity;
import com.almevel.mumu.task.TaskCreateGameActivity;
import com.almevel.mumu.task.TaskCreatePassThroughActivity;
import com.almevel.mumu.task.TaskListActivity;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ExerciseCardInfo;
import com.almevel.template.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Answer-card quiz, fun quiz, self-study task: each create screen publishes to the class. */
public class TeacherPublishKindsTest extends TaskTestBase {

    /**
     * Returns the last stored task of the given type rather than the first, so that the newest
     * publish wins over seeded tasks or tasks published earlier of the same type; it returns null
     * when none matches.
     */
    private static JsonObject storedTask(String type) {
        synchronized (server.data()) {
            JsonObject last = null;
            for (JsonElement e : server.data().array("tasks")) {
                if (type.equals(e.getAsJsonObject().get("taskType").getAsString())) last = e.getAsJsonObject();
            }
            return last;
        }
    }

    /** Picks the chapter and the paper as a teacher would, then publishes; returns the stored task. */
    private static <T extends Activity> JsonObject publish(Class<T> screen, String title, String type) {
        // Uses the default paper PK-M1 with 4 questions, the same numbers that send checks against
        // questionIds.
        return publish(screen, title, type, "PK-M1", 4);
    }

    private static <T extends Activity> JsonObject publish(Class<T> screen, String title, String type, String packId, int count) {
        // count flows into both the cached paper's question count and send's questionIds check, so
        // a paper of 3 questions must yield exactly 3 stored ids.
        return send(choose(screen, packId, count), title, type, count);
    }

    private static JsonObject send(Activity create, String title, String type, int count) {
        // A null title leaves the field as the screen set it; the fun quiz passes null.
        if (title != null) ((EditText) create.findViewById(R.id.title_text)).setText(title);
        create.findViewById(R.id.submit).performClick();
        // Waits for the screen started after submit, which marks that the publish request has
        // finished.
        waitUntil("the publishing", () -> nextStarted(create) != null);
        follow(create, TaskListActivity.class);
        JsonObject task = storedTask(type);
        assertNotNull(task);
        assertEquals("CH-M1-1", task.get("chapterId").getAsString());
        // All kinds share these checks: chapter CH-M1-1 from pickChapter, one question id per
        // cached question, and three receivers from the class that is checked by default.
        assertEquals(count, task.getAsJsonArray("questionIds").size());
        assertEquals(3, task.getAsJsonArray("receivers").size());
        return task;
    }

    /** Opens the create screen and picks the chapter and the paper; returns the screen ready to send. */
    private static <T extends Activity> T choose(Class<T> screen, String packId, int count) {
        loginAs("teacher");
        // Cleared before the screen opens, so no paper left by an earlier test adds to the one put
        // in below.
        ExerciseCache.getInstance().clear(); // the exercise cache is a singleton that outlives the screens
        // setup runs the screen through create, start and resume, so it is already showing before
        // the chapter is picked.
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        T create = c.get();
        pickChapter(create);
        DataBean pack = new DataBean();
        pack.setPackId(packId); // as ExerciseCache keeps a chosen paper
        pack.setCategory("C007");
        pack.setQuestionCount(count);
        ExerciseCache.getInstance().getDataBeans().put(packId, pack);
        // The pause and resume stand in for coming back from the exercise list; the screen is
        // expected to read the cache on resume, and submit stays disabled until it has the paper
        // and the classes.
        c.pause().resume();
        waitUntil("the classes and the paper check", () -> create.findViewById(R.id.submit).isEnabled());
        // Three receivers are counted before any class is changed, which matches send's receivers
        // check.
        assertEquals("发送对象(3人)", ((TextView) create.findViewById(R.id.receiver_count)).getText().toString());
        return create;
    }

    @Test
    public void publishingAnAnswerCardQuiz() {
        TaskCreateCardActivity create = choose(TaskCreateCardActivity.class, "PK-M1", 4);
        // Opens the answer-time dialog; the 30分钟 text sits inside a clickable row, so its parent
        // is clicked to choose it.
        create.findViewById(R.id.exercise_doing_time_clickview).performClick();
        ((View) withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "30分钟").getParent()).performClick();
        JsonObject task = send(create, "第一章题卡", "13", 4);
        assertEquals("第一章题卡", task.get("title").getAsString());
        // The 30 minutes chosen in the dialog is stored as the answerTime string 30.
        assertEquals("30", task.get("answerTime").getAsString());
    }

    @Test
    public void anAnswerCardQuizLeavesOutResourcesDeselectedInTheChooser() {
        loginAs("teacher");
        ExerciseCache.getInstance().clear();
        ActivityController<TaskCreateCardActivity> c = Robolectric.buildActivity(TaskCreateCardActivity.class).setup();
        TaskCreateCardActivity create = c.get();
        pickChapter(create);
        DataBean pack = new DataBean();
        pack.setPackId("PK-M1");
        pack.setCategory("C007");
        pack.setQuestionCount(4);
        ExerciseCache.getInstance().getDataBeans().put("PK-M1", pack);
        DataBean plan = new DataBean();
        plan.setUid("R-1"); // the chooser keeps the picked resources in this shared map
        plan.setCategory("C002");
        plan.setName("有理数教案");
        // selectedResources is static on TaskCreateActivity, so the entry is visible to this
        // screen and to any later screen until it is removed.
        TaskCreateActivity.selectedResources.put("R-1", plan);
        c.pause().resume();
        // The second resume must drop the resource that is no longer in the map; if the screen
        // kept what it read on the first resume, the stored resources array would hold one entry
        // instead of 0.
        TaskCreateActivity.selectedResources.remove("R-1"); // unticked again in the chooser
        c.pause().resume();
        waitUntil("the classes", () -> create.findViewById(R.id.submit).isEnabled());
        JsonObject task = send(create, "第一章题卡", "13", 4);
        assertEquals(0, task.getAsJsonArray("resources").size());
    }

    @Test
    public void publishingAFunQuiz() {
        // The paper must be saved first, because PK-GAME, with 3 questions, is the paper the fun
        // quiz is published with.
        saveObjectivePaper();
        JsonObject task = publish(TaskCreateGameActivity.class, null, "8", "PK-GAME", 3);
        // Student U-S001's row for the new fun quiz must carry status 003.
        assertEquals("003", row(task.get("taskId").getAsString(), "U-S001").get("status").getAsString());
    }

    @Test
    public void aFunQuizRefusesAPaperWithSubjectiveQuestions() {
        // Counts the stored tasks first, so that the last assert proves the refused submit saved
        // nothing.
        int before = server.data().array("tasks").size();
        TaskCreateGameActivity create = choose(TaskCreateGameActivity.class, "PK-M1", 4);
        // Waits for both theme pictures to load before submitting, so the paper check runs on a
        // fully set-up screen.
        waitUntil("the theme pictures", () -> ((ImageView) create.findViewById(R.id.theme1_img)).getDrawable() != null
                && ((ImageView) create.findViewById(R.id.theme2_img)).getDrawable() != null);
        create.findViewById(R.id.submit).performClick();
        // With PK-M1 chosen, the paper check ends in a toast instead of a publish; the test waits
        // for the toast, then asserts its text, that no screen was started and that the task count
        // is unchanged.
        waitUntil("the paper check", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您选择了主观题，不支持游戏答题哦！", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(create));
        assertEquals(before, server.data().array("tasks").size());
    }

    @Test
    public void publishingASelfStudyTask() {
        // The default paper PK-M1 of 4 questions, published under type 12 with its own title.
        JsonObject task = publish(TaskCreatePassThroughActivity.class, "第一章自主学习", "12");
        assertEquals("第一章自主学习", task.get("title").getAsString());
    }

    @Test
    public void tappingTheSelectedTypeAgainKeepsTheExerciseCount() {
        // The count starts at 1, so two taps on the plus button make 3; tapping the already
        // selected 单选题 must keep that 3 rather than reset it.
        TeacherExerciseCardAddActivity add = Robolectric.buildActivity(TeacherExerciseCardAddActivity.class).setup().get();
        add.findViewById(R.id.exercise_count_jia_btn).performClick();
        add.findViewById(R.id.exercise_count_jia_btn).performClick();
        add.findViewById(R.id.exercise_type_singlechoose).performClick(); // 单选题, already selected
        assertEquals("3", ((EditText) add.findViewById(R.id.exercise_count_tv)).getText().toString());
        add.findViewById(R.id.submit_btn).performClick();
        // The result carries the cards as a serializable list under beans: one card per counted
        // question, each with filter type QT001 for 单选题.
        List<?> cards = (List<?>) shadowOf(add).getResultIntent().getSerializableExtra("beans");
        assertEquals(3, cards.size());
        assertEquals("QT001", ((ExerciseCardInfo) cards.get(0)).getFilterType());
    }

    @Test
    public void cardsFromTheAddScreenShowOnTheAnswerCard() {
        TeacherExersiceCardActivity card = Robolectric.buildActivity(TeacherExersiceCardActivity.class).setup().get();
        card.findViewById(R.id.add_bt).performClick();
        // Keeps the add screen's request intent, so that receiveResult can route the add screen's
        // result back to the answer card.
        Intent toAdd = shadowOf(card).getNextStartedActivityForResult().intent;
        TeacherExerciseCardAddActivity add = follow(card, TeacherExerciseCardAddActivity.class);
        // One tap on plus makes 2 cards of one type, so the preview must show one group with two
        // children.
        add.findViewById(R.id.exercise_count_jia_btn).performClick();
        add.findViewById(R.id.submit_btn).performClick();
        shadowOf(card).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ExpandableListView cards = card.findViewById(R.id.preview_mListView);
        assertNotNull(cards.getExpandableListAdapter());
        assertEquals(1, cards.getExpandableListAdapter().getGroupCount());
        assertEquals(2, cards.getExpandableListAdapter().getChildrenCount(0));
        // Advances the scheduler by 100 so that the list's delayed work has run before its texts
        // are read.
        advance(100);
        // The group header totals the cards: 2 questions and 4 points, and the title is built from
        // the same two numbers through the string resource.
        assertTrue(texts(cards).toString(), texts(cards).contains("一单选题 (共2题,合计4分)"));
        assertEquals(card.getString(R.string.preview_exercises_activity_titile_text, "2", "4"),
                ((TextView) card.findViewById(R.id.title)).getText().toString());
    }
}
