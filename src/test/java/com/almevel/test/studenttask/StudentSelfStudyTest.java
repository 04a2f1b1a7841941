/*
 * Checks that a subject's self-study levels unlock in order. publishLevel posts type-12 tasks and
 * reads their ids back from the server data. card and button bind a list row into a new holder, so
 * the test can read rows without scrolling. The test loads the list for subject 2, checks that
 * only the first level is open, and checks that clicking the locked card starts nothing. After an
 * answer for the first level is saved, it pauses and resumes the page and expects the list to show
 * the second level as open.
 */
package com.almevel.test.studenttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almevel.mumu.student.task.selfstudy.StudentSelfStudyActivity;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumuclass.lib_common.entity.StudentSelfTaskBeans;
import com.almevel.template.R;
import com.almevel.test.task.TaskTestBase;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The self-study levels of a subject open one after another. */
public class StudentSelfStudyTest extends TaskTestBase {

    /**
     * Every level goes to class C701 of subject 2, with the same book, chapter and single pack.
     * Only the title and the publish day differ between calls.
     */
    private static String publishLevel(String title, String day) throws Exception {
        post("api/task/teacher/published", "publisher", "U-T001", "title", title, "taskType", "12", "subjectId", "2",
                "bookId", "BK-MATH-7A", "chapterId", "CH-M1-1", "resourceMap", "PK-GAME-C007@@",
                "classIds", "[{\"classId\":\"C701\"}]", "publishTime", day + " 08:00", "endTime", "2099-12-31 23:59");
        // Holds the server data's lock while scanning, so the scan does not interleave with other
        // code that locks that object.
        synchronized (server.data()) {
            for (JsonElement e : server.data().array("tasks")) {
                // Returns the first task whose title matches, so the titles passed in must be
                // unique.
                if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject().get("taskId").getAsString();
            }
        }
        // Publishing that stores no task with this title fails the test here instead of returning
        // null.
        throw new AssertionError("not published: " + title);
    }

    /** The card the list shows at a position (bound as the list binds it when scrolled there). */
    @SuppressWarnings("unchecked")
    private static View card(RecyclerView cards, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = cards.getAdapter();
        // Returns null when the adapter has fewer rows. This lets waitUntil poll until the row
        // exists.
        if (i >= adapter.getItemCount()) return null;
        // The holder is made and bound outside the RecyclerView's layout, so the result does not
        // depend on which rows are on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(cards, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String button(RecyclerView cards, int i) {
        // Expects the row to exist; a position past the end throws a NullPointerException.
        return ((TextView) card(cards, i).findViewById(R.id.self_study_item_btn)).getText().toString();
    }

    @Test
    public void selfStudyLevelsOpenOneAfterAnother() throws Exception {
        saveObjectivePaper();
        // The first level's day comes before the second's. Only its id is kept, for the click and
        // the answer below.
        String first = publishLevel("第一关", "2024-09-03");
        publishLevel("第二关", "2024-09-04");
        loginAs("student1");
        ActivityController<StudentSelfStudyActivity> c = Robolectric.buildActivity(StudentSelfStudyActivity.class,
                new Intent(app(), StudentSelfStudyActivity.class).putExtra("subjectId", "2")).setup();
        StudentSelfStudyActivity page = c.get();
        TextView progress = page.findViewById(R.id.self_study_progress_tv);
        RecyclerView cards = page.findViewById(R.id.self_study_card_recycler);
        // Waits for both the progress text and a second row, because either can arrive before the
        // other.
        waitUntil("my levels", () -> "已完成 0 / 2".equals(progress.getText().toString()) && card(cards, 1) != null);
        assertEquals("已开启", button(cards, 0));
        assertEquals("未开启", button(cards, 1));

        card(cards, 1).findViewById(R.id.cardView).performClick();
        // A click on the locked card starts no activity.
        assertNull("a locked level opens nothing", nextStarted(page));
        card(cards, 0).findViewById(R.id.cardView).performClick();
        Intent open = nextStarted(page);
        assertEquals(StudentTaskDetailActivity.class.getName(), open.getComponent().getClassName());
        // The opened detail carries the first level's task as a serialized extra.
        assertEquals(first, ((StudentSelfTaskBeans.TaskBean) open.getSerializableExtra("taskBean")).getTaskId());

        // Handing in the first level opens the second.
        post("api/task/student/saveAnswer", "answerJson", "{\"taskId\":\"" + first + "\",\"studentId\":\"U-S001\",\"answerList\":["
                + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\"},{\"questionId\":\"Q-M5\",\"chooseAnswer\":\"B\"},"
                + "{\"questionId\":\"Q-M3\",\"blankAnswers\":[\"5a\"]}]}");
        // Pausing and resuming the page is what makes it fetch the levels again.
        c.pause().resume();
        waitUntil("the level after it", () -> "已完成 1 / 2".equals(progress.getText().toString()) && card(cards, 0) != null
                && "已开启".equals(button(cards, 0)));
        // After the reload the list holds one card, the level still to do.
        assertEquals(1, cards.getAdapter().getItemCount());
    }
}
