/*
 * Tests a teacher's teaching setup. The first test opens the subject and class tabs, checks the
 * delete drawable on rows of both, and removes the first class. It then waits until the server's
 * teaching record for BK-MATH-7A remains but with an empty classId, and checks that the add button
 * starts TeacherAddClassActivity. The second test checks the add-class screen's order: picking a
 * class is refused until a grade is chosen, and save is enabled only once grade, class, subject
 * and book are picked.
 */
package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.TeacherAddClassActivity;
import com.almevel.activity.TeacherSetSubjectActivity;
import com.almevel.mumuclass.lib_common.entity.ClassByGrade;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsClassBean;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.almevel.views.ListTextWithCheckBoxDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My taught classes (教务设置 → 授课班级): listed, one removed, the add screen opens from a finger tap. */
public class TaughtClassesTest extends ProfileTestBase {

    @Test
    public void taughtClassesListMyClassesAndARemovedOneIsGoneOnTheServer() {
        loginAs("teacher");
        SaveDate.getInstence(app()).setStudyYear("2024");
        SaveDate.getInstence(app()).setStudyPeriod("001");
        TeacherSetSubjectActivity set = launch(TeacherSetSubjectActivity.class, new Intent(app(), TeacherSetSubjectActivity.class));
        // Waits until the right-hand tab exists and at least one fragment is attached.
        waitUntil("the tabs", () -> set.findViewById(R.id.tea_set_subject_right) != null && set.getSupportFragmentManager().getFragments().size() > 0);
        // 删除 on the rows of both tabs carries its word.
        ListView subjects = set.findViewById(R.id.tea_set_subject_lv);
        waitUntil("my subjects", () -> subjects.getAdapter() != null && subjects.getAdapter().getCount() > 0);
        // getView builds a row from the adapter, so this check needs no layout pass.
        assertEquals(R.drawable.word_delete, drawableOf(subjects.getAdapter().getView(0, null, subjects).findViewById(R.id.delete_tv)));
        tap(set.findViewById(R.id.tea_set_subject_right));
        // The class list exists only after switching to the right-hand tab, hence the null checks
        // before the count of 2.
        waitUntil("my classes", () -> set.findViewById(R.id.tea_set_class_lv) != null
                && ((ListView) set.findViewById(R.id.tea_set_class_lv)).getAdapter() != null
                && ((ListView) set.findViewById(R.id.tea_set_class_lv)).getAdapter().getCount() == 2);
        ListView list = set.findViewById(R.id.tea_set_class_lv);
        GiveLessonsClassBean first = (GiveLessonsClassBean) list.getAdapter().getItem(0);
        assertEquals("七年级(1)班", first.getClassName());
        assertEquals("数学", first.getSubjectName());

        // Remove the first: its row's delete, then the confirmation.
        list.measure(0, 0);
        // A ListView creates its child rows only in layout, so without the measure and layout
        // getChildAt(0) would be null.
        list.layout(0, 0, 1080, 2000);
        assertEquals(R.drawable.word_delete, drawableOf(list.getChildAt(0).findViewById(R.id.delete_tv)));
        tap(list.getChildAt(0).findViewById(R.id.delete_tv));
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait holds only while a U-T001 teaching record for BK-MATH-7A still exists with an
        // empty classId; if there is no such record it keeps waiting.
        waitUntil("the removal", () -> {
            for (JsonObject t : server.data().findAll("teaching", "teacherId", "U-T001")) {
                // This returns on the first match, so only the first BK-MATH-7A record counts.
                if ("BK-MATH-7A".equals(SchoolData.str(t, "bookId"))) return SchoolData.str(t, "classId").isEmpty();
            }
            return false;
        });

        fingerTap(set.findViewById(R.id.add_class_bt));
        assertEquals(TeacherAddClassActivity.class.getName(), nextStarted(set).getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theClassPickerAsksForTheGradeFirst() {
        loginAs("teacher");
        TeacherAddClassActivity add = launch(TeacherAddClassActivity.class, new Intent(app(), TeacherAddClassActivity.class));
        // Save starts disabled.
        assertFalse("保存 waits for the grade, classes, subject and book", add.findViewById(R.id.add_yes_bt).isEnabled());
        tap(add.findViewById(R.id.add_class_ll));
        // Tapping the class row with no grade picked only shows a toast asking for the grade.
        assertEquals("请先选择年级", ShadowToast.getTextOfLatestToast());

        // A finger on a class's 选择 box picks it: after 确定 the line names it, and with subject and book 保存 is on.
        tap(add.findViewById(R.id.add_grade_ll));
        waitUntil("the grades", () -> dialogLists("七年级"));
        pickInDialog("七年级");
        tap(add.findViewById(R.id.add_class_ll));
        // The class list comes in a ListTextWithCheckBoxDialog, so the wait is for that type to be
        // the latest dialog and showing.
        waitUntil("the classes", () -> latestDialog() instanceof ListTextWithCheckBoxDialog && latestDialog().isShowing());
        ListView classes = first(dialogRoot(), ListView.class);
        // This ticks row 0's box; submit then closes the dialog with that class picked.
        fingerTap(classes.getChildAt(0).findViewById(R.id.checkbox));
        fingerTap(latestDialog().findViewById(R.id.submit));
        // The class line shows the nickname of the picked class, as the adapter reports it.
        assertEquals(((ClassByGrade) classes.getAdapter().getItem(0)).getClassNickName(),
                ((TextView) add.findViewById(R.id.add_class_tv)).getText().toString());
        tap(add.findViewById(R.id.add_subject_ll));
        waitUntil("the subjects", () -> dialogLists("数学"));
        pickInDialog("数学");
        tap(add.findViewById(R.id.add_book_ll));
        waitUntil("the books", () -> dialogLists("数学 七年级上册"));
        pickInDialog("数学 七年级上册");
        // Save is enabled only after the subject and the book are picked as well.
        assertTrue(add.findViewById(R.id.add_yes_bt).isEnabled());
    }
}
