/*
 * Tests of the open-task review screens. The main test publishes a task and posts a student's
 * answer: the student's clip is uploaded first, then the answer names the key it was given. It
 * then walks the teacher from the task detail to the answer page and the comment screen, checks
 * the comment on the server row, and sees it on the student's own screen. The other tests cover
 * narrower cases: a recorder closed with back, a closed comment screen leaving the global activity
 * list, and deleting from a voice adapter after an earlier item was removed.
 */
package com.almevel.test.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.mumu.task.open.adapter.VoicePlayerAdapter;
import com.almevel.mumu.task.open.student.StudentOpenTaskDetailActivity;
import com.almevel.mumu.task.open.teacher.OpenTaskTeacherLookStudentsDetailsActivity;
import com.almevel.mumu.task.open.teacher.TeacherOpenTaskCommentActivity;
import com.almevel.mumu.task.open.teacher.TeacherOpenTaskDetailActivity;
import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.entity.OpenTaskFinishedStudentBean;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.mumuclass.lib_common.entity.UploadResInfo;
import com.almevel.mumuclass.lib_common.utils.upload.QiniuUploadTask;
import com.almevel.template.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The teacher reads a student's open answer and comments on it; the student sees the comment. */
public class TeacherOpenTaskReviewTest extends TaskTestBase {

    @Test
    public void commentingAnOpenAnswerReachesTheStudent() throws Exception {
        // Publishes to class C701 with an end time far ahead, so the task is still open when
        // answered.
        post("api/task/teacher/open/publishOfEmptyFile", "publisher", "U-T001", "title", "生活中的负数",
                "description", "找一找生活中用到负数的地方。", "classIds", "[{\"classId\":\"C701\"}]", "endTime", "2099-12-31 23:59");
        // The new task's id is looked up by its title in what the server stored.
        String taskId = TeacherOpenTaskTest.storedTask("生活中的负数").get("taskId").getAsString();
        // The student's clip goes up to the cloud as the answer screen sends it; the answer names its key.
        loginAs("student2");
        File clip = new File(app().getExternalFilesDir(null), "录音.mp3");
        // The three bytes written here are what the answer page's link must later return.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        UploadResInfo recorded = new UploadResInfo();
        recorded.setFilePath(clip.getPath());
        List<List<String>> keys = new ArrayList<>();
        // The upload reports its keys through the callback; the first key of the first reported
        // list is what the answer names.
        new QiniuUploadTask().uploadFiles(Collections.singletonList(recorded), keys::add);
        waitUntil("the clip uploaded", () -> !keys.isEmpty());
        // The A001 text is what the detail screen later gives as the answer's desc, and the A003
        // entry points at the uploaded key with a voiceTime of 2.5.
        post("api/task/student/open/saveAnswerOfEmptyFile", "studentId", "U-S002", "taskId", taskId,
                "resourceMap", "{\"A001\":[{\"url\":\"温度计上零下5度记作-5℃。\",\"voiceTime\":\"\"}],"
                        + "\"A003\":[{\"url\":\"" + keys.get(0).get(0) + "\",\"voiceTime\":\"2.5\"}]}");

        loginAs("teacher");
        // Clearing the static detail makes the wait below depend on this launch's load.
        TeacherOpenTaskDetailActivity.taskDetail = null;
        TeacherOpenTaskDetailActivity detail = launch(TeacherOpenTaskDetailActivity.class,
                new Intent(app(), TeacherOpenTaskDetailActivity.class).putExtra("taskId", taskId));
        // Waits until the one finished student and that student's open answer have both loaded,
        // not just the detail.
        waitUntil("who handed in", () -> TeacherOpenTaskDetailActivity.taskDetail != null
                && TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents() != null
                && TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents().size() == 1
                && TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents().get(0).getStudentOpenAnswer() != null);
        OpenTaskFinishedStudentBean handedIn = TeacherOpenTaskDetailActivity.taskDetail.getFinishedStudents().get(0);
        assertEquals("U-S002", handedIn.getStudentId());
        assertEquals("温度计上零下5度记作-5℃。", handedIn.getStudentOpenAnswer().getDesc());
        // The remaining two students are listed as not having handed in.
        assertEquals(2, TeacherOpenTaskDetailActivity.taskDetail.getNoFinishedStudent().size());

        // The student's row opens the answer, whose page opens the comment screen with that student.
        waitUntil("the students' list", () -> detail.findViewById(R.id.open_task_teacher_completed_lv) != null
                && ((ListView) detail.findViewById(R.id.open_task_teacher_completed_lv)).getAdapter() != null);
        ListView students = detail.findViewById(R.id.open_task_teacher_completed_lv);
        // The list is tapped only after all three rows have been laid out.
        waitUntil("the students' rows", () -> students.getChildCount() == 3);
        // The players the answer's rows make, to hear what becomes of the clip's one.
        List<android.media.MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The first row is the student who handed in.
        fingerTap(students.getChildAt(0));
        OpenTaskTeacherLookStudentsDetailsActivity answer = follow(detail, OpenTaskTeacherLookStudentsDetailsActivity.class);
        waitUntil("the answer", () -> texts(answer.findViewById(R.id.content_layout)).contains("温度计上零下5度记作-5℃。"));
        // The student's clip shows under the answer, and a finger on it plays it.
        GridView voices = answer.findViewById(R.id.stu_open_task_audio_gridview);
        waitUntil("the student's clip", () -> voices.isShown() && voices.getChildCount() == 1);
        View voice = voices.getChildAt(0);
        // The row is as tall as its bubble and the 删除 below it, not a tall blank.
        assertTrue(voice.getHeight() <= voice.findViewById(R.id.content).getHeight() + voice.findViewById(R.id.voice_delete_iv).getHeight());
        String link = ((Mp3PlayerNoSeek) voice.findViewById(R.id.player)).audioUrl;
        assertEquals("\1\2\3", get(link)); // the player's link fetches the student's clip
        // 2500 ms matches the answer's voiceTime of 2.5, with no load delay. It must be registered
        // before the tap, since the player reads it when it opens the link.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(2500, 0));
        fingerTap(voice.findViewById(R.id.content));
        assertEquals(R.drawable.voice_play, drawableOf(voice.findViewById(R.id.voice_img)));
        // get() throws if no collected player was started, so the tap must have started exactly
        // the clip's player.
        android.media.MediaPlayer playing = players.stream().filter(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED).findFirst().get();
        // Not yet commented: 暂无评价, and no comment block (its stars) below it.
        assertTrue(texts(answer.findViewById(R.id.content_layout)).contains("暂无评价"));
        // The stars are part of the comment block, hidden until a comment exists.
        assertFalse(answer.findViewById(R.id.home_work_comment_star).isShown());
        // 分享报告 opens the share board, whose own button copies the link.
        answer.findViewById(R.id.textbtn).performClick();
        assertTrue(rowTexts(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).contains("复制"));
        // The share dialog is dismissed so it doesn't stay as the latest dialog over the screens
        // that follow.
        ShadowDialog.getLatestDialog().dismiss();
        answer.findViewById(R.id.comment_btn).performClick();
        TeacherOpenTaskCommentActivity comment = follow(answer, TeacherOpenTaskCommentActivity.class);
        ((EditText) comment.findViewById(R.id.memo_text)).setText("举例准确，表达清楚。");
        comment.findViewById(R.id.submit_bt).performClick();
        waitUntil("the comment", () -> row(taskId, "U-S002").has("openComment"));
        JsonObject kept = row(taskId, "U-S002").getAsJsonObject("openComment");
        assertEquals("举例准确，表达清楚。", kept.get("desc").getAsString());
        // The test sets no stars, yet the stored score is "5".
        assertEquals("5", kept.get("score").getAsString());
        waitUntil("the comment screen to close", comment::isFinishing);
        // The answer's page is made again with the comment; the clip's row left with the old one, and so did its player.
        waitUntil("the page with the comment", () -> texts(answer.findViewById(R.id.content_layout)).contains("举例准确，表达清楚。"));
        // The player started from the old row has been released (END) by the time the page shows
        // the comment.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());

        // The student now sees the answer with the comment.
        loginAs("student2");
        TaskStudentModel model = new TaskStudentModel();
        model.setTaskId(taskId);
        // The model needs only the task id and type for the student's detail screen to load this
        // task.
        model.setTaskType("9");
        StudentOpenTaskDetailActivity mine = launch(StudentOpenTaskDetailActivity.class,
                new Intent(app(), StudentOpenTaskDetailActivity.class).putExtra("task", model));
        TextView memo = mine.findViewById(R.id.memo_text);
        waitUntil("the teacher's comment", () -> "举例准确，表达清楚。".equals(memo.getText().toString()));
        // The student's own answer stays visible alongside the comment.
        assertTrue(mine.findViewById(R.id.open_task_answer_content_layout).getVisibility() == android.view.View.VISIBLE);
    }

    /**
     * Starts the recorder, closes it with back while it records, then lets the full allowed time
     * pass. No voice may be added to the list afterwards.
     */
    @Test
    public void aRecordingClosedWithBackIsNotTakenLater() {
        loginAs("teacher");
        TeacherOpenTaskCommentActivity comment = launch(TeacherOpenTaskCommentActivity.class,
                new Intent(app(), TeacherOpenTaskCommentActivity.class).putExtra("bean", new OpenTaskFinishedStudentBean()));
        // Each read hands out up to `size` bytes until the 32 000-byte counter runs out, then 0.
        // With 4096-byte reads, seven full reads leave 3328, the eighth returns 3328, and every
        // read after returns 0.
        java.util.concurrent.atomic.AtomicInteger sound = new java.util.concurrent.atomic.AtomicInteger(32000);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return Math.max(0, Math.min(size, sound.getAndAdd(-size)));
            }
        });
        fingerTap(comment.findViewById(R.id.bt_speech));
        android.app.Dialog record = ShadowDialog.getLatestDialog();
        fingerTap(record.findViewById(R.id.btn_start));
        // Back is pressed only after the whole sound has been read, so the recorder holds data
        // when it is closed.
        waitUntil("the sound taken in", () -> sound.get() <= 0);
        // Back closes the recorder while it records; then the five minutes it allows go by.
        record.onBackPressed();
        assertFalse(record.isShowing());
        // 301 000 ms is just over the five minutes the recorder allows.
        advance(301000);
        // The voice list's adapter still has no items.
        assertEquals(0, ((GridView) comment.findViewById(R.id.open_task_voice_list)).getAdapter().getCount());
    }

    @Test
    public void aClosedCommentScreenLeavesTheActivityList() {
        loginAs("teacher");
        // A controller is kept so the test can drive destruction after the back tap finishes the
        // screen.
        org.robolectric.android.controller.ActivityController<TeacherOpenTaskCommentActivity> c = Robolectric.buildActivity(
                TeacherOpenTaskCommentActivity.class,
                new Intent(app(), TeacherOpenTaskCommentActivity.class).putExtra("bean", new OpenTaskFinishedStudentBean())).setup();
        fingerTap(c.get().findViewById(R.id.menu_back));
        assertTrue(c.get().isFinishing());
        // finish alone doesn't run the later lifecycle steps here; the controller drives pause,
        // stop and destroy.
        c.pause().stop().destroy();
        // Once destroyed, the screen must no longer be held in the global activity list.
        assertFalse(com.almevel.mumuclass.lib_common.base.GlobalVariable.getInstance().getActivitiyList().contains(c.get()));
    }

    @Test
    public void aVoiceKeptInItsRowAfterAnEarlierOneIsDeletedIsTheOneDeleted() {
        List<UploadResInfo> voices = new ArrayList<>();
        // Two voices, each with date "3", stored under the app's external files directory.
        for (String name : new String[]{"点评1.mp3", "点评2.mp3"}) {
            UploadResInfo voice = new UploadResInfo();
            voice.setFilePath(new File(app().getExternalFilesDir(null), name).getPath());
            voice.setDate("3");
            voices.add(voice);
        }
        // A plain activity gives the adapter and GridView a context; no screen of the app is
        // needed.
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        VoicePlayerAdapter adapter = new VoicePlayerAdapter(screen, voices);
        adapter.setShowDelete(true);
        // The delete listener removes by the position it is given, so the row must report its
        // current position.
        adapter.setDeleteListener(position -> voices.remove(position));
        GridView list = new GridView(screen);
        // The row is first bound to position 1.
        View row = adapter.getView(1, null, list);
        voices.remove(0); // the first voice deleted; the second one's row now shows it first
        // The same row is rebound to position 0. If it still reported position 1, remove(1) on a
        // one-item list would throw instead of emptying it.
        adapter.getView(0, row, list);
        row.findViewById(R.id.voice_delete_iv).performClick();
        assertTrue(voices.isEmpty());
    }
}
