package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.activity.MySubjectHomeActivity;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsDetailsNewActivity;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsListActivity;
import com.almevel.mumuclass.lib_common.CameraActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.google.gson.JsonObject;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs H1 (manage lesson periods) and H3 (lesson-plan photos), from a subject's page. */
public class LessonPeriodTest extends TeacherFlow {

    /** Login, the first subject's page, then its 课时备课 entry. */
    private PrepareLessonsListActivity openPeriods() {
        MainActivity main = loginTeacher();
        // Periods belong to a term: the home page stores the current one (2024, first term)
        // 200 ms after it opens.
        advance(250);
        waitUntil("the school year", () -> "2024".equals(SaveDate.getInstence(app()).getStudyYear()));
        RecyclerView subjects = main.findViewById(R.id.main_home_subject_recylerview);
        waitUntil("the subjects", () -> subjects.getAdapter().getItemCount() > 0);
        QuestionPickTest.item(subjects, 0).performClick();
        MySubjectHomeActivity home = follow(main, MySubjectHomeActivity.class);
        View prepare = home.findViewById(R.id.subject_page_menu3);
        TextView chapter = home.findViewById(R.id.dir_tv);
        waitUntil("the subject's first chapter", () -> prepare.isShown() && "1.1 正数和负数".equals(chapter.getText().toString()));
        prepare.performClick();

        return followApp(PrepareLessonsListActivity.class);
    }

    /** Adds a period through the dialog and waits until the list shows every period the server keeps. */
    private static void addPeriod(PrepareLessonsListActivity periods, String name) {
        periods.findViewById(R.id.add_btn).performClick();
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class, null).setText(name);
        find(dialog, Button.class, "确定").performClick();
        ListView list = periods.findViewById(R.id.lv_lessons);
        waitUntil("the new period", () -> server.data().find("prepares", "prepareName", name) != null
                && list.getAdapter().getCount() == server.data().findAll("prepares", "studyYear", "2024").size());
    }

    @Test
    public void aPeriodAddedToTheSubjectsChapterIsListed() {
        PrepareLessonsListActivity periods = openPeriods();
        addPeriod(periods, "第一课时 认识负数");
        assertEquals("CH-M1-1", SchoolData.str(server.data().find("prepares", "prepareName", "第一课时 认识负数"), "dirId"));
    }

    @Test
    public void aPhotoTakenForTheLessonPlanIsUploadedAndListed() {
        PrepareLessonsListActivity periods = openPeriods();
        ListView list = periods.findViewById(R.id.lv_lessons);
        addPeriod(periods, "第二课时 正负数的意义");
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PrepareLessonsDetailsNewActivity details = follow(periods, PrepareLessonsDetailsNewActivity.class);

        takePhoto(details);
        ListView photos = details.findViewById(R.id.fragment_personal_lessons_list_view);
        waitUntil("the uploaded photo", () -> photos.getAdapter().getCount() == 1);
        JsonObject period = server.data().find("prepares", "prepareName", "第二课时 正负数的意义");
        assertEquals(1, period.getAsJsonArray("pics").size());
    }

    /** 上传 on the lesson-plan page, the camera, one shot, and its result back to the page. */
    private static void takePhoto(PrepareLessonsDetailsNewActivity details) {
        details.findViewById(R.id.textbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camare).performClick();
        Intent cameraIntent = shadowOf(details).peekNextStartedActivityForResult().intent;
        CameraActivity camera = follow(details, CameraActivity.class);
        find(camera.getWindow().getDecorView(), Button.class, "\u25CF").performClick();
        assertTrue(camera.isFinishing());
        shadowOf(details).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void deletingAPeriodAsksFirstOnlyWhenItsLessonPlanWasEdited() {
        PrepareLessonsListActivity periods = openPeriods();
        ListView list = periods.findViewById(R.id.lv_lessons);
        addPeriod(periods, "空课时");
        addPeriod(periods, "有教案的课时");
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PrepareLessonsDetailsNewActivity details = follow(periods, PrepareLessonsDetailsNewActivity.class);
        takePhoto(details);
        waitUntil("the photo", () -> server.data().find("prepares", "prepareName", "有教案的课时")
                .getAsJsonArray("pics").size() == 1);

        // The empty period goes at once.
        deleteRow(periods, list, "空课时");
        waitUntil("the deletion", () -> server.data().find("prepares", "prepareName", "空课时") == null);

        // The one with a photo asks; declining keeps it, confirming deletes it.
        int asked = shownAlerts();
        deleteRow(periods, list, "有教案的课时");
        waitUntil("the question", () -> shownAlerts() == asked + 1);
        alert(asked).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(server.data().find("prepares", "prepareName", "有教案的课时") != null);
        deleteRow(periods, list, "有教案的课时");
        waitUntil("the question again", () -> shownAlerts() == asked + 2);
        alert(asked + 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", () -> server.data().find("prepares", "prepareName", "有教案的课时") == null
                && list.getAdapter().getCount() == server.data().findAll("prepares", "studyYear", "2024").size());
    }

    private static int shownAlerts() {
        int n = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AlertDialog) n++;
        return n;
    }

    private static AlertDialog alert(int index) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && index-- == 0) return (AlertDialog) d;
        }
        throw new AssertionError("no question " + index);
    }

    /** Long-presses the period's row and takes 从列表中删除该课时. */
    private static void deleteRow(PrepareLessonsListActivity periods, ListView list, String name) {
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (find(v, TextView.class, name) != null) row = i;
        }
        assertTrue("no row " + name, row >= 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
