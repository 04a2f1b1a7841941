/*
 * Opens the first question of the chapter list in its detail screen and checks two flows against
 * the stub server. In the error report, the ticked flags are kept by the server as "1" or "0"
 * together with the memo. In the favourite and share flow, the test checks the detail layout and
 * that a tap turns 收藏 into 已收藏 with the question stored under the teacher. It also checks that a
 * school share is stored with its type, and that afterwards the share entry offers only the prompt
 * to undo it.
 */
package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.mumu.question.activity.ChoosingExercisesLookDetailsActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumu.question.activity.TeaErrorCorrectionActivity;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Question detail and error report; favouriting or sharing a question. */
public class QuestionDetailTest extends TeacherFlow {

    /**
     * Each test starts from a fresh login and ends on the detail screen of the first listed
     * question, which the server lookups below find as Q-M1.
     */
    private ChoosingExercisesLookDetailsActivity openFirstQuestion() {
        MainActivity main = loginTeacher();
        tapQuestionEntry(main, 0);
        TeaCreateExercisesActivity exr = followApp(TeaCreateExercisesActivity.class);
        RecyclerView list = exr.findViewById(R.id.swipe_target);
        waitUntil("the questions", () -> list.getAdapter().getItemCount() > 0);
        // Tapping the row itself, not its join button, opens the detail screen.
        QuestionPickTest.item(list, 0).performClick();
        return follow(exr, ChoosingExercisesLookDetailsActivity.class);
    }

    @Test
    public void anErrorReportOnAQuestionIsKeptByTheServer() {
        ChoosingExercisesLookDetailsActivity detail = openFirstQuestion();
        detail.findViewById(R.id.start_error_tv).performClick();
        TeaErrorCorrectionActivity report = follow(detail, TeaErrorCorrectionActivity.class);
        assertTrue("nothing checked, nothing to send", !report.findViewById(R.id.error_correction_submit_bt).isEnabled());
        ((CheckBox) report.findViewById(R.id.error_daan)).setChecked(true);
        ((EditText) report.findViewById(R.id.error_correction_et)).setText("答案应为C");
        report.findViewById(R.id.error_correction_submit_bt).performClick();

        // The report screen finishes once the submit is done, so the toast and the stored record
        // are read only after isFinishing holds.
        waitUntil("the report", report::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject kept = server.data().find("questionCorrections", "questionId", "Q-M1");
        // Only the answer box was ticked, so answerError is "1" and stemError "0". Both flags are
        // stored as strings.
        assertEquals("1", SchoolData.str(kept, "answerError"));
        assertEquals("0", SchoolData.str(kept, "stemError"));
        assertEquals("答案应为C", SchoolData.str(kept, "memo"));
    }

    @Test
    public void aQuestionIsFavouritedAndSharedWithTheSchool() {
        ChoosingExercisesLookDetailsActivity detail = openFirstQuestion();
        TextView collect = detail.findViewById(R.id.collect_Tv);
        assertEquals("收藏", collect.getText().toString());
        // 标记错题 is the wrong book's; the question bank shows its bar instead.
        assertFalse(detail.findViewById(R.id.xc_tv).isShown());
        // The key's letter stands right of 答案：, on its line.
        TextView label = detail.findViewById(R.id.exercise_answer_left_tv), key = detail.findViewById(R.id.exercise_answer_tv);
        // The key is filled in after the question loads, so the layout check waits for it.
        waitUntil("the key", () -> "C".equals(key.getText().toString()));
        assertTrue(leftOfOnRow(label, key));
        fingerTap(collect);
        waitUntil("the favourite", () -> "已收藏".equals(collect.getText().toString()));
        // Favourites are stored per user id, and U-T001 is the seeded teacher, as in the other
        // server lookups.
        JsonArray favourites = server.data().object("questionFavorites").getAsJsonArray("U-T001");
        assertTrue(SchoolData.contains(favourites, "Q-M1"));

        detail.findViewById(R.id.shareTv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // share_xiaoben_parent picks the school share, which the server then stores with the
        // shareType schoolShared.
        share.findViewById(R.id.share_xiaoben_parent).performClick();
        share.findViewById(R.id.submit_btn).performClick();
        // The dialog closes when the share is done, so the server lookup waits for that.
        waitUntil("the share", () -> !share.isShowing());
        assertEquals("schoolShared", SchoolData.str(server.data().find("questionShares", "questionId", "Q-M1"), "shareType"));

        // Shared once, the share entry asks to take the share back, without the share boxes.
        detail.findViewById(R.id.shareTv).performClick();
        // The second tap opens a different dialog, and its decor view holds the texts checked
        // below.
        View unshare = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The collected texts are the failure message, showing what the dialog did say.
        assertTrue(texts(unshare).toString(), texts(unshare).contains("取消分享后不可恢复，确认取消分享？"));
        // 校本分享 labels the share choice, so its absence shows that the first dialog's boxes are not
        // shown again.
        assertFalse(texts(unshare).contains("校本分享"));
    }
}
