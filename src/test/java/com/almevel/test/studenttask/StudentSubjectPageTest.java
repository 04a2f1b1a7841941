/*
 * Checks a student's subject page. Each test first clears the static subject and book kept by
 * BaseApplication, so the page starts fresh. The first test publishes a task and saves an answer
 * for TASK-1, then checks the progress ratio, the wrong-question count, the single resource row,
 * the latest task and the self-study link. The second test stores a chapter pick for subject 2
 * before opening the page, then checks that the page keeps it.
 */
package com.almevel.test.studenttask;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumu.student.task.StudentTaskSubjectDetailActivity;
import com.almevel.mumu.student.task.selfstudy.StudentSelfStudyActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.DataBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.template.R;
import com.almevel.test.task.TaskTestBase;

import org.junit.Test;

/** The subject page sums up my tasks, wrong questions and the chapter's resources. */
public class StudentSubjectPageTest extends TaskTestBase {

    @Test
    public void theSubjectPageShowsMyProgressTheLatestTaskAndItsResources() throws Exception {
        post("api/task/teacher/published", "publisher", "U-T001", "title", "数轴预习", "taskType", "1", "subjectId", "2",
                "bookId", "BK-MATH-7A", "chapterId", "CH-M1-1", "resourceMap", "R-2-C004@@PK-M1-C007@@",
                "classIds", "[{\"classId\":\"C701\"}]", "studyYear", "2024");
        // Only Q-M1 and Q-M2 are answered.
        post("api/task/student/saveAnswer", "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S001\",\"answerList\":["
                + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\"},{\"questionId\":\"Q-M2\",\"chooseAnswer\":\"A\"}]}");
        loginAs("student1");
        StudentTaskSubjectDetailActivity page = openMathPage();
        TextView ratio = page.findViewById(R.id.student_task_subject_detail_top_ratio_tv);
        TextView wrong = page.findViewById(R.id.student_task_subject_detail_top_ctb_tv);
        ListView resources = page.findViewById(R.id.student_task_subject_detail_res_listview);
        View latest = page.findViewById(R.id.student_task_subject_detail_content_view);
        // The endsWith check only waits for the count to be filled in. The exact value is asserted
        // below.
        waitUntil("the subject page", () -> "1/2".equals(ratio.getText().toString()) && resources.getAdapter().getCount() == 1
                && texts(latest).contains("数轴预习") && wrong.getText().toString().endsWith("道"));
        assertEquals("3道", wrong.getText().toString()); // TASK-1: Q-M2 wrong, Q-M3 and Q-M4 left empty
        assertEquals("数轴图片", ((DataBean) resources.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, page.findViewById(R.id.student_task_subject_detail_practice_layout).getVisibility());

        page.findViewById(R.id.student_task_subject_detail_top_zzxx_layout).performClick();
        Intent self = nextStarted(page);
        assertEquals(StudentSelfStudyActivity.class.getName(), self.getComponent().getClassName());
        assertEquals("2", self.getStringExtra("subjectId"));
    }

    /** A chapter the student picked for the subject before stays picked when the app opens the page afresh. */
    @Test
    public void theChapterPickedBeforeStaysWhenThePageOpensAfresh() throws Exception {
        loginAs("student1");
        // Stores a pick of chapter CH-M2-1 for subject 2 before the page opens. The page reads it
        // back on start.
        ResourceId.saveResourceId(new ResourceId("数学", "2", "BK-MATH-7A", "数学 七年级上册", "CH-M2-1", "2.1 整式"));
        StudentTaskSubjectDetailActivity page = openMathPage();
        TextView ratio = page.findViewById(R.id.student_task_subject_detail_top_ratio_tv);
        TextView chapter = page.findViewById(R.id.select_dir_tv);
        waitUntil("the subject page", () -> ratio.getText().length() > 0);
        // The replies settle (a lost pick shows the book's first chapter a moment later).
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                && "2.1 整式".equals(chapter.getText().toString()); ) {
            Thread.sleep(20);
            advance(20);
        }
        assertEquals("2.1 整式", chapter.getText().toString());
        // The stored pick itself must also be unchanged, not just the label.
        assertEquals("CH-M2-1", ResourceId.findBySubjectId("2").getDirId());
    }

    /** The app opens the 数学 page afresh, with no subject or book kept from before. */
    private static StudentTaskSubjectDetailActivity openMathPage() {
        // These are static fields, so values left by an earlier test or page would otherwise carry
        // over.
        BaseApplication.subjectId = null;
        BaseApplication.bookId = null;
        return launch(StudentTaskSubjectDetailActivity.class,
                new Intent(app(), StudentTaskSubjectDetailActivity.class).putExtra("subjectId", "2").putExtra("subjectName", "数学"));
    }
}
