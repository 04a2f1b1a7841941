package com.almevel.test.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.mumu.task.fragment.TeaCorrectingExercisesFragment;
import com.almevel.mumu.task.fragment.TeaCorrectingStudentFragment;
import com.almevel.template.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

/** Job J9: the teacher marks students' photographed answers by student (drawing a comment) and by question, until all are marked. */
@Config(shadows = ShadowGlTextureLimit.class, instrumentedPackages = "com.almevel.mumuclass.lib_common.utils.ImageLoader")
public class TeacherCorrectTest extends TaskTestBase {

    @Test
    public void markingPhotoAnswersByStudentAndByQuestionKeepsTheScores() throws Exception {
        // student1 hands in TASK-1 with a photo for the subjective question Q-M4.
        postFile("api/task/student/saveAnswer", "Q-M4.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9},
                "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S001\",\"answerList\":["
                        + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\",\"usedTime\":20},"
                        + "{\"questionId\":\"Q-M4\",\"usedTime\":90}]}");
        loginAs("teacher");
        TeacherCorrectActivity page = launch(TeacherCorrectActivity.class, new Intent(app(), TeacherCorrectActivity.class)
                .putExtra("taskId", "TASK-1").putExtra("packageId", "PK-M1").putExtra("type", 1));
        waitUntil("the answers to mark", () -> page.findViewById(R.id.tea_correcting_correct_bt) != null);
        assertEquals("U-S001", page.getCurrentStudent().getStudentId());
        Button full = page.findViewById(R.id.tea_correcting_correct_bt);
        assertTrue(full.getText().toString(), full.getText().toString().contains("10"));

        full.performClick();
        waitUntil("the mark", () -> answer(row("TASK-1", "U-S001"), "Q-M4").get("corrected").getAsBoolean());
        JsonObject q4 = answer(row("TASK-1", "U-S001"), "Q-M4");
        assertEquals(10f, q4.get("score").getAsFloat(), 0f);
        assertTrue(q4.get("right").getAsBoolean());

        // The canvas dialog hands its drawing to the page, which uploads it as the comment.
        File drawn = new File(app().getCacheDir(), "comment.png");
        Files.write(drawn.toPath(), new byte[]{1, 2, 3});
        TeaCorrectingStudentFragment marking = (TeaCorrectingStudentFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.tea_correcting_content);
        marking.uploadCommentImage(drawn.getPath());
        waitUntil("the comment", () -> answer(row("TASK-1", "U-S001"), "Q-M4").has("comments"));

        // student2 hands in a photo too; by question, 第4题 has one of two answers marked and opens the other.
        postFile("api/task/student/saveAnswer", "Q-M4.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9},
                "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S002\",\"answerList\":[{\"questionId\":\"Q-M4\",\"usedTime\":60}]}");
        page.findViewById(R.id.change_btn).performClick();
        TextView question = page.findViewById(R.id.spinner);
        waitUntil("the question to mark", () -> "第4题 1/2".contentEquals(question.getText()) && page.getSupportFragmentManager()
                .findFragmentById(R.id.tea_correcting_content) instanceof TeaCorrectingExercisesFragment);
        page.findViewById(R.id.tea_correcting_error_bt).performClick();
        waitUntil("the mark", () -> answer(row("TASK-1", "U-S002"), "Q-M4").get("corrected").getAsBoolean());
        assertEquals(0f, answer(row("TASK-1", "U-S002"), "Q-M4").get("score").getAsFloat(), 0f);
        waitUntil("both marked", () -> "第4题 2/2".contentEquals(question.getText()));

        // Back by student, each student's answers count as marked.
        page.findViewById(R.id.change_btn).performClick();
        waitUntil("the students", () -> page.type == 1 && page.correctByStudentList.size() == 2);
        waitUntil("all marked", () -> "李明 1/1".contentEquals(question.getText()));
        assertEquals("张华 1/1", page.correctByStudentList.get(1).toString());
    }
}
