/*
 * Walks the teacher's side of synchronous tasks under Robolectric: publishing to hand-picked group
 * members, the published list with its filters and paging by school year, a task's detail with
 * per-question rates, the shared report, recorded answers played by question and by student, and
 * ending a task. Tasks are seeded or posted straight to the server, then read back through
 * storedTask by title. openDetail resets the static TeacherTaskDetailActivity.taskDetail and waits
 * for it to fill, so each detail screen is checked against its own load. Tests that post tasks use
 * their own titles, and the paging test marks its tasks deleted at the end, so the seeded TASK-1
 * stays open and on the first page for the other tests.
 */
package com.almevel.test.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumu.task.ClassGroupChooseActivity;
import com.almevel.mumu.task.TaskCreateActivity;
import com.almevel.mumu.task.TaskListActivity;
import com.almevel.mumu_view.SelectYearActivity;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu.task.TeacherTaskDetailByStudentSingleStudentActivity;
import com.almevel.mumu.task.TeacherTaskDetailByStudentSingleStudentExercisesActivity;
import com.almevel.mumu.task.TeacherTaskDetailByTaskExerciseActivity;
import com.almevel.mumu.task.fragment.TeacherTaskDetialByTaskFragment;
import com.almevel.mumu.task.open.teacher.TeacherShareOpenTaskActivity;
import com.almevel.mumu_view.data.ExerciseCache;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.template.R;
import com.google.gson.JsonElement;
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


/** Publish a synchronous task to chosen groups, my published tasks, follow a task, share its report, end a task. */
public class TeacherTaskTest extends TaskTestBase {

    /**
     * Returns the first stored task with this title or null; every stored task needs a title,
     * since one without it makes getAsString fail on null.
     */
    private static JsonObject storedTask(String title) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().array("tasks")) {
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void publishingASyncTaskSendsItToTheChosenGroupMembers() {
        loginAs("teacher");
        ActivityController<TaskCreateActivity> c = Robolectric.buildActivity(TaskCreateActivity.class).setup();
        TaskCreateActivity create = c.get();
        // The chapter picker answers with the chosen chapter.
        pickChapter(create);
        // The exercise list leaves the chosen paper in the exercise cache and returns.
        ExerciseCache.getInstance().clear(); // a singleton that outlives the screens
        DataBean pack = new DataBean();
        pack.setPackId("PK-M1"); // as ExerciseCache keeps a chosen paper
        pack.setCategory("C007");
        pack.setQuestionCount(4);
        ExerciseCache.getInstance().getDataBeans().put("PK-M1", pack);
        // Resuming stands in for returning from the exercise list; submit becomes enabled only
        // once the screen has the paper and the classes.
        c.pause().resume();
        waitUntil("the classes and the paper check", () -> create.findViewById(R.id.submit).isEnabled());
        assertEquals("发送对象(3人)", ((TextView) create.findViewById(R.id.receiver_count)).getText().toString());
        // The exercise line reports the 4 questions of the cached paper.
        assertEquals("已选取4道", ((TextView) create.findViewById(R.id.exercise_tv)).getText().toString());

        // The teacher unchecks the class, then opens its groups and picks 第一组's two members.
        ListView classList = create.findViewById(R.id.classListView);
        ((CheckBox) classList.getAdapter().getView(0, null, classList).findViewById(R.id.checkbox)).setChecked(false);
        // Clicking the class row opens the group chooser for a result; the test keeps that request
        // intent to route the result back later.
        classList.performItemClick(classList.getAdapter().getView(0, null, classList), 0, 0);
        Intent groups = shadowOf(create).getNextStartedActivityForResult().intent;
        // Also takes the chooser's launch off the plain started queue, so that the later wait on
        // nextStarted sees only the screen started after submit.
        shadowOf(create).getNextStartedActivity();
        ClassGroupChooseActivity chooser = launch(ClassGroupChooseActivity.class, groups);
        ExpandableListView groupList = chooser.findViewById(R.id.exp_listview);
        // The chooser loads the class's groups asynchronously; the class has two, and the first
        // shows as (数学) 第一组 with 2 members.
        waitUntil("the class's groups", () -> groupList.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(texts(groupList.getAdapter().getView(0, null, groupList)).contains("(数学) 第一组 (2人)"));
        groupList.expandGroup(0);
        for (int child = 0; child < 2; child++) {
            // Children are clicked by flat list position; with group 0 expanded, its children come
            // right after the group row, and getFlatListPosition converts the packed child
            // position into that index.
            int member = groupList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
            groupList.performItemClick(groupList.getAdapter().getView(member, null, groupList), member, 0);
        }
        chooser.findViewById(R.id.submit).performClick();
        // Delivers the chooser's result by hand; the receiver count drops from 3 to the 2 members
        // picked.
        shadowOf(create).receiveResult(groups, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("发送对象(2人)", ((TextView) create.findViewById(R.id.receiver_count)).getText().toString());

        ((EditText) create.findViewById(R.id.title_text)).setText("第一章同步练习");
        create.findViewById(R.id.submit).performClick();
        waitUntil("the publishing", () -> nextStarted(create) != null);
        follow(create, TaskListActivity.class);

        JsonObject task = storedTask("第一章同步练习");
        assertNotNull(task);
        assertEquals("1", task.get("taskType").getAsString());
        assertEquals("CH-M1-1", task.get("chapterId").getAsString());
        assertEquals(4, task.getAsJsonArray("questionIds").size());
        assertEquals(2, task.getAsJsonArray("receivers").size());
        // The second receiver carries the group GR-1, which shows that the task went to group
        // members rather than to the whole class.
        assertEquals("GR-1", task.getAsJsonArray("receivers").get(1).getAsJsonObject().get("groupId").getAsString());
        assertEquals("003", row(task.get("taskId").getAsString(), "U-S002").get("status").getAsString());
        // U-S002, in the chosen group, gets a row with status 003, while U-S003, outside it, gets
        // no row.
        assertNull(row(task.get("taskId").getAsString(), "U-S003"));
    }

    @Test
    public void myTaskListShowsThePublishedTask() {
        loginAs("teacher");
        TaskListActivity list = launch(TaskListActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.mListView)).getRefreshableView();
        // Waits until the seeded task 有理数课后练习 appears among the rows.
        waitUntil("the task list", () -> rowTexts(rows).contains("有理数课后练习"));
        // 全部班级, 任务类型 and 状态 stand above the list they filter.
        int[] filterAt = new int[2], listAt = new int[2];
        list.findViewById(R.id.mListView).getLocationInWindow(listAt);
        for (int id : new int[] {R.id.spinner1, R.id.spinner2, R.id.spinner3}) {
            View filter = list.findViewById(id);
            filter.getLocationInWindow(filterAt);
            // Each filter must be shown and end above the list's top. For example, a filter at y
            // 100 with height 48 passes only if the list starts at y 148 or lower on the screen.
            assertTrue(filter.isShown() && filterAt[1] + filter.getHeight() <= listAt[1]);
        }
        assertTrue(rowTexts(rows).toString(), rowTexts(rows).contains("七年级(1)班") || rowTexts(rows).toString().contains("七年级(1)班"));
    }

    @Test
    public void followingATaskShowsWhoSubmitted() throws Exception {
        // student3 hands in the seeded task from their own device.
        post("api/task/student/saveAnswer", "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S003\",\"answerList\":["
                + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\",\"usedTime\":20},"
                + "{\"questionId\":\"Q-M2\",\"chooseAnswer\":\"A\",\"usedTime\":20}]}");
        // The static questionInfo is cleared so that the wait below is satisfied only by this
        // detail screen's load, not by an earlier test's.
        TeacherTaskDetialByTaskFragment.questionInfo = null;
        TeacherTaskDetailActivity detail = openDetail("TASK-1");
        // After U-S003's answer, 1 of the class's 3 students has finished TASK-1.
        assertEquals(1, TeacherTaskDetailActivity.taskDetail.getStudentFinishCount());
        assertEquals(3, TeacherTaskDetailActivity.taskDetail.getStudentTotalCount());
        // The by-task page numbers the questions with their rates.
        waitUntil("the questions' rates", () -> TeacherTaskDetialByTaskFragment.questionInfo != null
                && detail.findViewById(R.id.task_mListView) != null);
        ListView types = detail.findViewById(R.id.task_mListView);
        // The first row of the type list holds a grid of questions; index 1 is the second
        // question, labelled 第2题.
        GridView singles = types.getAdapter().getView(0, null, types).findViewById(R.id.look_task_listview);
        assertTrue(texts(singles.getAdapter().getView(1, null, singles)).contains("第2题"));
        // No prompt is open over the detail screen.
        assertFalse(texts(detail.getWindow().getDecorView()).contains("提示"));

        // 分享报告 shows the class's report, which the teacher shares with the parents.
        detail.findViewById(R.id.textbtn).performClick();
        TeacherShareOpenTaskActivity share = follow(detail, TeacherShareOpenTaskActivity.class);
        // get fetches the page the share screen's WebView last loaded, so the report is checked as
        // the server renders it.
        String report = get(shadowOf((WebView) share.findViewById(R.id.open_task_share_webview)).getLastLoadedUrl());
        // The report lists each student with a submit state: 赵敏 as 已提交 and 李明 as 未提交.
        assertTrue(report, report.contains("<td>赵敏</td><td>已提交</td>") && report.contains("<td>李明</td><td>未提交</td>"));
        // The page passes the class C701 to the app bridge.
        assertTrue(report, report.contains("AndroidWebView.getParams('C701',"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void endingATaskClosesIt() throws Exception {
        // A task of its own (published from the teacher's computer), so the other tests keep TASK-1 open.
        post("api/task/teacher/published", "publisher", "U-T001", "title", "第二章小测", "taskType", "1",
                "subjectId", "2", "bookId", "BK-MATH-7A", "chapterId", "CH-M1-2", "resourceMap", "PK-M1-C007@@R-2-C004@@R-1-C002@@",
                "classIds", "[{\"classId\":\"C701\"}]");
        TeacherTaskDetailActivity detail = openDetail(storedTask("第二章小测").get("taskId").getAsString());
        // The task's resources show by name.
        waitUntil("the resources", () -> detail.findViewById(R.id.resListView) != null
                && ((ListView) detail.findViewById(R.id.resListView)).getAdapter() != null);
        ListView res = detail.findViewById(R.id.resListView);
        // The resources list shows each entry by name: 数轴图片 first, then 有理数教案.
        assertTrue(texts(res.getAdapter().getView(0, null, res)).contains("数轴图片"));
        assertTrue(texts(res.getAdapter().getView(1, null, res)).contains("有理数教案"));
        assertEquals(View_VISIBLE, detail.findViewById(R.id.finish_btn).getVisibility());
        fingerTap(detail.findViewById(R.id.finish_btn));
        // The prompt shows its whole message and both buttons' words, the buttons whole in the window.
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> words = texts(prompt);
        // The prompt holds exactly these three texts in order: the message with the 3 students who
        // have not submitted, then the cancel and confirm buttons.
        assertEquals(List.of("3 位学生尚未提交,\n收任务后,学生不可再提交作答", "取消", "确认结束"), words);
        for (String word : words) {
            TextView shown = (TextView) withText(prompt, word);
            // Each text must lie whole in the window, and its laid-out text must fit the view's
            // inner height. For example, a view 100 high with 10 padding on top and bottom fits a
            // layout of at most 80, so no line is cut off.
            assertTrue(word, wholeInWindow(shown) && shown.getLayout().getHeight()
                    <= shown.getHeight() - shown.getTotalPaddingTop() - shown.getTotalPaddingBottom());
        }
        fingerTap(withText(prompt, "确认结束"));
        // Ending is confirmed on both sides: the stored task is marked finished, and the reloaded
        // detail reports finish status 001.
        waitUntil("the task to end", () -> storedTask("第二章小测").get("finished").getAsBoolean()
                && "001".equals(TeacherTaskDetailActivity.taskDetail.getFinishStatus()));
        // Once the task has ended, the end button is no longer shown.
        assertFalse(detail.findViewById(R.id.finish_btn).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aStudentsRecordedAnswerPlaysForTheTeacher() throws Exception {
        // A task of its own, to which student3 hands in a recording for the solution question Q-M4.
        post("api/task/teacher/published", "publisher", "U-T001", "title", "有理数口答", "taskType", "1",
                "subjectId", "2", "bookId", "BK-MATH-7A", "chapterId", "CH-M1-2", "resourceMap", "PK-M1-C007@@",
                "classIds", "[{\"classId\":\"C701\"}]");
        String taskId = storedTask("有理数口答").get("taskId").getAsString();
        // The answer for Q-M4 is sent as a small file named Q-M4.mp3, with no chosen answer in
        // answerJson.
        postFile("api/task/student/saveAnswer", "Q-M4.mp3", new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0}, "answerJson", "{\"taskId\":\""
                + taskId + "\",\"studentId\":\"U-S003\",\"answerList\":[{\"questionId\":\"Q-M4\",\"usedTime\":30}]}");
        // Cleared so that the wait is satisfied only once this detail screen has loaded its
        // questions.
        TeacherTaskDetialByTaskFragment.questionInfo = null;
        TeacherTaskDetailActivity detail = openDetail(taskId);
        waitUntil("the questions", () -> TeacherTaskDetialByTaskFragment.questionInfo != null
                && detail.findViewById(R.id.task_mListView) != null && withText(detail.findViewById(R.id.task_mListView), "第4题") != null);
        // By question: 第4题 (a finger drags the page up to it), then 查看 by the student's name shows the
        // recording with its player, and 播放 plays it.
        for (int i = 0; i < 10 && !wholeInWindow(withText(detail.findViewById(R.id.task_mListView), "第4题")); i++) {
            fingerDrag(detail.getWindow().getDecorView(), 360, 1000, 400);
        }
        fingerTap(withText(detail.findViewById(R.id.task_mListView), "第4题"));
        TeacherTaskDetailByTaskExerciseActivity byQuestion = follow(detail, TeacherTaskDetailByTaskExerciseActivity.class);
        waitUntil("the answers", () -> withText(byQuestion.getWindow().getDecorView(), "查看") != null);
        // The players the answer dialog makes, to hear whether one still plays.
        List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        // Records every MediaPlayer created from here on, so the test can later check whether any
        // of them is still playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        fingerTap(withText(byQuestion.getWindow().getDecorView(), "查看"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View play = dialog.findViewById(R.id.mediacontroller_pause);
        // Before playing, the button shows the play icon; after the tap, it must show the pause
        // icon.
        assertEquals(R.drawable.icon_media_play_black, drawableOf(play));
        // The clip's server path is read from U-S003's stored answer to Q-M4, its first file.
        String clip = answer(row(taskId, "U-S003"), "Q-M4").getAsJsonArray("files").get(0).getAsString();
        // ShadowMediaPlayer needs media info for a data source before it can play it; the 3000 ms
        // length is what makes the time read 00:03.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        fingerTap(play);
        assertEquals(R.drawable.icon_media_pause_black, drawableOf(play));
        // The dialog is wide enough for the player: its time shows whole on one line.
        TextView time = ShadowDialog.getLatestDialog().findViewById(R.id.mediacontroller_time);
        // The time must read 00:00/00:03 on one line and lie whole in the window, which shows the
        // dialog is wide enough for the player.
        assertTrue(time.getText().toString(), "00:00/00:03".contentEquals(time.getText()) && wholeInWindow(time) && time.getLineCount() == 1);
        // Playback starts asynchronously, so the test waits until one recorded player is in
        // STARTED.
        waitUntil("the clip to play", () -> players.stream().anyMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
        // The dialog's close button ends the clip with it.
        fingerTap(dialog.findViewById(R.id.close_btn));
        assertFalse(dialog.isShowing());
        // Closing the dialog must also stop the clip; no recorded player may still be in STARTED.
        assertTrue(players.stream().noneMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));

        // By student: 按学生, the student's row, then 第4题 shows the recording, and 播放 plays the clip (its length shows).
        View screen = detail.getWindow().getDecorView();
        fingerTap(withText(screen, "按学生"));
        // Lets the tab switch's delayed work run before the frame below is drawn.
        advance(1000);
        // The pager scrolls to the tab's page as frames are drawn, and Robolectric draws none by itself.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        waitUntil("the students", () -> withText(detail.findViewById(R.id.listview), "赵敏") != null);
        fingerTap(withText(detail.findViewById(R.id.listview), "赵敏"));
        TeacherTaskDetailByStudentSingleStudentActivity student = follow(detail, TeacherTaskDetailByStudentSingleStudentActivity.class);
        // Scrolls the student's page the same way, at most ten drags, until 第4题 is whole in the
        // window.
        for (int i = 0; i < 10 && !wholeInWindow(withText(student.getWindow().getDecorView(), "第4题")); i++) {
            fingerDrag(student.getWindow().getDecorView(), 360, 1000, 400);
        }
        fingerTap(withText(student.getWindow().getDecorView(), "第4题"));
        TeacherTaskDetailByStudentSingleStudentExercisesActivity answers = follow(student, TeacherTaskDetailByStudentSingleStudentExercisesActivity.class);
        View play2 = answers.findViewById(R.id.mediacontroller_pause);
        fingerTap(play2);
        // The clip's media info registered above still applies, so this player also starts and
        // shows 00:00/00:03.
        assertEquals(R.drawable.icon_media_pause_black, drawableOf(play2));
        assertEquals("00:00/00:03", ((TextView) answers.findViewById(R.id.mediacontroller_time)).getText().toString());
    }


    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anotherSchoolYearListsOnlyItsOwnTasks() throws Exception {
        // More than a page (10) of tasks this school year.
        for (int i = 1; i <= 11; i++) {
            // Eleven tasks are posted, one more than a page of 10, so that a second page must be
            // loaded.
            post("api/task/teacher/published", "publisher", "U-T001", "title", "第" + i + "次课后练习", "taskType", "1",
                    "subjectId", "2", "bookId", "BK-MATH-7A", "chapterId", "CH-M1-2", "resourceMap", "PK-M1-C007@@",
                    "classIds", "[{\"classId\":\"C701\"}]");
        }
        loginAs("teacher");
        TaskListActivity list = launch(TaskListActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.mListView)).getRefreshableView();
        // The first load shows exactly one page of 10 tasks.
        waitUntil("the first page", () -> taskCount(rows) == 10);
        // A finger pulls the list up past its end for the next page.
        View root = list.getWindow().getDecorView();
        // Drags up at most ten times, advancing the clock after each, until more than 10 tasks
        // appear; the bound keeps a list that never pages from hanging the test.
        for (int i = 0; i < 10 && taskCount(rows) == 10; i++) {
            fingerDrag(root, 360, 1100, 200);
            advance(1000);
        }
        assertTrue(String.valueOf(taskCount(rows)), taskCount(rows) > 10);
        // 2023-2024学年 has no tasks of this teacher: the list empties.
        fingerTap(list.findViewById(R.id.select_year_layout));
        // Keeps the year picker's request intent, so that the picker's result can be routed back
        // to the list.
        Intent toYears = shadowOf(list).getNextStartedActivityForResult().intent;
        SelectYearActivity years = follow(list, SelectYearActivity.class);
        ListView yearList = years.findViewById(R.id.select_year_lv);
        waitUntil("the school years", () -> withText(yearList, "2023-2024学年  第二学期") != null);
        fingerTap(withText(yearList, "2023-2024学年  第二学期"));
        shadowOf(list).receiveResult(toYears, shadowOf(years).getResultCode(), shadowOf(years).getResultIntent());
        // The chosen school year has no tasks of this teacher, so the list must empty to 0 rows.
        waitUntil("the year's tasks", () -> taskCount(rows) == 0);
        // Taken off the server again, so the other tests find the seeded task on the first page.
        synchronized (server.data()) {
            for (JsonElement e : server.data().array("tasks")) {
                // Marks the eleven posted tasks deleted rather than removing them; their titles
                // all end in 次课后练习.
                if (e.getAsJsonObject().get("title").getAsString().endsWith("次课后练习")) e.getAsJsonObject().addProperty("deleted", true);
            }
        }
    }

    private static int taskCount(ListView rows) {
        // Counts only task rows, leaving out list headers and footers; for example, 12 adapter
        // items with 1 header and 1 footer give 10. It returns -1 before any adapter is set, so a
        // wait for 0 cannot pass too early.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    private static TeacherTaskDetailActivity openDetail(String taskId) {
        loginAs("teacher");
        // taskDetail is static and outlives the screens, so it is nulled first; the wait then
        // passes only once this launch has loaded its own task.
        TeacherTaskDetailActivity.taskDetail = null;
        TeacherTaskDetailActivity detail = launch(TeacherTaskDetailActivity.class,
                new Intent(app(), TeacherTaskDetailActivity.class).putExtra("taskId", taskId));
        waitUntil("the task detail", () -> TeacherTaskDetailActivity.taskDetail != null);
        return detail;
    }

    /**
     * Holds View.VISIBLE, the value the end button's visibility is compared against.
     */
    private static final int View_VISIBLE = android.view.View.VISIBLE;
}
