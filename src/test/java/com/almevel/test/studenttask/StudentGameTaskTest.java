/*
 * Checks a fun-quiz task from publication to result. A teacher publishes a game task for class
 * C701, and student2 opens it from the task list. The test then checks that GameTaskActivity loads
 * the server's game page for that task and that the page holds the quiz's question and theme.
 * Answers are posted for the task id read from the activity's intent. Calling the web view's
 * finish bridge must then close the game and start StudentTaskDetailActivity for the same task,
 * whose server row reads 005.
 */
package com.almevel.test.studenttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.almevel.mumu.student.task.GameTaskActivity;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumu.student.task.task.StudentTaskListActivity;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.template.R;
import com.almevel.test.task.TaskTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

/** A student plays the fun quiz the teacher sent and sees the result. */
public class StudentGameTaskTest extends TaskTestBase {

    /**
     * Finds the first row whose item is a TaskStudentModel with exactly this title; rows holding
     * other item types are passed over, and -1 means no match.
     */
    private static int rowOf(ListView list, String title) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TaskStudentModel && title.equals(((TaskStudentModel) item).getTitle())) return i;
        }
        return -1;
    }

    @Test
    public void playingAFunQuizHandsInTheAnswersAndOpensTheResult() throws Exception {
        // The objective paper is saved before the publish call that names the quiz's resources.
        saveObjectivePaper();
        post("api/task/teacher/published", "publisher", "U-T001", "title", "快问快答", "taskType", "8", "gameTheme", "1",
                "subjectId", "2", "bookId", "BK-MATH-7A", "chapterId", "CH-M1-1", "resourceMap", "PK-GAME-C007@@",
                "classIds", "[{\"classId\":\"C701\"}]");
        loginAs("student2");
        StudentTaskListActivity list = launch(StudentTaskListActivity.class, null);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.student_task_list_view)).getRefreshableView();
        waitUntil("the fun quiz in my list", () -> rowOf(rows, "快问快答") >= 0);
        // The position is looked up again after the wait, because the list may have refreshed
        // while the wait ran.
        int position = rowOf(rows, "快问快答");
        // The item view is built by the adapter and passed with its position and id, so the click
        // goes through the list's item-click listener.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, rows.getAdapter().getItemId(position));
        Intent open = nextStarted(list);
        assertEquals(GameTaskActivity.class.getName(), open.getComponent().getClassName());
        // Only create runs before the URL is read, so getLastLoadedUrl gives what onCreate loaded;
        // start and resume follow.
        ActivityController<GameTaskActivity> c = Robolectric.buildActivity(GameTaskActivity.class, open).create();
        GameTaskActivity game = c.get();
        WebView web = game.findViewById(R.id.game_content_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        c.start().resume();

        // The game page the server gives shows the quiz's questions.
        assertTrue(url, url.contains("api/task/student/toGameTask?taskId="));
        // The URL is fetched from the test server, so the check is on the HTML the game page would
        // show.
        String page = get(url);
        assertTrue(page, page.contains("data-id=\"Q-M5\"") && page.contains("data-theme=\"1\""));

        // The page hands the answers in, then tells the app it is done.
        String taskId = ((TaskStudentModel) game.getIntent().getSerializableExtra("model")).getTaskId();
        // The answers go to the same task id that the activity received, so the status check below
        // is on this task's row.
        post("api/task/student/saveAnswer", "answerJson", "{\"taskId\":\"" + taskId + "\",\"studentId\":\"U-S002\",\"answerList\":["
                + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\"},{\"questionId\":\"Q-M5\",\"chooseAnswer\":\"B\"},"
                + "{\"questionId\":\"Q-M3\",\"blankAnswers\":[\"5a\"]}]}");
        // The bridge object is looked up by the name it was registered under on the web view. Its
        // finish method is then found among declared methods and made accessible, so it can be
        // invoked even when it is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
        Method finish = bridge.getClass().getDeclaredMethod("finish");
        finish.setAccessible(true);
        finish.invoke(bridge);
        assertTrue(game.isFinishing());
        Intent result = nextStarted(game);
        assertEquals(StudentTaskDetailActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(taskId, ((TaskStudentModel) result.getSerializableExtra("model")).getTaskId());
        assertEquals("005", row(taskId, "U-S002").get("status").getAsString());
    }
}
