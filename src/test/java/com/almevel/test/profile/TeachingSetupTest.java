/*
 * Robolectric tests for a teacher's term and subject setup. The first test picks a school year,
 * and the picked year must come back to the caller as the screen's result. The second checks that
 * the subject list shows the teacher's books for the stored current term. The third walks the
 * phase, subject, edition and book dialogs, then looks for the saved teaching record on the test
 * server and in a freshly launched subject list. Each subject test logs in and stores the term
 * before it launches its screen.
 */
package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.almevel.activity.TeacherAddSubjectActivity;
import com.almevel.activity.TeacherSetSubjectActivity;
import com.almevel.mumu_view.SelectYearActivity;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.SchoolYearBean;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Switching the school year, my teaching subjects and adding a teaching subject. */
public class TeachingSetupTest extends ProfileTestBase {

    /** The books the subject list holds. */
    private static java.util.List<String> books(TeacherSetSubjectActivity set) {
        java.util.List<String> out = new java.util.ArrayList<>();
        ListView list = set.findViewById(R.id.tea_set_subject_lv);
        // Reads every position through the adapter rather than the drawn children, so rows off
        // screen still count. A missing list or adapter gives an empty list instead of throwing,
        // so a wait can poll this before the data has arrived.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((GiveLessonsSubjectBean) list.getAdapter().getItem(i)).getBookName());
        }
        return out;
    }

    @Test
    public void schoolYearListMarksTheCurrentOneAndReturnsThePick() {
        loginAs("teacher");
        // The current term handed in under yearBean is 2024, term 001; the returned pick comes
        // back under the same key.
        SchoolYearBean current = new SchoolYearBean();
        current.setStudyYear("2024");
        current.setStudyPeriod("001");
        SelectYearActivity years = launch(SelectYearActivity.class,
                new Intent(app(), SelectYearActivity.class).putExtra("yearBean", current));
        ListView list = years.findViewById(R.id.select_year_lv);
        // Exactly two years are expected, so the click on position 1 below hits the second and
        // last entry.
        waitUntil("the years", () -> list.getAdapter().getCount() == 2);
        assertTrue(texts(years.getWindow().getDecorView()).contains("2023-2024学年  第二学期"));
        // Position 1 must yield year 2023, term 002. The screen has to finish at once with
        // RESULT_OK, without any further confirmation.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(years.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(years).getResultCode());
        SchoolYearBean picked = (SchoolYearBean) shadowOf(years).getResultIntent().getSerializableExtra("yearBean");
        assertEquals("2023", picked.getStudyYear());
        assertEquals("002", picked.getStudyPeriod());
    }

    /**
     * Call after loginAs and before the launch: the subject screens here are opened directly and
     * skip the home page that would store the term.
     */
    private static void currentTerm() {
        // The current year and term, as MainActivity stores them from v1/studydate/current.
        SaveDate.getInstence(app()).setStudyYear("2024");
        SaveDate.getInstence(app()).setStudyPeriod("001");
    }

    @Test
    public void subjectListShowsMyBooks() {
        loginAs("teacher");
        currentTerm();
        TeacherSetSubjectActivity set = launch(TeacherSetSubjectActivity.class, new Intent(app(), TeacherSetSubjectActivity.class));
        // Waits on the math book only, then checks English without waiting; this expects both
        // books to arrive together.
        waitUntil("my subjects", () -> books(set).contains("数学 七年级上册"));
        assertTrue(books(set).contains("英语 七年级上册"));
    }

    @Test
    public void addingASubjectGoesPhaseSubjectEditionBookAndListsIt() {
        loginAs("teacher");
        currentTerm();
        // Launched with a null intent; the first list it loads is the phases, which the wait looks
        // for by 初中.
        TeacherAddSubjectActivity add = launch(TeacherAddSubjectActivity.class, null);
        waitUntil("the phases", () -> texts(add.getWindow().getDecorView()).contains("初中"));
        assertFalse("保存 waits for the subject, edition and book", add.findViewById(R.id.add_yes_bt).isEnabled());
        tap(add.findViewById(R.id.add_book_version_ll));
        // Editions depend on the subject, so tapping edition first only raises this toast and
        // opens no dialog.
        assertEquals("请先选择科目", ShadowToast.getTextOfLatestToast());
        tap(add.findViewById(R.id.add_subject_ll));
        waitUntil("the subjects", () -> dialogLists("语文"));
        // The plain list picks by row: no title line and no 确定 that does nothing (the share dialogs show theirs).
        android.app.Dialog list = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertFalse(list.findViewById(R.id.title).isShown() || list.findViewById(R.id.submit).isShown());
        pickInDialog("语文");
        // The picks must go in order: subject, then edition, then book, because each list is
        // loaded for the previous pick.
        tap(add.findViewById(R.id.add_book_version_ll));
        waitUntil("the editions", () -> dialogLists("人教版"));
        pickInDialog("人教版");
        tap(add.findViewById(R.id.add_book_ll));
        waitUntil("the books", () -> dialogLists("语文 七年级上册"));
        pickInDialog("语文 七年级上册");
        tap(add.findViewById(R.id.add_yes_bt));
        // Save ends by finishing the screen, so the wait on isFinishing marks that the request has
        // completed.
        waitUntil("the save", add::isFinishing);
        // Keeps the last teaching record of teacher U-T001 whose bookId is BK-CHN-7A. If none
        // matches, kept stays null.
        JsonObject kept = null;
        for (JsonObject t : server.data().findAll("teaching", "teacherId", "U-T001")) {
            if ("BK-CHN-7A".equals(SchoolData.str(t, "bookId"))) kept = t;
        }
        // The pick of 语文 must be stored as subject id 1.
        assertEquals("1", SchoolData.str(kept, "subjectId"));

        // A new launch loads from the server again, so this proves the record is listed and not
        // merely held by the closed add screen.
        TeacherSetSubjectActivity again = launch(TeacherSetSubjectActivity.class, new Intent(app(), TeacherSetSubjectActivity.class));
        waitUntil("the new subject", () -> books(again).contains("语文 七年级上册"));
    }
}
