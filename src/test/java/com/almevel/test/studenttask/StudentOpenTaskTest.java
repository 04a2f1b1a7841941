/*
 * Checks an open task from publication to the kept answer. A teacher publishes a text-only open
 * task, and student2 opens it with a hand-built TaskStudentModel. The student answers with text,
 * two recorded voice clips (one deleted), and a camera photo. Recording reads from a fake
 * microphone source that yields a fixed number of bytes and then nothing. ShadowMediaPlayer is
 * given each clip's length and load delay before a tap plays it. After upload, the server row must
 * read 005 and hold the text, the remaining clip's length and one picture. The student must also
 * be back on the detail page with the comment stars hidden.
 */
package com.almevel.test.studenttask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.almevel.mumu.task.open.student.StudentOpenTaskAneserActivity;
import com.almevel.mumu.task.open.student.StudentOpenTaskDetailActivity;
import com.almevel.mumu_view.view.Mp3PlayerNoSeek;
import com.almevel.mumuclass.lib_common.CameraActivity;
import com.almevel.mumuclass.lib_common.entity.TaskStudentModel;
import com.almevel.template.R;
import com.almevel.test.task.TaskTestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** A student answers an open task (text, voice and a photo) and sees the answer kept. */
public class StudentOpenTaskTest extends TaskTestBase {

    @Test
    public void answeringAnOpenTaskKeepsMyAnswer() throws Exception {
        post("api/task/teacher/open/publishOfEmptyFile", "publisher", "U-T001", "title", "生活中的负数",
                "description", "找一找生活中用到负数的地方。", "classIds", "[{\"classId\":\"C701\"}]", "endTime", "2099-12-31 23:59");
        // If no task has this title, taskId stays null; if several do, the last one wins.
        String taskId = null;
        // The lock on the data object is held while its tasks array is iterated, so no other
        // holder of that lock changes the array meanwhile.
        synchronized (server.data()) {
            for (JsonElement e : server.data().array("tasks")) {
                if ("生活中的负数".equals(e.getAsJsonObject().get("title").getAsString())) taskId = e.getAsJsonObject().get("taskId").getAsString();
            }
        }
        loginAs("student2");
        // The model is built by hand, with type 9 and status 003, and passed under the task extra,
        // instead of being picked from a list.
        TaskStudentModel model = new TaskStudentModel();
        model.setTaskId(taskId);
        model.setTitle("生活中的负数");
        model.setTaskType("9");
        model.setStatus("003");
        StudentOpenTaskDetailActivity detail = launch(StudentOpenTaskDetailActivity.class,
                new Intent(app(), StudentOpenTaskDetailActivity.class).putExtra("task", model));
        TextView title = detail.findViewById(R.id.open_task_title_tv);
        waitUntil("the open task", () -> "生活中的负数".equals(title.getText().toString()));

        detail.findViewById(R.id.stu_open_task_to_work_btn).performClick();
        StudentOpenTaskAneserActivity answer = follow(detail, StudentOpenTaskAneserActivity.class);
        ((EditText) answer.findViewById(R.id.stu_open_task_anwser_word_et)).setText("温度计上零下5度记作-5℃。");
        // A voice answer: the microphone gives 2.5 s of sound (16 kHz mono 16-bit), then silence.
        AtomicInteger sound = new AtomicInteger(80000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The counter drops by the full request even when fewer bytes remain, so it can go
                // negative. For example, with 1000 left and size 4096, 1000 bytes are read and the
                // counter becomes -3096, so the waits test for <= 0, not == 0.
                int read = Math.max(0, Math.min(size, sound.getAndAdd(-size)));
                // Once the bytes are spent, each read sleeps 10 ms, so the recording thread does
                // not spin while the test waits.
                if (read == 0) { // a blocking read waits for the microphone, it does not spin
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        // The interrupt flag is set again so that whoever stops the recording
                        // thread still sees the interrupt.
                        Thread.currentThread().interrupt();
                    }
                }
                return read;
            }
        });
        assertTrue(texts(answer.getWindow().getDecorView()).contains("语音"));
        // The recorder and the video with its delete show only once used.
        assertFalse(answer.findViewById(R.id.record_layout).isShown());
        assertFalse(answer.findViewById(R.id.video_delete_iv).isShown());
        answer.findViewById(R.id.stu_open_task_anwser_voice_btn).performClick();
        answer.findViewById(R.id.btn_start).performClick();
        // Stop is pressed only after every byte has been read, so the clip holds the full 2.5 s.
        waitUntil("the sound taken in", () -> sound.get() <= 0);
        answer.findViewById(R.id.btn_stop).performClick();
        GridView voices = answer.findViewById(R.id.stu_open_task_anwser_voice_gridview);
        waitUntil("the recorded voice", () -> rowTexts(voices).contains("00'02\""));
        // The clip shows 播放; a finger on 播放 plays it, and it shows 停止.
        shadowOf(Looper.getMainLooper()).idle();
        View voice = voices.getChildAt(0);
        assertEquals(R.drawable.icon_voice3, drawableOf(voice.findViewById(R.id.voice_img)));
        // ShadowMediaPlayer needs info registered for a data source before it plays it;
        // MediaInfo(2500, 0) gives a 2500 ms clip that is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((Mp3PlayerNoSeek) voice.findViewById(R.id.player)).audioUrl),
                new ShadowMediaPlayer.MediaInfo(2500, 0));
        fingerTap(voice.findViewById(R.id.voice_img));
        assertEquals(R.drawable.voice_play, drawableOf(voice.findViewById(R.id.voice_img)));
        // A second clip of 3.5 s: each row shows its own length once, and so does the one left after 删除.
        sound.set(112000);
        answer.findViewById(R.id.stu_open_task_anwser_voice_btn).performClick();
        answer.findViewById(R.id.btn_start).performClick();
        waitUntil("the second sound taken in", () -> sound.get() <= 0);
        answer.findViewById(R.id.btn_stop).performClick();
        waitUntil("the second voice", () -> voices.getChildCount() == 2);
        // Each row must hold exactly one text, so a length shown twice in a row fails the check.
        assertEquals(Arrays.asList("00'02\""), texts(voices.getChildAt(0)));
        assertEquals(Arrays.asList("00'03\""), texts(voices.getChildAt(1)));
        // A finger on the first clip while the second is still loading stops the second.
        View loading = voices.getChildAt(1).findViewById(R.id.voice_img);
        // A 1000 ms load delay keeps this clip loading while the first one is tapped. The clock is
        // then advanced 1500 ms, past that delay, so a second clip that was not stopped would have
        // finished loading.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((Mp3PlayerNoSeek) voices.getChildAt(1).findViewById(R.id.player)).audioUrl),
                new ShadowMediaPlayer.MediaInfo(3500, 1000));
        fingerTap(loading);
        fingerTap(voices.getChildAt(0).findViewById(R.id.voice_img));
        advance(1500);
        assertEquals(R.drawable.voice_play, drawableOf(voices.getChildAt(0).findViewById(R.id.voice_img)));
        assertEquals(R.drawable.icon_voice3, drawableOf(loading));
        fingerTap(voices.getChildAt(0).findViewById(R.id.voice_delete_iv));
        waitUntil("the first voice gone", () -> voices.getChildCount() == 1);
        // After the delete, the remaining row is the 3.5 s clip with its own length.
        assertEquals(Arrays.asList("00'03\""), texts(voices.getChildAt(0)));
        // A photo from the camera besides the voice clip.
        answer.findViewById(R.id.stu_open_task_anwser_pic_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camare).performClick();
        // The intent is peeked without being removed, so follow can still start the camera, and
        // the same intent is kept for receiveResult.
        Intent cameraIntent = shadowOf(answer).peekNextStartedActivityForResult().intent;
        CameraActivity camera = follow(answer, CameraActivity.class);
        withText(camera.getWindow().getDecorView(), "\u25CF").performClick();
        // The camera's result code and intent go back to the answer page as the result of the
        // intent that started the camera.
        shadowOf(answer).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // With text, voice and photo, 提交 still shows inside the window, with its size, to a finger.
        View upload = answer.findViewById(R.id.open_task_upload_btn);
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when the view is wholly clipped.
        assertTrue(upload.isShown() && upload.getGlobalVisibleRect(shown));
        // Equal heights mean that no part of the button is cut off.
        assertEquals(upload.getHeight(), shown.height());
        assertTrue(shown.height() > 0 && shown.bottom <= answer.getWindow().getDecorView().getHeight());
        fingerTap(upload);
        // taskId is assigned inside the loop, so the lambda needs this effectively final copy.
        String id = taskId;
        waitUntil("the answer to be kept", () -> "005".equals(row(id, "U-S002").get("status").getAsString()));
        JsonObject kept = row(taskId, "U-S002").getAsJsonObject("openAnswer");
        assertEquals("温度计上零下5度记作-5℃。", kept.get("desc").getAsString());
        // The first kept voice is the 3.5 s clip, since the 2.5 s one was deleted.
        assertEquals("3.5", kept.getAsJsonArray("voices").get(0).getAsJsonObject().get("voiceTime").getAsString());
        assertEquals(1, kept.getAsJsonArray("pictures").size());

        // Back on the task, which waits for the teacher's comment.
        waitUntil("the return to the task", () -> nextStarted(answer) != null);
        StudentOpenTaskDetailActivity again = follow(answer, StudentOpenTaskDetailActivity.class);
        waitUntil("the task again", () -> "生活中的负数".equals(((TextView) again.findViewById(R.id.open_task_title_tv)).getText().toString()));
        assertTrue(answer.isFinishing());
        // No comment from the teacher yet: its stars are hidden with it.
        assertFalse(again.findViewById(R.id.home_work_comment_star).isShown());
    }
}
