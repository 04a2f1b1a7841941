/*
 * Checks that answers posted for TASK-1 make unmastered points show on the consolidation page.
 * Ticking the first point and pressing improve must open GongGuPreviewExercisesActivity with
 * question groups. Submitting that preview must open StudentTaskDetailActivity for a new task
 * whose server row for U-S001 has status 003. The math subject and book are stored before the page
 * is launched.
 */
package com.almevel.test.studenttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.almevel.mumu.student.task.consolidate.GongGuPreviewExercisesActivity;
import com.almevel.mumu.student.task.consolidate.StudentConsolidateActivity;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.template.R;
import com.almevel.test.task.TaskTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Practice on my weak knowledge points. */
public class StudentConsolidateTest extends TaskTestBase {

    /**
     * Collects the texts of all group headers in adapter order, so index 0 is the first group's
     * first text; an adapter with no groups gives an empty list.
     */
    private static List<String> points(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        // A null convertView makes the adapter build a fresh header for each group, so nothing
        // depends on the list having been laid out.
        for (int i = 0; i < adapter.getGroupCount(); i++) out.addAll(texts(adapter.getGroupView(i, false, null, list)));
        return out;
    }

    @Test
    public void myWeakPointsGiveAPracticeOnThem() throws Exception {
        // student1 got Q-M1 (正数和负数) right, Q-M2 (绝对值) wrong and left Q-M3 and Q-M4 empty.
        post("api/task/student/saveAnswer", "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S001\",\"answerList\":["
                + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\"},{\"questionId\":\"Q-M2\",\"chooseAnswer\":\"A\"}]}");
        loginAs("student1");
        ResourceId math = new ResourceId();
        math.setSubjectId("2");
        math.setSubjectName("数学");
        math.setBookId("BK-MATH-7A");
        math.setBookName("数学 七年级上册");
        ResourceId.saveResourceId(math);
        BaseApplication.subjectId = "2";
        StudentConsolidateActivity page = launch(StudentConsolidateActivity.class, null);
        ExpandableListView list = page.findViewById(R.id.lv_knowledge);
        // Three groups are expected, because the posted sheet leaves three of its four questions
        // without a right answer.
        waitUntil("my weak points", () -> list.getExpandableListAdapter().getGroupCount() == 3);
        List<String> shown = points(list);
        // The whole list is the failure message, so a wrong order shows every point.
        assertEquals(shown.toString(), "绝对值", shown.get(0));
        assertFalse("a point I got right is not weak", shown.contains("正数和负数"));

        // The header is built by the adapter, as in points, not read from the list's children.
        View first = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        ((CheckBox) first.findViewById(R.id.cb_check)).setChecked(true);
        page.findViewById(R.id.btn_improve).performClick();
        // The practice may start after the click returns, so the started intent is awaited before
        // it is read.
        waitUntil("the practice", () -> nextStarted(page) != null);
        Intent practice = nextStarted(page);
        assertEquals(GongGuPreviewExercisesActivity.class.getName(), practice.getComponent().getClassName());
        // getSerializableExtra returns Serializable, so the beans extra needs an unchecked cast to
        // the list type.
        @SuppressWarnings("unchecked")
        List<ResQuestionListBeans> groups = (List<ResQuestionListBeans>) practice.getSerializableExtra("beans");
        assertFalse(groups.isEmpty());

        // Sending the practice makes it a task of mine and opens it to answer.
        GongGuPreviewExercisesActivity preview = follow(page, GongGuPreviewExercisesActivity.class);
        preview.findViewById(R.id.preview_submit_bt).performClick();
        waitUntil("the practice task", () -> nextStarted(preview) != null);
        Intent task = nextStarted(preview);
        assertEquals(StudentTaskDetailActivity.class.getName(), task.getComponent().getClassName());
        // The id in the model extra of the detail intent selects the server row to check.
        String taskId = ((TaskStudentModel) task.getSerializableExtra("model")).getTaskId();
        assertEquals("003", row(taskId, "U-S001").get("status").getAsString());
    }
}
