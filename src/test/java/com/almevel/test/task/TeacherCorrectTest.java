/*
 * Robolectric tests of the teacher's marking screens. Each test posts a student's answer file to
 * the server, logs in as the teacher and drives the screens with taps and synthetic touch strokes.
 * It then checks both the widgets and the answer rows the server keeps. ShadowMediaPlayer media
 * info, registered per clip URL, sets each recording's length and load delay, and `advance` moves
 * the clock that plays them. `correctARecording` stores the marking screen's controller in
 * `correcting`, so a test can later drive its destruction.
 */
package com.almevel.test.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.almevel.mumu.task.TeacherCorrectActivity;
import com.almevel.mumu.task.TeacherTaskDetailActivity;
import com.almevel.mumu.task.fragment.TeaCorrectingExercisesFragment;
import com.almevel.mumu.task.fragment.TeaCorrectingStudentFragment;
import com.almevel.mumu.task.view.canvasview.CorrectingDialog;
import com.almevel.mumu.task.view.canvasview.PathListener;
import com.almevel.mumu.task.view.canvasview.SerializablePath;
import com.almevel.mumu.task.view.canvasview.TouchPathHandler;
import com.almevel.template.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The teacher marks students' photographed answers by student (drawing a comment) and by question, until all are marked. */
@Config(shadows = ShadowGlTextureLimit.class, instrumentedPackages = "com.almevel.mumuclass.lib_common.utils.ImageLoader")
public class TeacherCorrectTest extends TaskTestBase {

    /**
     * Covers both marking modes on one student's photo answer. In by-student mode it checks the
     * full mark, then the drawing tools and saving a drawn comment. In by-question mode it checks
     * the second student's wrong mark, then that both students show as marked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo decoded and drawn
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void markingPhotoAnswersByStudentAndByQuestionKeepsTheScores() throws Exception {
        // student1 hands in TASK-1 with a photo (600×800) for the subjective question Q-M4.
        Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes compress produce real JPEG bytes from the gray 600×800
        // bitmap, which the screen later decodes.
        photo.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Q-M1 carries a chosen option and Q-M4 only its time; the photo travels as the request's
        // file part.
        postFile("api/task/student/saveAnswer", "Q-M4.jpg", jpeg.toByteArray(),
                "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S001\",\"answerList\":["
                        + "{\"questionId\":\"Q-M1\",\"chooseAnswer\":\"C\",\"usedTime\":20},"
                        + "{\"questionId\":\"Q-M4\",\"usedTime\":90}]}");
        loginAs("teacher");
        // The screen opens with type 1. The by-student check later waits on `page.type == 1`
        // together with the student list.
        TeacherCorrectActivity page = launch(TeacherCorrectActivity.class, new Intent(app(), TeacherCorrectActivity.class)
                .putExtra("taskId", "TASK-1").putExtra("packageId", "PK-M1").putExtra("type", 1));
        // The marking button exists only after the answers have loaded, so the test waits for it
        // instead of reading it at once.
        waitUntil("the answers to mark", () -> page.findViewById(R.id.tea_correcting_correct_bt) != null);
        assertEquals("U-S001", page.getCurrentStudent().getStudentId());
        Button full = page.findViewById(R.id.tea_correcting_correct_bt);
        // The full-mark label shows the same 10 that the server's row records as the score once it
        // is tapped.
        assertTrue(full.getText().toString(), full.getText().toString().contains("10"));

        full.performClick();
        waitUntil("the mark", () -> answer(row("TASK-1", "U-S001"), "Q-M4").get("corrected").getAsBoolean());
        JsonObject q4 = answer(row("TASK-1", "U-S001"), "Q-M4");
        assertEquals(10f, q4.get("score").getAsFloat(), 0f);
        assertTrue(q4.get("right").getAsBoolean());

        // 批注 opens the drawing dialog over the whole photo (drawn across the screen's width); its tools take a
        // finger, and 保存 hands the drawing to the page, which uploads it as the comment.
        waitUntil("the photo", () -> ((ImageView) page.findViewById(1001)).getDrawable() != null);
        fingerTap(page.findViewById(R.id.tea_correcting_pizhu));
        CorrectingDialog annotate = (CorrectingDialog) ShadowDialog.getLatestDialog();
        View canvas = annotate.findViewById(R.id.paintView);
        Rect shown = new Rect();
        int screenWidth = app().getResources().getDisplayMetrics().widthPixels;
        // At w360dp xhdpi the screen is 720 px wide, so a 600×800 photo scaled to that width needs
        // at least 720 × 800 / 600 = 960 px of height. The canvas must also be fully visible.
        assertTrue(canvas.getGlobalVisibleRect(shown) && shown.width() == screenWidth
                && shown.height() == canvas.getHeight() && canvas.getHeight() >= screenWidth * 800 / 600);
        // The same list is read after each tool tap, so these assertions depend on getPaths
        // handing back the list the view itself edits.
        List<?> strokes = annotate.paintView.paintView.getPaths();
        draw(canvas);
        assertEquals(1, strokes.size());
        // Undo after one stroke leaves no paths.
        fingerTap(annotate.findViewById(R.id.btn_undo));
        assertTrue(strokes.isEmpty());
        fingerTap(annotate.findViewById(R.id.color_tv));
        fingerTap(annotate.findViewById(R.id.canvas_paint_color_blue));
        assertTrue(((RadioButton) annotate.findViewById(R.id.canvas_paint_color_blue)).isChecked());
        fingerTap(annotate.findViewById(R.id.eraser_tv));
        assertTrue(annotate.findViewById(R.id.eraser_tv).isSelected());
        fingerTap(annotate.findViewById(R.id.pen_tv));
        fingerTap(annotate.findViewById(R.id.pen_tv));
        fingerTap(annotate.findViewById(R.id.pen_big));
        assertTrue(annotate.findViewById(R.id.pen_big).isSelected());
        draw(canvas);
        // Clear empties the paths, just as undo did for the single stroke.
        fingerTap(annotate.findViewById(R.id.clear_tv));
        assertTrue(strokes.isEmpty());
        // A fresh stroke is drawn so that saving has something to upload; the wait below looks for
        // the comment on the server row.
        draw(canvas);
        fingerTap(annotate.findViewById(R.id.savebtn));
        waitUntil("the comment", () -> answer(row("TASK-1", "U-S001"), "Q-M4").has("comments"));

        // student2 hands in a photo too; by question, 第4题 has one of two answers marked and opens the other.
        postFile("api/task/student/saveAnswer", "Q-M4.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9},
                "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S002\",\"answerList\":[{\"questionId\":\"Q-M4\",\"usedTime\":60}]}");
        // Switches to by-question mode.
        page.findViewById(R.id.change_btn).performClick();
        TextView question = page.findViewById(R.id.spinner);
        // Waits both for the label and for the by-question fragment, since the label alone could
        // come from the previous mode.
        waitUntil("the question to mark", () -> "第4题 1/2".contentEquals(question.getText()) && page.getSupportFragmentManager()
                .findFragmentById(R.id.tea_correcting_content) instanceof TeaCorrectingExercisesFragment);
        // The wrong-mark button stores a score of 0 for the second student's answer.
        page.findViewById(R.id.tea_correcting_error_bt).performClick();
        waitUntil("the mark", () -> answer(row("TASK-1", "U-S002"), "Q-M4").get("corrected").getAsBoolean());
        assertEquals(0f, answer(row("TASK-1", "U-S002"), "Q-M4").get("score").getAsFloat(), 0f);
        // The label's count moves from 1/2 to 2/2 once the second answer is marked.
        waitUntil("both marked", () -> "第4题 2/2".contentEquals(question.getText()));

        // Back by student, each student's answers count as marked.
        page.findViewById(R.id.change_btn).performClick();
        // Back in by-student mode, the list must hold both students before their labels are read.
        waitUntil("the students", () -> page.type == 1 && page.correctByStudentList.size() == 2);
        waitUntil("all marked", () -> "李明 1/1".contentEquals(question.getText()));
        // The second entry's label shows one of one marked, like the first.
        assertEquals("张华 1/1", page.correctByStudentList.get(1).toString());
    }

    /**
     * Plays the clip from both the by-question and the by-student fragments.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRecordedAnswerPlaysOnWhileMarked() throws Exception {
        // A load time of 0 lets playback start as soon as 播放 is tapped.
        TeacherCorrectActivity page = correctARecording(0);
        // By question, then by student: 播放 plays the clip on (it stopped at once, 00:00, while the button stood
        // at the screen's left edge, where the player takes its page for one swiped away).
        for (Class<?> view : new Class<?>[] {TeaCorrectingExercisesFragment.class, TeaCorrectingStudentFragment.class}) {
            // change_btn is tapped only when the wanted fragment isn't already shown, so the loop
            // works whichever mode the screen opens in.
            if (!view.isInstance(page.getSupportFragmentManager().findFragmentById(R.id.tea_correcting_content))) {
                fingerTap(page.findViewById(R.id.change_btn));
            }
            waitUntil("the recording", () -> {
                Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.tea_correcting_content);
                return view.isInstance(shown) && shown.getView().findViewById(R.id.tape_pager_stop_iv) != null
                        && wholeInWindow(shown.getView().findViewById(R.id.tape_pager_stop_iv));
            });
            View content = page.getSupportFragmentManager().findFragmentById(R.id.tea_correcting_content).getView();
            View play = content.findViewById(R.id.tape_pager_stop_iv);
            fingerTap(play);
            // After 3.5 s of a 10 s clip, the button shows pause and the clock reads 00:03.
            advance(3500);
            assertEquals(R.drawable.icon_pause, drawableOf(play));
            TextView now = content.findViewById(R.id.time_current_tv);
            assertEquals("00:03", now.getText().toString());
            // 3.5 + 7 = 10.5 s is past the 10 000 ms clip, so it has ended and the button is back
            // to play.
            advance(7000);
            assertEquals(R.drawable.icon_play, drawableOf(play)); // played to its end
        }
    }

    /**
     * Taps 播放 and stop while the clip is still loading, checks it stays stopped, then plays it
     * again. Finally it checks that leaving the screen stops and releases every player.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRecordingStoppedWhileItLoadsPlaysWhenTappedAgain() throws Exception {
        // The clip takes a second to load.
        List<android.media.MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the end-of-test checks cover
        // them all.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // With 1000 ms of loading, the two taps below both land before the clip is ready.
        TeacherCorrectActivity page = correctARecording(1000);
        waitUntil("the recording", () -> {
            Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.tea_correcting_content);
            return shown != null && shown.getView().findViewById(R.id.tape_pager_stop_iv) != null
                    && wholeInWindow(shown.getView().findViewById(R.id.tape_pager_stop_iv));
        });
        View content = page.getSupportFragmentManager().findFragmentById(R.id.tea_correcting_content).getView();
        View play = content.findViewById(R.id.tape_pager_stop_iv);
        TextView now = content.findViewById(R.id.time_current_tv);
        // 播放, then stop before the clip has loaded: it stays stopped.
        fingerTap(play);
        fingerTap(play);
        // 2 s is past the load time, yet the icon stays on play and the time text stays empty.
        advance(2000);
        assertEquals(R.drawable.icon_play, drawableOf(play));
        assertEquals("", now.getText().toString());
        // 播放 again plays it from the start.
        fingerTap(play);
        // 1 s of loading plus 2.5 s of playing gives the 00:02 asserted below.
        advance(3500);
        assertEquals(R.drawable.icon_pause, drawableOf(play));
        assertEquals("00:02", now.getText().toString());
        // 返回 leaves the screen, which the system then destroys: the clip stops with it and its player is released.
        fingerTap(page.findViewById(R.id.correcting_menu_back));
        assertTrue(page.isFinishing());
        // Robolectric does not run the later lifecycle steps by itself after finish, so the kept
        // controller drives pause, stop and destroy.
        correcting.pause().stop().destroy();
        assertTrue(players.stream().noneMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED));
        advance(3000);
        // Three more seconds leave the clock at 00:02, so nothing keeps updating it after the
        // screen is destroyed.
        assertEquals("00:02", now.getText().toString());
        // END is the state of a released player.
        assertTrue(players.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END));
    }

    /** The marking screen correctARecording opened, kept to destroy it as the system does. */
    private ActivityController<TeacherCorrectActivity> correcting;

    /**
     * student1 hands in a recording (10 s, taking loadMs to load) for Q-M4; the teacher opens TASK-1 and
     * taps 去批改.
     */
    private TeacherCorrectActivity correctARecording(int loadMs) throws Exception {
        // The ten bytes are sent as Q-M4.mp3 through the multipart helper, as the file of the
        // student's answer.
        postFile("api/task/student/saveAnswer", "Q-M4.mp3", new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, 0, 0},
                "answerJson", "{\"taskId\":\"TASK-1\",\"studentId\":\"U-S001\",\"answerList\":[{\"questionId\":\"Q-M4\",\"usedTime\":30}]}");
        // The stored file path is read back from the server row, because the player is given
        // baseUrl plus this path.
        String clip = answer(row("TASK-1", "U-S001"), "Q-M4").getAsJsonArray("files").get(0).getAsString();
        // The media info must be keyed on exactly the URL the player opens, so that it lasts 10
        // 000 ms and takes loadMs to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + clip), new ShadowMediaPlayer.MediaInfo(10000, loadMs));
        loginAs("teacher");
        // Clearing the static detail means the wait below sees this launch's load, not a value
        // left from an earlier test.
        TeacherTaskDetailActivity.taskDetail = null;
        TeacherTaskDetailActivity detail = launch(TeacherTaskDetailActivity.class,
                new Intent(app(), TeacherTaskDetailActivity.class).putExtra("taskId", "TASK-1"));
        waitUntil("the task detail", () -> TeacherTaskDetailActivity.taskDetail != null);
        fingerTap(detail.findViewById(R.id.crrect_btn));
        // The marking screen is built from the intent the detail screen started, and its
        // controller is kept in `correcting`.
        correcting = Robolectric.buildActivity(TeacherCorrectActivity.class, nextStarted(detail)).setup();
        return correcting.get();
    }

    /** A finger stroke across the middle of the view. */
    private static void draw(View v) {
        // The window location is used because the events are dispatched to the root view, which
        // routes them to the view through hit testing.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long time = SystemClock.uptimeMillis();
        // Four events 20 ms apart (down, move, move, up), starting at a quarter of the width and
        // half the height and stepping 60 px right and 20 px down. On a 720 px wide canvas, x runs
        // 180, 240, 300, 360 from its left edge.
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + 20 * i, actions[i],
                    at[0] + v.getWidth() / 4f + 60 * i, at[1] + v.getHeight() / 2f + 20 * i, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            v.getRootView().dispatchTouchEvent(event);
            // Each obtained event is recycled after it is dispatched.
            event.recycle();
        }
        // Lets work that the touch handling posted run before the caller checks the paths.
        advance(100);
    }

    /**
     * With only bounds set and no paint settings, a down and an up at the same point still finish
     * one path through the listener.
     */
    @Test
    public void aStrokeOnACanvasWithoutSettingsIsKept() {
        List<SerializablePath> strokes = new ArrayList<>();
        TouchPathHandler handler = new TouchPathHandler(new PathListener() {
            @Override
            public void onPathStarted(SerializablePath path) {
            }

            @Override
            public void onPathFinished(SerializablePath path) {
                strokes.add(path);
            }

            @Override
            public void onPathMoved(SerializablePath path, float oldX, float oldY, float newX, float newY) {
            }
        });
        // The 100×100 bounds contain the touch point (10, 10).
        handler.setBounds(new RectF(0, 0, 100, 100));
        handler.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handler.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, strokes.size());
    }

}
