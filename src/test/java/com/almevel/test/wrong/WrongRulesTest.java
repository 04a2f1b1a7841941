/*
 * Checks the server's wrong-question rules by posting to its paths directly, with no screens
 * involved. Students hand in TASK-1 first; the tests then read the book, mark questions, publish
 * redos and filter the class list. A reply's "code" tells success ("2000") from refusal ("4000").
 */
package com.almevel.test.wrong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the wrong-question jobs rest on, over the server's paths as the app calls them. */
public class WrongRulesTest extends WrongTestBase {

    /**
     * Asks for page 1 of up to ten questions in one status for subject "2", and returns their ids
     * sorted, so comparisons don't rely on the server's order.
     */
    private static List<String> book(String studentId, String status) throws Exception {
        JsonObject reply = post("api/wrongQuestion/student/getWrongQuestions", "studentId", studentId,
                "subjectId", "2", "status", status, "pageIndex", "1", "pageSize", "10");
        List<String> out = new ArrayList<>();
        for (JsonElement e : reply.getAsJsonArray("data")) out.add(e.getAsJsonObject().get("questionId").getAsString());
        out.sort(null);
        return out;
    }

    @Test
    public void aMasteredQuestionAnsweredWronglyInItsRedoComesBack() throws Exception {
        handIn("student1", "U-S001", "TASK-1", "A", "B", "5a", null);
        assertEquals(List.of("Q-M1", "Q-M4"), book("U-S001", "002"));

        // Marking moves Q-M1 from the "002" list to the "001" list.
        JsonObject mark = post("api/wrongQuestion/student/changeQuestionErrorStatus", "studentId", "U-S001", "questionId", "Q-M1");
        assertEquals("2000", mark.get("code").getAsString());
        assertEquals(List.of("Q-M4"), book("U-S001", "002"));
        assertEquals(List.of("Q-M1"), book("U-S001", "001"));
        // A second mark of the same question is refused.
        assertEquals("4000", post("api/wrongQuestion/student/changeQuestionErrorStatus", "studentId", "U-S001",
                "questionId", "Q-M1").get("code").getAsString());
        assertEquals("a question never answered wrongly is not in the book", "4000",
                post("api/wrongQuestion/student/changeQuestionErrorStatus", "studentId", "U-S001",
                        "questionId", "Q-M2").get("code").getAsString());
        // The whole redo is refused because Q-M2 is not in the book, even though Q-M1 is.
        assertEquals("4000", post("api/wrongQuestion/student/publishWrongReDo", "studentId", "U-S001", "subjectId", "2",
                "classId", "C701", "questionIds", "Q-M1,Q-M2").get("code").getAsString());

        JsonObject redo = post("api/wrongQuestion/student/publishWrongReDo", "studentId", "U-S001", "subjectId", "2",
                "classId", "C701", "questionIds", "Q-M1");
        String taskId = redo.getAsJsonObject("data").get("taskId").getAsString();
        // Answering D in the redo is wrong again, so Q-M1 is back in the "002" list.
        handIn("student1", "U-S001", taskId, "D");
        assertEquals(List.of("Q-M1", "Q-M4"), book("U-S001", "002"));
        JsonObject detail = post("api/wrongQuestion/student/getStudentQuestionDetail", "studentId", "U-S001", "questionId", "Q-M1")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("D", detail.getAsJsonArray("blankAnswerVOS").get(0).getAsJsonObject().get("singleAnswer").getAsString());
        // Two sources: TASK-1 and the redo task.
        assertEquals(2, detail.getAsJsonArray("sources").size());
    }

    @Test
    public void theClassListKeepsQuestionsAtOrAboveTheChosenLostRate() throws Exception {
        handIn("student1", "U-S001", "TASK-1", "A", "B", "5a", null);
        handIn("student2", "U-S002", "TASK-1", "C", "A", "x", null);
        // An empty errorCount keeps all four wrong questions. With "0.8", only those with a lost
        // rate of at least 0.8 are kept, such as Q-M4 at 1.0.
        JsonArray all = post("api/wrongQuestion/teacher/getWrongQuestions", "classId", "C701", "subjectId", "2",
                "errorCount", "").getAsJsonArray("data");
        JsonArray most = post("api/wrongQuestion/teacher/getWrongQuestions", "classId", "C701", "subjectId", "2",
                "errorCount", "0.8").getAsJsonArray("data");
        assertTrue(all.size() > most.size());
        for (JsonElement e : most) {
            assertTrue(e.getAsJsonObject().getAsJsonObject("percentMap").get("percentError").getAsFloat() >= 0.8f);
        }
        // Subject "7" has no hand-ins, so its list is empty.
        JsonObject english = post("api/wrongQuestion/teacher/getWrongQuestions", "classId", "C701", "subjectId", "7");
        assertEquals(0, english.getAsJsonArray("data").size());
    }

    @Test
    public void publishingRefusesWhatCannotBeAnswered() throws Exception {
        assertEquals("no question chosen", "4000", post("api/wrongQuestion/teacher/publishWrongReDo", "teacherId", "U-T001",
                "classId", "C701", "subjectId", "2", "questionIds", "").get("code").getAsString());
        assertEquals("not the teacher's class", "4000", post("api/wrongQuestion/teacher/publishWrongReDo", "teacherId", "U-S001",
                "classId", "C701", "subjectId", "2", "questionIds", "Q-M1").get("code").getAsString());
        assertEquals("ends before it starts", "4000", post("api/wrongQuestion/teacher/publishWrongReDo", "teacherId", "U-T001",
                "classId", "C701", "subjectId", "2", "questionIds", "Q-M1",
                "publishTime", "2030-01-02 08:00:00", "endTime", "2030-01-01 08:00:00").get("code").getAsString());
        // Downloading is refused for an id with no question behind it.
        assertEquals("4000", post("api/wrongQuestion/teacher/downloadQuestions", "questionIds", "Q-NONE",
                "title", "x").get("code").getAsString());
    }
}
