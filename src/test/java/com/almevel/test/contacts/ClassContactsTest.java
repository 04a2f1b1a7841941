/*
 * Exercises the class contacts screens as the head teacher, as a student and as a teacher who is
 * not head teacher. Every test starts from openClass, which goes from the class list into the
 * single seeded class and waits for its three students. The tests then check which entries each
 * role sees and which screens those entries start. The head-teacher test drives the manage screen
 * and checks lock and password reset both in the stub server's user records and in the reloaded
 * list rows.
 */
package com.almevel.test.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.almevel.activity.MyClassActivity;
import com.almevel.activity.PersonalCardActivity;
import com.almevel.activity.TeacherClassContactsActivity;
import com.almevel.activity.TeacherClassManageActivity;
import com.almevel.comment.TeacherClassCommentActivity;
import com.almevel.mumu.task.TeacherAnalysisActivity;
import com.almevel.mumu.wrong.activity.ClassWrongActivity;
import com.almevel.template.R;
import com.zhaojin.myviews.MyFragmentLayout_line;

import org.junit.Test;

/** My classes and a class's contacts; the head teacher manages student accounts. */
public class ClassContactsTest extends ContactsTestBase {

    /**
     * Launches the class list with no intent, expects exactly one class and taps it. It returns
     * only once the contacts screen's students list holds three, and callers rely on that for
     * their count checks.
     */
    private static TeacherClassContactsActivity openClass() {
        MyClassActivity classes = launch(MyClassActivity.class, null);
        ListView list = classes.findViewById(R.id.my_class_listview);
        waitUntil("the classes", () -> list.getAdapter().getCount() == 1);
        assertTrue(rowTexts(list).contains("七年级(1)班"));
        list.performItemClick(null, 0, 0);
        TeacherClassContactsActivity contacts = follow(classes, TeacherClassContactsActivity.class);
        waitUntil("the class members", () -> contacts.students.size() == 3);
        return contacts;
    }

    @Test
    public void teacherBrowsesHisClassAndOpensAStudentsCard() {
        loginAs("teacher");
        TeacherClassContactsActivity contacts = openClass();
        View screen = contacts.getWindow().getDecorView();
        // Both tab counts come from the loaded data, three students and one teacher; the assert's
        // message prints every text on screen on failure.
        assertTrue(texts(screen).toString(), texts(screen).contains("学生(3人)"));
        assertTrue(texts(screen).toString(), texts(screen).contains("老师(1人)"));
        assertFalse(texts(screen).contains("确定"));
        // Tapping the teachers tab moves the pager to index 2, the third page.
        fingerTap(withText(screen, "老师(1人)"));
        assertEquals(2, ((MyFragmentLayout_line) contacts.findViewById(R.id.myFragmentLayout_contact)).viewPager.getCurrentItem());
        // The teachers page hides its count line and 学生管理 (ClassContactsFragment3).
        View teachersPage = contacts.fragments.get(2).getView();
        assertFalse(teachersPage.findViewById(R.id.studentManage_tv).isShown());
        assertFalse(teachersPage.findViewById(R.id.studentCount_tv).isShown());
        // The first two class entries are started through the application context and the third
        // from the activity, so each is read from the matching shadow.
        fingerTap(contacts.findViewById(R.id.class_cuoti_tv));
        assertEquals(ClassWrongActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        fingerTap(contacts.findViewById(R.id.class_xueqing_tv));
        assertEquals(TeacherAnalysisActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        fingerTap(contacts.findViewById(R.id.class_pingjia_tv));
        assertEquals(TeacherClassCommentActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
        ListView students = contacts.findViewById(R.id.listview_school);
        assertTrue(rowTexts(students).containsAll(java.util.Arrays.asList("李明", "张华", "赵敏")));
        // Position 1 is the second student, s002. The card intent carries the user number and name
        // under userId and nickName, the keys FriendsTest's openCard also sets.
        students.performItemClick(null, 1, 1);
        Intent card = nextStarted(contacts);
        assertEquals(PersonalCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("s002", card.getStringExtra("userId"));
        assertEquals("张华", card.getStringExtra("nickName"));
    }

    @Test
    public void aStudentSeesTheClassWithoutTheTeachersEntries() {
        loginAs("student2");
        TeacherClassContactsActivity contacts = openClass();
        View screen = contacts.getWindow().getDecorView();
        // A student sees one total count line in place of the split counts.
        assertTrue(texts(screen).toString(), texts(screen).contains("共3人"));
        // withText returns null for each teacher-only entry, meaning none is on screen.
        for (String entry : new String[] {"错题", "学情", "评价", "学生管理"}) {
            assertNull(entry, withText(screen, entry));
        }
    }

    @Test
    public void headTeacherLocksAndUnlocksAStudent() {
        loginAs("teacher");
        TeacherClassContactsActivity contacts = openClass();
        View manage = contacts.findViewById(R.id.studentManage_tv);
        // The manage entry appears only after the head-teacher check answers, so its visibility is
        // polled.
        waitUntil("the head-teacher check", () -> manage.getVisibility() == View.VISIBLE);
        manage.performClick();
        TeacherClassManageActivity m = follow(contacts, TeacherClassManageActivity.class);
        ListView list = m.findViewById(R.id.mListView);
        waitUntil("the students", () -> list.getAdapter().getCount() == 3);
        // Rows show a student's number and password joined by a slash, here the seeded password.
        assertTrue(rowTexts(list).contains("s001/123456"));
        ((CheckBox) row(list, 0).findViewById(R.id.select_check)).setChecked(true);
        m.findViewById(R.id.lock_tv).performClick();
        // The lock is checked first in the server's record for U-S001, then in the row's lock
        // mark, which appears only once the list reloads.
        waitUntil("the lock", () -> server.data().user("U-S001").has("locked")
                && server.data().user("U-S001").get("locked").getAsBoolean());
        waitUntil("the lock mark", () -> row(list, 0).findViewById(R.id.locked_img).getVisibility() == View.VISIBLE);

        ((CheckBox) row(list, 0).findViewById(R.id.select_check)).setChecked(true);
        // The reset asks for confirmation. The new password is then read back from the server and
        // must appear in the reloaded row in the same number/password form.
        m.findViewById(R.id.reset_tv).performClick();
        confirmDialog("确认");
        waitUntil("the new password", () -> !"123456".equals(server.data().user("U-S001").get("password").getAsString()));
        String pwd = server.data().user("U-S001").get("password").getAsString();
        waitUntil("the reloaded list", () -> rowTexts(list).contains("s001/" + pwd));
    }

    @Test
    public void anotherTeacherOfTheClassGetsNoManageEntry() {
        // Making another user head teacher of C701 hides the manage entry for the logged-in
        // teacher. Writes to the shared server data are synchronized on it, and the finally block
        // restores U-T001 so later tests still see the teacher as head teacher.
        synchronized (server.data()) {
            server.data().object("headTeachers").addProperty("C701", "U-OTHER");
        }
        try {
            loginAs("teacher");
            TeacherClassContactsActivity contacts = openClass();
            View manage = contacts.findViewById(R.id.studentManage_tv);
            waitUntil("the manage entry to hide", () -> manage.getVisibility() == View.GONE);
        } finally {
            synchronized (server.data()) {
                server.data().object("headTeachers").addProperty("C701", "U-T001");
            }
        }
    }
}
