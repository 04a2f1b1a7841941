/*
 * Writes the answers of a task's submissions into the shared server data, then opens the two
 * report screens directly with the intent extras a host would pass and checks what they show.
 * submitTask1 gives two students four answers each on TASK-1 and leaves the third unsubmitted;
 * each test calls it before logging in and launching. The rank tests read the percentage of right
 * answers per student, and the analysis test reads the exercise count, knowledge points and one
 * score on the trend chart. The top-ten test adds nine more submissions and removes them again in
 * a finally block, so later tests see only the seeded rows.
 */
package com.almevel.test.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.almevel.activity.ClassRankActivity;
import com.almevel.activity.PersonalHomeWorkDetailActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.template.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

/** The class report screens (no screen of the app opens them; started as the host would): a task's class rank, a student's analysis. */
public class ClassReportTest extends CommentTestBase {

    /** What the students' submissions of TASK-1 left on the task server: right answers of 4 and the points got. */
    static void submitTask1() {
        synchronized (server.data()) {
            int[][] results = {{1, 1, 1, 0}, {1, 0, 0, 0}}; // 李明 3 of 4, 张华 1 of 4; 赵敏 has not submitted
            String[] students = {"U-S001", "U-S002"};
            String[] questions = {"Q-M1", "Q-M2", "Q-M3", "Q-M4"};
            int[] full = {5, 5, 5, 10};
            for (JsonElement e : server.data().array("taskAnswers")) {
                JsonObject row = e.getAsJsonObject();
                int s = Arrays.asList(students).indexOf(row.get("studentId").getAsString());
                // Rows of any other student or task are left untouched, so the third student's row
                // of TASK-1 keeps its unsubmitted state and is absent from the rank.
                if (s < 0 || !"TASK-1".equals(row.get("taskId").getAsString())) continue;
                row.addProperty("status", "005");
                row.addProperty("submitTime", "2024-09-03 19:30:00");
                JsonArray answers = new JsonArray();
                for (int i = 0; i < questions.length; i++) {
                    JsonObject a = new JsonObject();
                    a.addProperty("questionId", questions[i]);
                    // Only the first three questions are objective; the fourth, worth 10, is not.
                    a.addProperty("objective", i < 3);
                    a.addProperty("right", results[s][i] == 1);
                    // A wrong answer scores 0, so the first student gets 5+5+5+0 = 15 of 25 and
                    // the second 5 of 25.
                    a.addProperty("score", results[s][i] * full[i]);
                    a.addProperty("fullScore", full[i]);
                    a.addProperty("corrected", true);
                    answers.add(a);
                }
                row.add("answers", answers);
            }
        }
    }

    @Test
    public void studentSeesTheClassRankOfATask() {
        submitTask1();
        loginAs("student2");
        Intent i = new Intent(app(), ClassRankActivity.class).putExtra("taskId", "TASK-1").putExtra("classId", "C701").putExtra("packageId", "PK-M1");
        ClassRankActivity a = launch(ClassRankActivity.class, i);
        ListView list = (ListView) a.findViewById(R.id.lv_rank_class);
        waitUntil("the rank", () -> list.getAdapter() != null);
        // The rate is right answers over four questions: 3 of 4 gives 75% and 1 of 4 gives 25%,
        // ranked 1 and 2.
        assertEquals(Arrays.asList("李明", "75%", "1", "张华", "25%", "2"), rowTexts(list));
    }

    @Test
    public void teacherSeesTheTopTenOfAClassOfElevenWhoSubmitted() {
        submitTask1();
        JsonArray added = new JsonArray();
        synchronized (server.data()) {
            for (int n = 1; n <= 9; n++) { // nine more who submitted with nothing right: eleven ranked
                JsonObject row = new JsonObject();
                row.addProperty("taskId", "TASK-1");
                row.addProperty("classId", "C701");
                row.addProperty("studentId", "U-X0" + n);
                row.addProperty("status", "005");
                row.add("answers", new JsonArray());
                // The same row objects are kept in added, so the finally block can remove exactly
                // these nine.
                server.data().array("taskAnswers").add(row);
                added.add(row);
            }
        }
        try {
            loginAs("teacher");
            Intent i = new Intent(app(), ClassRankActivity.class).putExtra("taskId", "TASK-1").putExtra("classId", "C701").putExtra("packageId", "PK-M1");
            ClassRankActivity a = launch(ClassRankActivity.class, i);
            ListView list = (ListView) a.findViewById(R.id.lv_rank_class);
            waitUntil("the rank", () -> list.getAdapter() != null);
            // Eleven submitted, but the list holds only ten rows.
            assertEquals(10, list.getAdapter().getCount());
            // The nine added students got nothing right, so the two seeded students still head the
            // list.
            assertEquals(Arrays.asList("李明", "75%", "1", "张华", "25%", "2"), rowTexts(list).subList(0, 6));
        } finally {
            synchronized (server.data()) {
                for (JsonElement row : added) server.data().array("taskAnswers").remove(row);
            }
        }
    }

    @Test
    public void teacherSeesAStudentsKnowledgePointsAndScoreTrend() {
        submitTask1();
        loginAs("teacher");
        // The study year and period go into SaveDate before the launch, so they are in place when
        // the screen starts.
        SaveDate.getInstence(app()).setStudyYear("2024");
        SaveDate.getInstence(app()).setStudyPeriod("1");
        Intent i = new Intent(app(), PersonalHomeWorkDetailActivity.class).putExtra("stuName", "李明").putExtra("classId", "C701").putExtra("stuId", "U-S001");
        PersonalHomeWorkDetailActivity a = launch(PersonalHomeWorkDetailActivity.class, i);
        LineChart chart = (LineChart) a.findViewById(R.id.chart_line);
        // Both conditions matter: the count arrives with one reply and the chart with another, and
        // one x value means one submitted task.
        waitUntil("the analysis", () -> "4道".equals(text(a.getWindow().getDecorView(), R.id.tv_exercise_count))
                && chart.getData() != null && chart.getData().getXValCount() == 1);
        assertTrue(texts(a.getWindow().getDecorView()).contains("1次")); // tasks done (a row of the list has a tv_count too)
        ListView points = (ListView) a.findViewById(R.id.point_listView);
        // The row is built straight from the adapter, so it can be read without the list being
        // laid out.
        android.view.View row = points.getAdapter().getView(0, null, points);
        assertEquals(Arrays.asList("正数和负数", "100%", "1", "1", "掌握"), Arrays.asList(text(row, R.id.tv_knowledge_point),
                text(row, R.id.tv_score_rate), text(row, R.id.tv_count), text(row, R.id.tv_right_count), text(row, R.id.tv_mastery_degree)));
        assertEquals(4, points.getAdapter().getCount()); // 正数和负数, 绝对值, 合并同类项, 数轴
        assertEquals("学生分析详情--李明", text(a.getWindow().getDecorView(), R.id.title));
        assertEquals(60f, chart.getData().getDataSet().getYVals().get(0).getVal(), 0.01f); // 15 of 25 points
    }
}
