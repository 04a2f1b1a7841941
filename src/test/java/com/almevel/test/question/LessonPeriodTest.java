/*
 * Robolectric tests for the lesson periods under a subject's chapter. Each test reaches the period
 * list through login, the home page's first subject and its 课时备课 menu, adds periods through a
 * dialog and checks the prepares records on the test server. Inside a period's detail screen they
 * upload and delete a lesson-plan photo, choose resources and a freshly made paper as courseware,
 * add camera and album pictures, and check previews and the delete prompts. Child screens are
 * followed by hand and their results handed back with receiveResult. Touch helpers dispatch
 * MotionEvents to the root view so the views' own touch handling runs. The static find walks a
 * view tree and is also used by other tests in this package.
 */
package com.almevel.test.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.MainActivity;
import com.almevel.activity.MySubjectHomeActivity;
import com.almevel.activity.ResPreviewActivity;
import com.almevel.mumu.question.activity.PreviewExercisesActivity;
import com.almevel.mumu.question.activity.TeaCreateExercisesActivity;
import com.almevel.mumu.question.logic.LessonSelection;
import com.almevel.mumu.question.logic.SelectionManager;
import com.almevel.mumuclass.lib_common.entity.DirOrPointBean;
import com.almevel.mumuclass.lib_common.entity.GiveLessonsSubjectBean;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsDetailsNewActivity;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsListActivity;
import com.almevel.mumu.task.prepare_lessons.PrepareLessonsResChooseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhaojin.myviews.MyFragmentLayout;
import com.almevel.mumuclass.lib_common.CameraActivity;
import com.almevel.mumuclass.lib_common.ConstInterface.PrepareLessonsDetailsNewConstant;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.testpic.ImageGridActivity;
import com.almevel.mumuclass.lib_common.utils.SaveDate;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.almevel.stubserver.SchoolData;
import com.almevel.template.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Manage lesson periods, a period's courseware and lesson-plan photos, from a subject's page. */
public class LessonPeriodTest extends TeacherFlow {

    /** Login, the first subject's page, then its 课时备课 entry. */
    private PrepareLessonsListActivity openPeriods() {
        // Logs in and lands on the home page, which the rest of the walk goes through.
        MainActivity main = loginTeacher();
        // Periods belong to a term: the home page stores the current one (2024, first term)
        // 200 ms after it opens.
        advance(250);
        // The wait on the stored year keeps the period list from opening before the term is known.
        waitUntil("the school year", () -> "2024".equals(SaveDate.getInstence(app()).getStudyYear()));
        RecyclerView subjects = main.findViewById(R.id.main_home_subject_recylerview);
        waitUntil("the subjects", () -> subjects.getAdapter().getItemCount() > 0);
        // Opens the first subject in the home page's subject list.
        QuestionPickTest.item(subjects, 0).performClick();
        MySubjectHomeActivity home = follow(main, MySubjectHomeActivity.class);
        View prepare = home.findViewById(R.id.subject_page_menu3);
        TextView chapter = home.findViewById(R.id.dir_tv);
        // The menu is tapped only once the page shows chapter 1.1, the chapter that new periods
        // are filed under.
        waitUntil("the subject's first chapter", () -> prepare.isShown() && "1.1 正数和负数".equals(chapter.getText().toString()));
        prepare.performClick();

        // The period list is reached through the app's start of it, so followApp picks it up.
        return followApp(PrepareLessonsListActivity.class);
    }

    /** Adds a period through the dialog and waits until the list shows every period the server keeps. */
    private static void addPeriod(PrepareLessonsListActivity periods, String name) {
        // The dialog's first EditText takes the name. The wait then holds only when the server has
        // the record and the list shows as many rows as there are 2024 periods, which means the
        // list has reloaded.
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
        // The list must not show an add square that does nothing.
        assertFalse("no bare square that adds nothing", periods.findViewById(R.id.add).isShown());
        addPeriod(periods, "第一课时 认识负数");
        // The new period must be filed under chapter CH-M1-1, the chapter the subject page showed.
        assertEquals("CH-M1-1", SchoolData.str(server.data().find("prepares", "prepareName", "第一课时 认识负数"), "dirId"));
        // A period without a lesson plan shows 未完成.
        assertEquals("未完成", status(periods.findViewById(R.id.lv_lessons), "第一课时 认识负数"));
    }

    @Test
    public void aPhotoTakenForTheLessonPlanIsUploadedAndListed() {
        PrepareLessonsListActivity periods = openPeriods();
        ListView list = periods.findViewById(R.id.lv_lessons);
        addPeriod(periods, "第二课时 正负数的意义");
        // The newly added period is taken as the last row.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PrepareLessonsDetailsNewActivity details = follow(periods, PrepareLessonsDetailsNewActivity.class);

        // Uploads one camera shot as the lesson-plan photo.
        takePhoto(details);
        ListView photos = details.findViewById(R.id.fragment_personal_lessons_list_view);
        waitUntil("the uploaded photo", () -> photos.getAdapter().getCount() == 1);
        JsonObject period = server.data().find("prepares", "prepareName", "第二课时 正负数的意义");
        // The server must keep exactly one picture for the period.
        assertEquals(1, period.getAsJsonArray("pics").size());

        // The photo's row shows in the window with its size; a finger's long press deletes it.
        assertEquals("the photo's row is drawn", 1, photos.getChildCount());
        // The visible rect must be the row's full height and end inside the window, so the long
        // press below lands on a row that is fully on screen.
        View row = photos.getChildAt(0);
        Rect shown = new Rect();
        assertTrue(row.isShown() && row.getGlobalVisibleRect(shown));
        assertEquals(row.getHeight(), shown.height());
        assertTrue(shown.height() > 0 && shown.bottom <= details.getWindow().getDecorView().getHeight());
        // Long-presses the row, which should raise the delete question.
        longPress(row);
        AlertDialog ask = null;
        // Keeps the dialog still showing that has this exact question. If none does, ask stays
        // null.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), TextView.class, "是否删除个人教案图片？") != null) ask = (AlertDialog) d;
        }
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the list and the server record must be empty of pictures.
        waitUntil("the deleted photo", () -> photos.getAdapter().getCount() == 0 && period.getAsJsonArray("pics").size() == 0);
    }

    /** A finger held on the view's centre past the long-press time. */
    private static void longPress(View v) {
        // Idles the main looper so pending layout is done, then sends a down at the centre of the
        // visible rect. The clock moves past twice the long-press timeout so the view's delayed
        // long-press check runs, and an up with the same down time follows. Both events are marked
        // as touchscreen input and recycled after dispatch; the last idle runs whatever the long
        // press posted.
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(v.getGlobalVisibleRect(shown));
        View root = v.getRootView();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(down);
        advance(2L * ViewConfiguration.getLongPressTimeout());
        MotionEvent up = MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0);
        up.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void resourcesChosenForAPeriodAreSavedAndListedAgain() {
        // Reaches the period list as in the other tests.
        PrepareLessonsListActivity periods = openPeriods();
        ListView list = periods.findViewById(R.id.lv_lessons);
        addPeriod(periods, "第三课时 课件");
        // Opens the new period, which is the last row.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PrepareLessonsDetailsNewActivity details = follow(periods, PrepareLessonsDetailsNewActivity.class);
        ((ViewPager) details.findViewById(R.id.perpare_lessons_details_view_pager)).setCurrentItem(1);
        GridView grid = details.findViewById(R.id.userGridView);
        // A new period has no courseware: only the add and camera tiles.
        waitUntil("the courseware", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // This button toggles edit mode. The first click turns it on, and the click further down
        // labelled 完成 saves the courseware.
        TextView edit = details.findViewById(R.id.textbtn);
        edit.performClick();
        // In edit mode, tile 0 shows the add icon and tile 1 the camera icon.
        assertEquals(R.drawable.word_add, drawableOf(grid.getAdapter().getView(0, null, grid).findViewById(R.id.apps_add_iv)));
        assertEquals(R.drawable.word_camera, drawableOf(grid.getAdapter().getView(1, null, grid).findViewById(R.id.apps_add_img_iv)));
        grid.performItemClick(null, 0, 0);
        // The intent is peeked rather than taken, because follow takes it next and it is needed
        // later to hand the chooser's result back.
        Intent chooseIntent = shadowOf(details).peekNextStartedActivityForResult().intent;
        PrepareLessonsResChooseActivity choose = follow(details, PrepareLessonsResChooseActivity.class);
        ListView resources = ((PullToRefreshListView) choose.findViewById(R.id.res_choose_listView)).getRefreshableView();
        // The teacher's own resources of chapter 1.1: 数轴图片 (newest) and 有理数教案.
        waitUntil("the teacher's resources", () -> resources.getAdapter().getCount() == 2 + resources.getHeaderViewsCount() + resources.getFooterViewsCount());
        // Header count + 1 is the second data row, the older 有理数教案.
        View row = resources.getAdapter().getView(resources.getHeaderViewsCount() + 1, null, resources);
        assertEquals("有理数教案", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
        CheckBox box = row.findViewById(R.id.checkbox);
        // The box is marked pressed before the click, as a finger would leave it.
        box.setPressed(true);
        box.performClick();
        assertEquals("已选内容: 1", ((TextView) choose.findViewById(R.id.mCount)).getText().toString());
        // 选题: a paper made there comes back to the chooser's exercises, ticked.
        // It opens on the period's chapter 1.1, not on chapter 1.2 that the question bank showed last.
        DirOrPointBean last = new DirOrPointBean();
        // CH-M1-2 is set as the last chapter shown, to prove the exercises screen opens on the
        // period's chapter instead.
        last.setNodeId("CH-M1-2");
        LessonSelection.getInstance().setChapterBean(last);
        LessonSelection.getInstance().setSubjectBean(new GiveLessonsSubjectBean());
        choose.findViewById(R.id.choose_topic).performClick();
        TeaCreateExercisesActivity exr = follow(choose, TeaCreateExercisesActivity.class);
        // The exercises screen must open on chapter CH-M1-1.
        assertEquals("CH-M1-1", SelectionManager.getInstance().getPointBean().getNodeId());
        // It lists the chapter's questions only (Q-M1, Q-M5), under its textbook and chapter.
        android.support.v7.widget.RecyclerView questions = exr.findViewById(R.id.swipe_target);
        // Exactly two questions are expected for chapter 1.1.
        waitUntil("the chapter's questions", () -> questions.getAdapter().getItemCount() == 2);
        View chapterRow = exr.findViewById(R.id.tea_ex_chatper_view);
        assertTrue(chapterRow.isShown());
        assertEquals("数学 七年级上册", ((TextView) chapterRow.findViewById(R.id.select_period_tv)).getText().toString());
        assertEquals("1.1 正数和负数", ((TextView) chapterRow.findViewById(R.id.select_point_tv)).getText().toString());
        // Makes and saves a paper named 课时小测 from the first question, ending on the preview
        // screen.
        PreviewExercisesActivity preview = PaperTest.saveFirstQuestion(exr, "课时小测");
        waitUntil("the saved paper", preview::isFinishing);
        // Results go back down the chain by hand, preview to exercises and then exercises to
        // chooser. Each result is delivered to the screen that started the one that produced it.
        shadowOf(exr).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        shadowOf(choose).receiveResult(exr.getIntent(), shadowOf(exr).getResultCode(), shadowOf(exr).getResultIntent());
        ListView packs = ((PullToRefreshListView) choose.findViewById(R.id.lv_exercise)).getRefreshableView();
        // The teacher's papers, newest first: 课时小测 and the seeded 有理数小测.
        waitUntil("the paper", () -> packs.getAdapter().getCount() == 2 + packs.getHeaderViewsCount() + packs.getFooterViewsCount());
        // The first data row after the headers is the newest paper.
        View paper = packs.getAdapter().getView(packs.getHeaderViewsCount(), null, packs);
        assertEquals("课时小测", ((TextView) paper.findViewById(R.id.title_text)).getText().toString());
        assertTrue(((CheckBox) paper.findViewById(R.id.checkbox)).isChecked());
        // Two picks: the resource ticked by hand and the paper ticked on return.
        assertEquals("已选内容: 2", ((TextView) choose.findViewById(R.id.mCount)).getText().toString());
        choose.findViewById(R.id.mSure).performClick();
        // The peeked intent lets the chooser's result reach the detail screen as an answer to its
        // own request.
        shadowOf(details).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Four tiles: the two picks plus the add and camera tiles. Edit mode is still on, so tile
        // 0 shows the delete badge.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(R.drawable.word_delete, drawableOf(grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivCancel)));

        edit.performClick(); // 完成 saves the courseware
        JsonObject period = server.data().find("prepares", "prepareName", "第三课时 课件");
        waitUntil("the saved courseware", () -> period.getAsJsonArray("resources").size() == 2);
        // The ids are compared as sets because the order of the saved resources is not checked.
        String saved0 = SchoolData.str(period.getAsJsonArray("resources").get(0).getAsJsonObject(), "resInternalFileId");
        String saved1 = SchoolData.str(period.getAsJsonArray("resources").get(1).getAsJsonObject(), "resInternalFileId");
        String paperId = SchoolData.str(server.data().find("packs", "packName", "课时小测"), "packId");
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("R-1", paperId)), new java.util.TreeSet<>(java.util.Arrays.asList(saved0, saved1)));
        // The count label must read 2, matching the two saved resources.
        assertEquals("课件内容    2", ((TextView) details.findViewById(R.id.courseware_num)).getText().toString());

        // Opened again, the period lists the saved resources (and three more the server keeps).
        synchronized (server.data()) {
            // Three deep copies of the first saved resource are appended under the server data's
            // lock, which makes five resources.
            for (int i = 0; i < 3; i++) period.getAsJsonArray("resources").add(period.getAsJsonArray("resources").get(0).deepCopy());
        }
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PrepareLessonsDetailsNewActivity again = follow(periods, PrepareLessonsDetailsNewActivity.class);
        ((ViewPager) again.findViewById(R.id.perpare_lessons_details_view_pager)).setCurrentItem(1, false);
        GridView saved = again.findViewById(R.id.userGridView);
        // Seven tiles: five resources plus the add and camera tiles.
        waitUntil("the saved courseware listed", () -> saved.getAdapter() != null && saved.getAdapter().getCount() == 7);
        // Past five items a finger's swipe brings the add tile up whole, and a tap on it opens the chooser.
        fingerTap(again.findViewById(R.id.textbtn));
        // Child 5 comes right after the five resources, so it is the add tile, drawn only in part
        // before the swipe.
        View root = again.getWindow().getDecorView(), add = saved.getChildAt(5);
        // Drags from 80% to 20% of the window's height, which scrolls the grid up.
        fingerDrag(root, root.getWidth() / 2f, root.getHeight() * 0.8f, root.getHeight() * 0.2f);
        assertTrue("the add tile shown whole", wholeInWindow(add));
        fingerTap(add);
        // The tap on the add tile must start the chooser again.
        assertEquals(PrepareLessonsResChooseActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void pictureTilesFromTheAlbumAndTheCameraAreAddedAndSaved() throws Exception {
        // Puts one one-byte JPEG into the media store, so the album shows exactly one picture.
        android.content.ContentValues inAlbum = new android.content.ContentValues();
        inAlbum.put(MediaStore.Images.Media.DISPLAY_NAME, "板书.jpg");
        inAlbum.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try (java.io.OutputStream picture = app().getContentResolver().openOutputStream(
                app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inAlbum))) {
            picture.write(new byte[]{1});
        }
        PrepareLessonsListActivity periods = openPeriods();
        ListView list = periods.findViewById(R.id.lv_lessons);
        addPeriod(periods, "第四课时 照片");
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PrepareLessonsDetailsNewActivity details = follow(periods, PrepareLessonsDetailsNewActivity.class);
        ((ViewPager) details.findViewById(R.id.perpare_lessons_details_view_pager)).setCurrentItem(1, false);
        GridView grid = details.findViewById(R.id.userGridView);
        // A new period shows only the add and camera tiles.
        waitUntil("the courseware", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // An earlier test's screen, never closed, left edit mode on, and its storage named the photo folder.
        PrepareLessonsDetailsNewConstant.isShow = false;
        BaseApplication.CACHEPATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/sundata/";
        fingerTap(details.findViewById(R.id.textbtn)); // 编辑

        // The camera tile's 拍照: the phone's camera writes its shot where asked and answers OK.
        fingerTap(grid.getChildAt(1));
        fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.camare));
        // Takes the camera request; its EXTRA_OUTPUT names where the shot is to be written.
        Intent camera = shadowOf(details).getNextStartedActivityForResult().intent;
        try (java.io.OutputStream shot = app().getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            shot.write(new byte[]{1});
        }
        // The result carries no data intent, because the shot is already at the requested output.
        shadowOf(details).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        // The photo adds a third tile.
        waitUntil("the photo's tile", () -> grid.getAdapter().getCount() == 3);

        // Its 从相册选择: the picture ticked and 确定 add a tile too; 完成 saves both.
        fingerTap(grid.getChildAt(2));
        fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.select));
        // Peeked before follow takes it, so the album's result can be handed back later.
        Intent toAlbum = shadowOf(details).peekNextStartedActivityForResult().intent;
        ImageGridActivity album = follow(details, ImageGridActivity.class);
        GridView shown = album.findViewById(R.id.gridview);
        // Only the one picture put into the media store is expected.
        waitUntil("the album's picture", () -> shown.getChildCount() == 1);
        fingerTap(shown.getChildAt(0).findViewById(R.id.isselected));
        // The album's text button confirms the ticked picture.
        fingerTap(album.findViewById(R.id.textbtn));
        shadowOf(details).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // The album picture adds a fourth tile.
        waitUntil("the album picture's tile", () -> grid.getAdapter().getCount() == 4);
        fingerTap(details.findViewById(R.id.textbtn));
        JsonObject period = server.data().find("prepares", "prepareName", "第四课时 照片");
        // Both pictures are saved. The camera shot comes first, and the second resource is the
        // album picture.
        waitUntil("the saved courseware", () -> period.getAsJsonArray("resources").size() == 2);
        assertTrue(SchoolData.str(period.getAsJsonArray("resources").get(1).getAsJsonObject(), "name").startsWith("板书"));
    }

    /** 上传 on the lesson-plan page, the camera, one shot, and its result back to the page. */
    private static void takePhoto(PrepareLessonsDetailsNewActivity details) {
        // In this state the text button acts as 上传 and opens the source dialog.
        details.findViewById(R.id.textbtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camare).performClick();
        // Peeked before follow takes it, so the camera's result can be handed back to the page.
        Intent cameraIntent = shadowOf(details).peekNextStartedActivityForResult().intent;
        CameraActivity camera = follow(details, CameraActivity.class);
        // The shutter is found by its single-character label.
        find(camera.getWindow().getDecorView(), Button.class, "\u25CF").performClick();
        // Taking the shot must finish the camera screen.
        assertTrue(camera.isFinishing());
        shadowOf(details).receiveResult(cameraIntent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    @Test
    public void deletingAPeriodAsksFirstOnlyWhenItsLessonPlanWasEdited() {
        PrepareLessonsListActivity periods = openPeriods();
        ListView list = periods.findViewById(R.id.lv_lessons);
        // The second period is added last, so it is the row opened next.
        addPeriod(periods, "空课时");
        addPeriod(periods, "有教案的课时");
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PrepareLessonsDetailsNewActivity details = follow(periods, PrepareLessonsDetailsNewActivity.class);
        takePhoto(details);
        // Waits for the server to hold the photo, so that period counts as edited.
        waitUntil("the photo", () -> server.data().find("prepares", "prepareName", "有教案的课时")
                .getAsJsonArray("pics").size() == 1);

        // The empty period goes at once.
        deleteRow(periods, list, "空课时");
        // Without a photo, no question is asked: the period is gone from the server, and the list
        // count matches the remaining 2024 periods.
        waitUntil("the deletion", () -> server.data().find("prepares", "prepareName", "空课时") == null
                && list.getAdapter().getCount() == server.data().findAll("prepares", "studyYear", "2024").size());
        // A period with a lesson-plan photo shows 已完成.
        assertEquals("已完成", status(list, "有教案的课时"));

        // The one with a photo asks; declining keeps it, confirming deletes it.
        deleteRow(periods, list, "有教案的课时");
        // The question can appear after the click, so it is polled for.
        waitUntil("the question", () -> question() != null);
        // Declining must leave the period on the server.
        question().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(server.data().find("prepares", "prepareName", "有教案的课时") != null);
        deleteRow(periods, list, "有教案的课时");
        waitUntil("the question again", () -> question() != null);
        // Confirming must remove it, and the list must reload to match.
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", () -> server.data().find("prepares", "prepareName", "有教案的课时") == null
                && list.getAdapter().getCount() == server.data().findAll("prepares", "studyYear", "2024").size());
    }

    @Test
    public void theChoosersPagesStillLoadWhenTheScreenIsCreatedAgain() {
        // Logs in only and builds the chooser directly, without walking the app's screens.
        loginAs("teacher");
        ResourceId chapter = new ResourceId();
        chapter.setSubjectId("2");
        chapter.setBookId("BK-MATH-7A");
        chapter.setDirId("CH-M1-1");
        // The chooser reads the chapter from this static field as well as from the resourceId
        // extra.
        PrepareLessonsListActivity.selectedResource = chapter;
        // The lesson-plan screen below the chooser keeps the picks in these.
        com.almevel.mumu.task.TaskCreateActivity.selectedResources = new java.util.HashMap<>();
        PrepareLessonsDetailsNewActivity.selectedBeans = new java.util.HashMap<>();
        // Setup takes the activity through its start-up steps before it is created again.
        ActivityController<PrepareLessonsResChooseActivity> c = Robolectric.buildActivity(PrepareLessonsResChooseActivity.class,
                new Intent(app(), PrepareLessonsResChooseActivity.class).putExtra("resourceId", chapter)).setup();
        c.recreate(); // as after turning the tablet
        PrepareLessonsResChooseActivity choose = c.get();
        ListView resources = ((PullToRefreshListView) choose.findViewById(R.id.res_choose_listView)).getRefreshableView();
        // The first page must still load the teacher's resources after the screen is created
        // again.
        waitUntil("the teacher's resources", () -> resources.getAdapter().getCount() > resources.getHeaderViewsCount() + resources.getFooterViewsCount());
        ((MyFragmentLayout) choose.findViewById(R.id.mfly_FragmentLayout)).setCurrenItem(1);
        ListView packs = ((PullToRefreshListView) choose.findViewById(R.id.lv_exercise)).getRefreshableView();
        waitUntil("the teacher's papers", () -> packs.getAdapter().getCount() > packs.getHeaderViewsCount() + packs.getFooterViewsCount());
    }

    @Test
    public void aCoursewarePreviewTheServerRefusesLetsTheNextOneOpen() {
        PrepareLessonsListActivity periods = openPeriods();
        ListView list = periods.findViewById(R.id.lv_lessons);
        addPeriod(periods, "第五课时 预览");
        // The server data is changed under its own lock, as in the earlier test.
        synchronized (server.data()) {
            // Adds two courseware entries. R-GONE is one the server refuses to preview, and R-1 is
            // the teacher's existing 有理数教案.
            server.data().find("prepares", "prepareName", "第五课时 预览").add("resources", new JsonParser().parse(
                    "[{resInternalFileId:'R-GONE',category:'C002',sort:1,name:'已删除的教案',fileType:'T001'},"
                            + "{resInternalFileId:'R-1',category:'C002',sort:2,name:'有理数教案',fileType:'T001'}]"));
        }
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        PrepareLessonsDetailsNewActivity details = follow(periods, PrepareLessonsDetailsNewActivity.class);
        ((ViewPager) details.findViewById(R.id.perpare_lessons_details_view_pager)).setCurrentItem(1, false);
        GridView grid = details.findViewById(R.id.userGridView);
        // Four tiles: the two resources plus the add and camera tiles.
        waitUntil("the courseware", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Clears earlier toasts so only the refusal can satisfy the wait.
        ShadowToast.reset();
        grid.performItemClick(null, 0, 0); // a resource deleted since it was added
        // The refused preview raises this toast.
        waitUntil("the refusal", () -> "资源不存在".equals(ShadowToast.getTextOfLatestToast()));
        // Clears earlier starts so only the preview opened next is counted.
        shadowOf(app()).clearNextStartedActivities();
        // Position 1 is R-1, which must still open after the refusal.
        grid.performItemClick(null, 1, 0);
        waitUntil("the preview", () -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(ResPreviewActivity.class.getName(), shadowOf(app()).peekNextStartedActivity().getComponent().getClassName());
    }

    /** The delete confirmation on screen, or null. */
    private static AlertDialog question() {
        // Searches every dialog shown so far and returns the first AlertDialog still showing with
        // this exact text. It returns null otherwise, so a wait can poll it.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && find(d.getWindow().getDecorView(), TextView.class, "确认删除?删除后此课时下的教案和课件都将删除。") != null) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The status the period's row shows. */
    private static String status(ListView list, String name) {
        // Builds a fresh view for each position and returns the status of the first row showing
        // the name. It throws if no row does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (find(v, TextView.class, name) != null) return ((TextView) v.findViewById(R.id.tv_less_status)).getText().toString();
        }
        throw new AssertionError("no row " + name);
    }

    /** Long-presses the period's row and takes 从列表中删除该课时. */
    private static void deleteRow(PrepareLessonsListActivity periods, ListView list, String name) {
        // Keeps the last row showing the name and asserts that one was found.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (find(v, TextView.class, name) != null) row = i;
        }
        assertTrue("no row " + name, row >= 0);
        // Calls the long-click listener directly with a null view, which is enough to open the
        // row's menu dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // In the latest dialog, text1 is the entry that deletes the period.
        ShadowDialog.getLatestDialog().findViewById(R.id.text1).performClick();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first: the root is checked before its children, and the first match wins. A null
        // text matches any view of the type. With a non-null text, the view is cast to TextView,
        // so the type must then be TextView or a subclass.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (T) root;
        }
        // Only a ViewGroup has children to search; any other view that does not match gives null.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
