/*
 * Tests choosing questions from the teacher's question bank. The tests cover the first chapter's
 * list, and the basket as it is counted, saved to the server on leaving and restored at the next
 * login. They also cover a listening question's audio player and the other-book list reached from
 * the book picker. The basket is held by ExercisesGroupingUtils.getInstence(), so the tests that
 * count it clear its records first. The static item helper lays a RecyclerView out at 1080x1920
 * and returns the view at a position, and the other test classes of this package also call it.
 */
package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.mumu.question.activity.QuestionSelectedBookActivity;
import com.almevel.mumu.question.activity.QuestionSelectedChapterActivity;
import com.almevel.mumu.question.activity.QuestionSelectedOtherBookActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Picking questions by chapter or point; the question basket. */
public class QuestionPickTest extends TeacherFlow {

    @Test
    public void chapterPickShowsTheQuestionsOfTheFirstChapter() {
        MainActivity main = loginTeacher();
        tapQuestionEntry(main, 0);
        TeaCreateExercisesActivity exr = followApp(TeaCreateExercisesActivity.class);
        RecyclerView list = exr.findViewById(R.id.swipe_target);
        // The first chapter is chosen without a tap, and the list fills once its questions arrive.
        waitUntil("the questions", () -> list.getAdapter().getItemCount() > 0);
        // The first leaf of 数学 七年级上册 is 1.1 正数和负数, which has two questions.
        assertEquals("已选 2 题", ((TextView) exr.findViewById(R.id.exercise_count)).getText().toString());
        // One page only: its tab sits in the title strip the code keeps hidden.
        assertTrue(!texts(exr.getWindow().getDecorView()).contains("按章节选题"));
        // item lays out the list before looking up the row, since rows exist only after layout.
        View item = item(list, 0);
        assertTrue(((TextView) item.findViewById(R.id.content)).getText().toString().contains("是负数的是"));
    }

    @Test
    public void aQuestionPutInTheBasketIsCountedAndKeptOnLeaving() {
        // Clearing first makes the basket counts below start from zero.
        ExercisesGroupingUtils.getInstence().clearRecords();
        MainActivity main = loginTeacher();
        tapQuestionEntry(main, 0);
        TeaCreateExercisesActivity exr = followApp(TeaCreateExercisesActivity.class);
        RecyclerView list = exr.findViewById(R.id.swipe_target);
        waitUntil("the questions", () -> list.getAdapter().getItemCount() > 0);
        Button join = item(list, 0).findViewById(R.id.btn_consolidate_joined);
        assertEquals("选入", join.getText().toString());
        // Joining updates the button and the basket label at once, so the assertions below need no
        // wait.
        join.performClick();
        TextView basket = exr.findViewById(R.id.test_basket_num_tv);
        // A single-choice question counts 2 points by default in the basket.
        assertEquals("已选 1 题，共 2 分", basket.getText().toString());
        // The row is looked up again after the click, so the button that is read is the one the
        // list shows now.
        assertEquals("移除", ((Button) item(list, 0).findViewById(R.id.btn_consolidate_joined)).getText().toString());

        // Leaving the list screen stores the basket on the server under the teacher's id.
        exr.findViewById(R.id.menu_back).performClick();
        waitUntil("the saved basket", () -> server.data().object("questionCarts").has("U-T001"));
        // The cart groups questions into sections. questionOrderInfos holds the sections, each
        // with a details list, and the first detail of the first section is the joined question.
        JsonObject cart = server.data().object("questionCarts").getAsJsonObject("U-T001").getAsJsonObject("cartInfo");
        JsonObject first = cart.getAsJsonArray("questionOrderInfos").get(0).getAsJsonObject()
                .getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("Q-M1", SchoolData.str(first, "questionId"));

        // The next login's home page takes the basket back from the server.
        ExercisesGroupingUtils.getInstence().clearRecords();
        MainActivity again = loginTeacher();
        TextView homeBasket = again.findViewById(R.id.main_home_test_basket);
        // The home page's basket badge shows the restored count.
        waitUntil("the kept basket", () -> "1".equals(homeBasket.getText().toString()));
        assertEquals(1, ExercisesGroupingUtils.getInstence().getBasketCount());

        // A second single choice added later joins the kept basket's 单选题 section.
        tapQuestionEntry(again, 0);
        TeaCreateExercisesActivity more = followApp(TeaCreateExercisesActivity.class);
        RecyclerView list2 = more.findViewById(R.id.swipe_target);
        waitUntil("the questions", () -> list2.getAdapter().getItemCount() > 1);
        // Row 1 is the other question of 1.1, also a single choice.
        item(list2, 1).findViewById(R.id.btn_consolidate_joined).performClick();
        // Both questions share one type section, so the list has one section while the count is 2.
        assertEquals(1, ExercisesGroupingUtils.getInstence().getBasketList().size());
        assertEquals(2, ExercisesGroupingUtils.getInstence().getBasketCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void aListeningQuestionShowsItsPlayerAndPlaysTheClip() {
        // openChapterQuestions returns a controller, so the list can be resumed after another
        // book's chapter is chosen.
        ActivityController<TeaCreateExercisesActivity> c = openChapterQuestions();
        TeaCreateExercisesActivity exr = c.get();
        RecyclerView list = exr.findViewById(R.id.swipe_target);
        waitUntil("the questions", () -> list.getAdapter().getItemCount() > 0);
        // 教材 → 英语 七年级上册 → Unit 1, whose listening question carries its clip.
        fingerTap(exr.findViewById(R.id.tea_ex_chatper_view).findViewById(R.id.select_period_layout));
        QuestionSelectedBookActivity books = follow(exr, QuestionSelectedBookActivity.class);
        ListView bookList = books.findViewById(R.id.select_book_lv);
        // Running the main looper until idle binds the book list, which is read below without a
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
        // Each visible child whose texts name the English book is tapped.
        for (int i = 0; i < bookList.getChildCount(); i++) {
            if (texts(bookList.getChildAt(i)).toString().contains("英语 七年级上册")) fingerTap(bookList.getChildAt(i));
        }
        QuestionSelectedChapterActivity chapters = follow(books, QuestionSelectedChapterActivity.class);
        ListView chapterList = chapters.findViewById(R.id.chapter_lv);
        // Chapters load from the server, so the wait is for the Unit 1 row to be present.
        waitUntil("the chapters", () -> withText(chapterList, "Unit 1 My name's Gina.") != null);
        fingerTap(withText(chapterList, "Unit 1 My name's Gina."));
        // Resuming the list screen loads the questions of the chosen chapter.
        c.pause().resume();
        // item lays out the list so its first row exists, and the list's texts must hold the
        // listening prompt.
        waitUntil("Unit 1's questions", () -> item(list, 0) != null && texts(list).toString().contains("听录音"));
        // The clip's player lies under the window: a finger drags the list up to it.
        list.requestLayout();
        // The list is asked to lay out again and the clock is moved on, so the drag acts on the
        // current layout.
        advance(100);
        // The drag runs half-way across the list from 80% to 30% of the root height. On a
        // 1280-pixel root that is from 1024 to 384 pixels.
        fingerDrag(list.getRootView(), list.getWidth() / 2f, list.getRootView().getHeight() * 0.8f, list.getRootView().getHeight() * 0.3f);
        // After the drag, the listening row may be the first or the second child, so the one
        // holding a pause button is taken.
        View listening = list.getChildAt(0).findViewById(R.id.mediacontroller_pause) != null ? list.getChildAt(0) : list.getChildAt(1);
        View pause = listening.findViewById(R.id.mediacontroller_pause);
        // Before playing, the button shows the play icon.
        assertEquals(R.drawable.icon_media_play_black, drawableOf(pause));
        // Robolectric's media player needs info for this data source. A duration of 2000 ms and no
        // preparation delay make a two-second clip.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/listening-e2.wav"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        fingerTap(pause);
        // The tap switches the icon to pause at once.
        assertEquals(R.drawable.icon_media_pause_black, drawableOf(pause));
        TextView time = listening.findViewById(R.id.mediacontroller_time);
        // The 2000 ms duration shows as 00:02, and the position starts at 00:00.
        waitUntil("the clip to play", () -> "00:00/00:02".contentEquals(time.getText()));
    }

    @Test
    public void anotherBookListsTheBooksOfTheFirstPhasesFirstSubject() {
        ActivityController<TeaCreateExercisesActivity> c = openChapterQuestions();
        TeaCreateExercisesActivity exr = c.get();
        // The chapter row's period layout opens the book picker.
        fingerTap(exr.findViewById(R.id.tea_ex_chatper_view).findViewById(R.id.select_period_layout));
        QuestionSelectedBookActivity books = follow(exr, QuestionSelectedBookActivity.class);
        // select_book_other_tv opens the list of other books.
        fingerTap(books.findViewById(R.id.select_book_other_tv));
        // A teacher has no student profile: the subject request is built from the teacher's own id.
        QuestionSelectedOtherBookActivity other = follow(books, QuestionSelectedOtherBookActivity.class);
        ListView bookList = other.findViewById(R.id.select_other_book_lv);
        waitUntil("the other books", () -> bookList.getAdapter().getCount() > 0);
        // The subject label is filled from the first phase's first subject, so it must not be
        // empty.
        assertTrue(((TextView) other.findViewById(R.id.select_other_book_subject_tv)).getText().length() > 0);
    }

    /**
     * Measures the list at exactly 1080x1920 pixels and lays it out there, so the layout manager
     * creates rows for that area. It then returns the row at the position. A position outside that
     * area, or one not yet bound, gives null.
     */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
