/*
 * Tests the student's wrong-question book through its screens on the test server. Each test first
 * has a student hand in TASK-1 with chosen answers, then opens the book for subject "2". The tests
 * cover listing and opening a question, filtering by type, redoing picked questions, marking a
 * question and adding a note, switching subjects, downloading picked questions as a PDF, the
 * download settings and pull to refresh. Rows are read through the list's adapter, with the header
 * rows skipped. Results are checked both on screen and in the data the server stored.
 */
package com.almevel.test.wrong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumu.question.activity.ChoosingExercisesLookDetailsActivity;
import com.almevel.mumu.student.task.task.StudentTaskDetailActivity;
import com.almevel.mumu.student.task.wrong.StuErrorExercisesActivity;
import com.almevel.mumu.student.task.wrong.StudentTaskWrongActivity;
import com.almevel.mumu.wrong.activity.DownloadPreviewActivity;
import com.almevel.mumu.wrong.activity.StudentWrongActivity;
import com.almevel.mumu.wrong.activity.StudentWrongDownloadSettingActivity;
import com.almevel.mumu.wrong.activity.WrongFilterActivity;
import com.almevel.mumuclass.lib_common.entity.QuestionFilterBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.template.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A student's wrong-question book, filled by the answers handed in for TASK-1. */
public class StudentWrongBookTest extends WrongTestBase {

    /**
     * setup() takes the book through create, start, resume and visible, so its first request for
     * the list goes out before the test waits.
     */
    private static ActivityController<StudentWrongActivity> openBook() {
        ActivityController<StudentWrongActivity> c = Robolectric.buildActivity(StudentWrongActivity.class,
                new Intent(app(), StudentWrongActivity.class).putExtra("subjectId", "2").putExtra("subjectName", "数学"));
        c.setup();
        return c;
    }

    private static ListView list(StudentWrongActivity book) {
        return ((PullToRefreshListView) book.findViewById(R.id.student_wrong_listview)).getRefreshableView();
    }

    /**
     * Keeps the adapter's order; tests that don't rely on that order sort the result first.
     */
    private static List<String> ids(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++) {
            out.add(((ResQuestionListBean) list.getAdapter().getItem(i)).getQuestionId());
        }
        return out;
    }

    /** Ticks a row's "join" button, as a person picks questions for a redo or a download. */
    private static void pick(ListView list, int row) {
        // Row 0 is the first data row, so the header count is added to reach its adapter position.
        int position = list.getHeaderViewsCount() + row;
        // The button is clicked on a row view built fresh from the adapter, not on one the list
        // has laid out.
        View v = list.getAdapter().getView(position, null, list);
        v.findViewById(R.id.btn_consolidate_joined).performClick();
    }

    @Test
    public void myBookListsTheQuestionsIAnsweredWronglyAndOpensOne() {
        handIn("student1", "U-S001", "TASK-1", "A", "B", "5a", null);
        StudentWrongActivity book = openBook().get();
        assertTrue(texts(book.getWindow().getDecorView()).contains("数学错题本"));
        ListView list = list(book);
        waitUntil("the wrong questions", () -> rows(list) == 2);
        // student1 got Q-M1 wrong and left Q-M4 empty. The ids are sorted because the list's order
        // is not what this test checks.
        assertEquals(List.of("Q-M1", "Q-M4"), ids(list).stream().sorted().collect(java.util.stream.Collectors.toList()));

        // The first data row sits right after the headers.
        click(list, list.getHeaderViewsCount());
        ChoosingExercisesLookDetailsActivity detail = follow(book, ChoosingExercisesLookDetailsActivity.class);
        waitUntil("the question's record", () -> texts(detail.getWindow().getDecorView()).contains("有理数课后练习"));
        // The detail screen shows a single question body.
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.exserciseBodyView)).getChildCount());
        // The question bank's bar (收藏, 纠错, 删除, 选入) is hidden for the student's book.
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertFalse(shown.toString(), shown.contains("纠错") || shown.contains("删除") || shown.contains("收藏"));
    }

    @Test
    public void filteringByQuestionTypeLeavesOnlyThatType() {
        handIn("student1", "U-S001", "TASK-1", "A", "B", "5a", null);
        ActivityController<StudentWrongActivity> c = openBook();
        ListView list = list(c.get());
        waitUntil("the wrong questions", () -> rows(list) == 2);

        c.get().findViewById(R.id.student_wrong_select_tv).performClick();
        WrongFilterActivity filter = follow(c.get(), WrongFilterActivity.class);
        AdapterView<?> types = filter.findViewById(R.id.student_wrong_filter_type_gv);
        AdapterView<?> years = filter.findViewById(R.id.student_wrong_filter_year_gv);
        // The screen takes no tap before the school years are in.
        waitUntil("the question types and years", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3
                && years.getAdapter().getCount() > 0);
        // Finds the position of the type named 单选题 among the three offered.
        int single = -1;
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("单选题".equals(((com.almevel.mumu_view.wrong.modle.WrongQuestionType) types.getAdapter().getItem(i)).getQuestionTypeName())) single = i;
        }
        click(types, single);
        filter.findViewById(R.id.student_wrong_filter_sure_btn).performClick();
        // Confirming closes the filter screen straight away.
        assertTrue(filter.isFinishing());

        // The filtered list is waited for only after the book is paused and resumed.
        c.pause().resume();
        // Of Q-M1 and Q-M4, only Q-M1 is left, so it is the single-choice one.
        waitUntil("the filtered list", () -> rows(list) == 1);
        assertEquals(List.of("Q-M1"), ids(list));
    }

    @Test
    public void redoingChosenQuestionsOpensANewTaskOfThem() {
        // student2 got Q-M2 and Q-M3 wrong and left Q-M4 empty: three rows.
        handIn("student2", "U-S002", "TASK-1", "C", "A", "x", null);
        StudentWrongActivity book = openBook().get();
        ListView list = list(book);
        waitUntil("the wrong questions", () -> rows(list) == 3);
        pick(list, 0);
        pick(list, 1);
        // The ids of the two picked rows, read in list order, which the new task's questionIds
        // must match.
        String first = ids(list).get(0), second = ids(list).get(1);

        book.findViewById(R.id.student_wrong_ct_btn).performClick();
        waitUntil("the redo task", () -> nextStarted(book) != null);
        Intent next = nextStarted(book);
        assertEquals(StudentTaskDetailActivity.class.getName(), next.getComponent().getClassName());
        TaskStudentModel model = (TaskStudentModel) next.getSerializableExtra("model");
        JsonObject task = lastTask();
        // The screen that opens carries the task the server published last.
        assertEquals(task.get("taskId").getAsString(), model.getTaskId());
        assertEquals("[\"" + first + "\",\"" + second + "\"]", task.get("questionIds").toString());
        // A student's redo goes only to that student.
        assertEquals(1, task.getAsJsonArray("receivers").size());
        assertEquals("U-S002", row(model.getTaskId(), "U-S002").get("studentId").getAsString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void markingAQuestionMasteredAndAddingANote() {
        // student3's answers leave at least two wrong questions.
        handIn("student3", "U-S003", "TASK-1", "A", "A", "5a", null);
        ActivityController<StudentWrongActivity> c = openBook();
        ListView list = list(c.get());
        waitUntil("the wrong questions", () -> rows(list) >= 2);
        // Kept so the list can later be shown to have lost exactly one row.
        int before = rows(list);
        String id = ids(list).get(0);
        // Opens the first data row, the question whose id was just read.
        click(list, list.getHeaderViewsCount());
        ChoosingExercisesLookDetailsActivity detail = follow(c.get(), ChoosingExercisesLookDetailsActivity.class);
        waitUntil("the question's record", () -> texts(detail.getWindow().getDecorView()).contains("有理数课后练习"));

        // The note dialog's 关闭 (it reads so) closes it at a finger's tap.
        detail.findViewById(R.id.exercise_remark_layout).performClick();
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.wrong_remark_close_img);
        // The close control is checked by its drawable, since it is an image.
        assertEquals(R.drawable.word_close, drawableOf(close));
        fingerTap(close);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.exercise_remark_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A note as long as the dialog takes (300 characters) leaves 确定 and 取消 whole in the window.
        String note = "符号看错了，".repeat(50);
        ((EditText) dialog.findViewById(R.id.wrong_remark_et)).setText(note);
        // Gives the dialog time to lay out again around the long text.
        advance(100);
        for (String word : new String[]{"确定", "取消"}) {
            View button = withText(dialog.getWindow().getDecorView(), word);
            assertTrue(word, button != null && wholeInWindow(button));
        }
        fingerTap(dialog.findViewById(R.id.wrong_remark_sure_btn));
        // The note counts as saved once the server's stored mark for this question has a remark.
        waitUntil("the note", () -> mark("U-S003", id) != null && mark("U-S003", id).has("remark"));
        assertEquals(note, mark("U-S003", id).get("remark").getAsString());

        detail.findViewById(R.id.xc_tv).performClick();
        // The mark button hides itself once the mark is saved.
        waitUntil("the mark", () -> detail.findViewById(R.id.xc_tv).getVisibility() == View.GONE);
        // "001" is the status the mark stores; the book lists it no more.
        assertEquals("001", mark("U-S003", id).get("status").getAsString());
        c.pause().resume();
        // The list shrinks by one after the book comes back.
        waitUntil("the list without it", () -> rows(list) == before - 1);
        assertFalse(ids(list).contains(id));
    }

    /** On the book of wrong questions outside class, picking a subject asks for that subject's questions. */
    @Test
    public void pickingASubjectAsksForThatSubjectsQuestions() {
        // The route handler adds to this list while waitUntil reads it; a copy-on-write list lets
        // both touch it without locking.
        List<String> asked = new CopyOnWriteArrayList<>();
        // Records each request's subjectId and answers with an empty list.
        server.route("api/task/student/wrongQuestion/selectTasks", r -> {
            asked.add(String.valueOf(r.param("subjectId")));
            return new com.google.gson.JsonArray();
        });
        loginAs("student1");
        StuErrorExercisesActivity book = launch(StuErrorExercisesActivity.class,
                new Intent(app(), StuErrorExercisesActivity.class).putExtra("isNotClass", true));
        TextView subject = book.findViewById(R.id.error_subject_tv);
        // Waits for both the subject label and the book's first request, so only later requests
        // count below.
        waitUntil("the subjects and the first list", () -> subject.getText().length() > 0 && !asked.isEmpty());

        subject.performClick();
        ListView items = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.modul_class_select_date_listview);
        // The value of the popup's first item is the subject id the next request should carry.
        String subjectId = ((com.almevel.mumu_view.dialog.FilterPopup.FilterItem) items.getAdapter().getItem(0)).getValue();
        // Only requests after this count, since the first list was already asked for.
        int before = asked.size();
        items.performItemClick(null, 0, 0);
        waitUntil("the subject's list", () -> asked.size() > before);
        // The newest request is the one the subject pick sent.
        assertEquals(subjectId, asked.get(asked.size() - 1));
    }

    /** student3 hands in TASK-1, picks the first wrong question in the book and downloads it under the given title. */
    private DownloadPreviewActivity previewOfFirstQuestion(String title) {
        handIn("student3", "U-S003", "TASK-1", "A", "A", "5a", null);
        StudentWrongActivity book = openBook().get();
        ListView list = list(book);
        waitUntil("the wrong questions", () -> rows(list) >= 2);
        // Picks the first data row only.
        pick(list, 0);
        book.findViewById(R.id.student_wrong_down_btn).performClick();
        // Tapping download opens the title dialog, which the latest dialog is taken to be.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_download_title_et)).setText(title);
        dialog.findViewById(R.id.dialog_download_sure_btn).performClick();
        return follow(book, DownloadPreviewActivity.class);
    }

    @Test
    public void downloadingChosenQuestionsGivesAPdfToShare() throws Exception {
        DownloadPreviewActivity preview = previewOfFirstQuestion("数学错题一");
        waitUntil("the PDF", () -> texts(preview.getWindow().getDecorView()).contains("数学错题一.pdf"));
        File pdf = new File(com.almevel.mumuclass.lib_common.utils.FileUtil.getDownLoadPath(), "数学错题一.pdf");
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 turns each byte into one char, so the file's text markers can be searched as
        // a string.
        String text = new String(bytes, "ISO-8859-1");
        assertTrue(text.startsWith("%PDF-1.4") && text.trim().endsWith("%%EOF"));
        // The title is searched for in the form hex() gives it, four hex digits per character.
        assertTrue("the title is written", text.contains(hex("数学错题一")));
        // One question gives one page, counted in both the preview text and the PDF's /Count
        // entry.
        assertTrue("the preview counts the pages", texts(preview.getWindow().getDecorView()).contains("共1页") && text.contains("/Count 1 "));

        preview.findViewById(R.id.download_send_pc_btn).performClick();
        // With no QQ package installed, sending only shows this toast.
        assertEquals("请安装手机QQ后重试", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Once the package is registered, the same tap starts a share intent instead.
        shadowOf(app().getPackageManager()).installPackage(qq);
        preview.findViewById(R.id.download_send_pc_btn).performClick();
        Intent share = nextStarted(preview);
        assertNotNull(share);
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", share.getComponent().getClassName());
        // The PDF is handed over as a file Uri in EXTRA_STREAM.
        assertEquals(Uri.fromFile(pdf), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** The page size chosen once stays when the settings are opened again and confirmed untouched; reset shows the defaults. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void theDownloadSettingsKeepTheChosenPageSizeUntilReset() {
        DownloadPreviewActivity preview = previewOfFirstQuestion("数学错题二");

        // First visit: B5 is chosen and confirmed.
        StudentWrongDownloadSettingActivity settings = openSettings(preview);
        fingerTap(withText(settings.findViewById(R.id.page_size_gv), "B5"));
        fingerTap(settings.findViewById(R.id.student_wrong_download_setting_filter_sure_btn));
        // Second visit: confirmed without any change.
        settings = openSettings(preview);
        fingerTap(settings.findViewById(R.id.student_wrong_download_setting_filter_sure_btn));
        settings = openSettings(preview);
        // Third visit: position 1, B5, is still selected.
        assertTrue("B5 is still chosen", pageSize(settings, 1).isSelected());
        fingerTap(settings.findViewById(R.id.student_wrong_download_setting_filter_reset_btn));
        // After reset, position 0, A4, is selected and B5 is not.
        assertTrue("reset shows A4", pageSize(settings, 0).isSelected());
        assertFalse(pageSize(settings, 1).isSelected());
    }

    /**
     * Reaches the settings by tapping the text 设置 on the preview screen.
     */
    private static StudentWrongDownloadSettingActivity openSettings(DownloadPreviewActivity preview) {
        fingerTap(withText(preview.getWindow().getDecorView(), "设置"));
        return follow(preview, StudentWrongDownloadSettingActivity.class);
    }

    private static QuestionFilterBean pageSize(StudentWrongDownloadSettingActivity settings, int position) {
        return (QuestionFilterBean) ((AdapterView<?>) settings.findViewById(R.id.page_size_gv)).getAdapter().getItem(position);
    }

    /**
     * Writes each UTF-16 char as four uppercase hex digits; for example 'A' (0x41) gives "0041".
     */
    private static String hex(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) b.append(String.format("%04X", (int) ch));
        return b.toString();
    }

    /** Pulling the wrong-question book's list down refreshes it, and the pull ends. */
    @Test
    public void pullingTheListDownRefreshesItAndEnds() {
        StudentTaskWrongActivity book = launch(StudentTaskWrongActivity.class, new Intent(app(), StudentTaskWrongActivity.class));
        PullToRefreshListView list = book.findViewById(R.id.wrong_listview);
        List<PullToRefreshBase.State> states = new ArrayList<>();
        // Records every pull state the list passes through.
        list.setOnPullEventListener((view, state, direction) -> states.add(state));
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(list.getGlobalVisibleRect(shown));
        // The drag starts 5 px below the list's top and moves 595 px down, far enough to start a
        // refresh.
        fingerDrag(book.getWindow().getDecorView(), shown.centerX(), shown.top + 5, shown.top + 600);
        assertTrue(states.toString(), states.contains(PullToRefreshBase.State.REFRESHING));
        // The list must have left the refreshing state by the time the drag returns.
        assertFalse(list.isRefreshing());
        assertEquals(3, rows(list.getRefreshableView()));
    }
}
