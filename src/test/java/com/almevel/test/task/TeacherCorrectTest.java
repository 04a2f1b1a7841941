package com.almevel.test.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.template.R;
import com.google.gson.JsonObject;

import org.junit.Test;

/** Job J9 (correct subjective answers by student). */
public class TeacherCorrectTest extends TaskTestBase {

    @Test
    public void markingAWrittenAnswerRightGivesItFullMarks() throws Exception {
        // student1 hands in the seeded task with a written answer to the last question.
        JsonObject reply = post("api/task/student/saveAnswer", "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S001\",\"answerList\":["
                + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\"},"
                + "{\"questionId\":\"Q-M4\",\"blankAnswers\":[\"-3 < 0 < 2.5\"]}]}");
        assertEquals("2000", reply.get("code").getAsString());
        assertTrue(!answer(row("TASK-1", "U-S001"), "Q-M4").has("right"));

        loginAs("teacher");
        TeacherCorrectActivity correct = launch(TeacherCorrectActivity.class, new Intent(app(), TeacherCorrectActivity.class)
                .putExtra("taskId", "TASK-1").putExtra("packageId", "PK-M1").putExtra("type", 1));
        waitUntil("the answers to mark", () -> correct.findViewById(R.id.tea_correcting_correct_bt) != null
                && !correct.correctByStudentList.isEmpty());
        assertEquals("U-S001", correct.getCurrentStudent().getStudentId());
        correct.findViewById(R.id.tea_correcting_correct_bt).performClick();
        waitUntil("the mark", () -> answer(row("TASK-1", "U-S001"), "Q-M4").has("right"));

        JsonObject marked = answer(row("TASK-1", "U-S001"), "Q-M4");
        assertTrue(marked.get("right").getAsBoolean());
        assertEquals(10f, marked.get("score").getAsFloat(), 0f);
    }
}
