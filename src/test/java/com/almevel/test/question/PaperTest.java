/*
 * Drives the saving of a paper. The test clears the basket records and logs in, then opens the
 * chapter question list. saveFirstQuestion puts the first question in the basket, checks the
 * basket's score buttons, fills the save dialog with a name and confirms it. The test then reads
 * the stored pack from the stub server to check its creator, grade and question, and follows the
 * preview into the question group list.
 */
package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.almevel.activity.MainActivity;
import com.almevel.mumu.question.activity.PreviewExercisesActivity;
import com.almevel.mumu.question.activity.QuestionGroupActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Compose a paper from the basket and save it. */
public class PaperTest extends TeacherFlow {

    @Test
    public void theBasketIsSavedAsAPaperAndTheCreatedListOpens() {
        // With the basket records cleared first, the saved paper holds only the question picked
        // below.
        ExercisesGroupingUtils.getInstence().clearRecords();
        MainActivity main = loginTeacher();
        tapQuestionEntry(main, 0);
        TeaCreateExercisesActivity exr = followApp(TeaCreateExercisesActivity.class);
        PreviewExercisesActivity preview = saveFirstQuestion(exr, "正数负数练习");

        // The pack is read from the stub server only after the preview has started its next
        // activity, which marks the end of the save.
        waitUntil("the saved paper", () -> nextStarted(preview) != null);
        JsonObject pack = server.data().find("packs", "packName", "正数负数练习");
        assertEquals("U-T001", SchoolData.str(pack, "creator"));
        // The pack's JSON is the failure message, so a wrong grade shows the whole stored pack.
        assertEquals(pack.toString(), "7", SchoolData.str(pack, "appliedGrade"));
        // The question order info is checked as text, and Q-M1 is the question joined from the
        // first row.
        assertTrue(pack.getAsJsonArray("questionOrderInfos").toString().contains("Q-M1"));
        QuestionGroupActivity group = follow(preview, QuestionGroupActivity.class);
        // A missing type extra falls back to 0, so only an intent that carries 81 passes.
        assertEquals(81, group.getIntent().getIntExtra("type", 0));
    }

    /** Puts the first listed question into the basket, previews it and saves it as a paper of this name. */
    static PreviewExercisesActivity saveFirstQuestion(TeaCreateExercisesActivity exr, String name) {
        RecyclerView list = exr.findViewById(R.id.swipe_target);
        // The adapter fills once the server's questions arrive, and item(list, 0) finds a row only
        // after that.
        waitUntil("the questions", () -> list.getAdapter().getItemCount() > 0);
        ((Button) QuestionPickTest.item(list, 0).findViewById(R.id.btn_consolidate_joined)).performClick();
        // The basket button opens the preview of what the basket holds.
        exr.findViewById(R.id.go_basket_btn).performClick();
        PreviewExercisesActivity preview = follow(exr, PreviewExercisesActivity.class);
        // The basket's score buttons read − and +.
        android.widget.ExpandableListView rows = preview.findViewById(R.id.preview_mListView);
        // The adapter is set and filled after the view exists, so both the null check and the
        // group count are needed before a child row is built.
        waitUntil("the basket", () -> rows.getExpandableListAdapter() != null && rows.getExpandableListAdapter().getGroupCount() > 0);
        // With a null convertView, getChildView builds the first child row of the first group
        // directly, so its buttons are checked without laying out the list.
        android.view.View row = rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows);
        assertEquals(R.drawable.word_minus, drawableOf(row.findViewById(R.id.button_reduce)));
        assertEquals(R.drawable.word_plus, drawableOf(row.findViewById(R.id.button_add)));

        // Submitting opens the save dialog, which is the latest dialog Robolectric has seen.
        preview.findViewById(R.id.preview_submit_bt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> grades = dialog.findViewById(R.id.dialog_save_quesiton_grade_eg);
        AdapterView<?> scopes = dialog.findViewById(R.id.dialog_save_quesiton_scrop_eg);
        // Both pickers are filled from the server, so the test waits for entries in each before it
        // names and confirms the paper.
        waitUntil("the scopes and grades", () -> grades.getAdapter().getCount() > 0 && scopes.getAdapter().getCount() > 0);
        ((EditText) dialog.findViewById(R.id.dialog_save_quesiton_title_et)).setText(name);
        dialog.findViewById(R.id.dialog_save_quesiton_sure_btn).performClick();
        // The preview is returned rather than what it starts, so the caller can wait for that
        // start itself.
        return preview;
    }
}
