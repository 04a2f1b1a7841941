/*
 * Tests the micro-lesson maker. pickPicture logs in as the teacher, sets the current book, subject
 * and chapter on BaseApplication and ResourceId, opens the resource list through ARouter and picks
 * the named picture material, so the maker opens with one page. The tests then record a
 * voice-over, choose background music and preview, save the lesson to the stub server, or add
 * three album pictures from a content provider and sort them. Pages and the request are read from
 * static fields of WK_MainActivity, and each test starts with pickPicture.
 */
package com.almevel.test.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.almevel.activity.WK_ImageSelectActivity1;
import com.almevel.activity.WK_ImgSortActivity;
import com.almevel.activity.WK_MainActivity;
import com.almevel.activity.WK_MusicListActivity;
import com.almevel.activity.WK_PreviewActivity;
import com.almevel.activity.WK_SettingActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumu.res.NewResActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.template.R;
import com.almevel.test.AppTest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Pick pictures, voice-over, background music + preview, save the micro-lesson. */
public class MicroLessonTest extends AppTest {

    /** The teacher, in chapter 1.1 of the maths book, starts a micro-lesson from the library and picks the picture material. */
    private static WK_MainActivity pickPicture() {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_account)).setText("teacher");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        waitUntil("the login", () -> nextStarted(login) != null);
        // Taking this intent off the queue leaves the later reads of started activities to this
        // flow's own starts.
        shadowOf(login).getNextStartedActivity(); // the home page, not visited here
        // The book, subject and chapter are set directly, because the home page that would load
        // them is not visited.
        BaseApplication.bookId = "BK-MATH-7A";
        BaseApplication.subjectId = "2";
        ResourceId.saveResourceId(new ResourceId("数学", "2", "BK-MATH-7A", "数学 七年级上册", "CH-M1-1", "1.1 正数和负数"));

        // ARouter starts the resource list through the application context, so its intent is read
        // from the application's shadow.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/res/reslist").navigation();
        NewResActivity res = launch(NewResActivity.class, shadowOf(app()).getNextStartedActivity());
        res.findViewById(R.id.res_wkj_btn).performClick();
        Intent wkj = shadowOf(app()).getNextStartedActivity();
        assertEquals(WK_ImageSelectActivity1.class.getName(), wkj.getComponent().getClassName());
        WK_ImageSelectActivity1 pick = launch(WK_ImageSelectActivity1.class, wkj);
        // Before anything is picked, the grid's row texts must not hold 已选.
        assertFalse("nothing picked yet", rowTexts((GridView) pick.findViewById(R.id.gridView)).contains("已选"));

        // radio2 switches to the picture materials, whose grid is gridview_imageselect2.
        pick.findViewById(R.id.radio2).performClick();
        // A one-element array lets the lambda hand out the row it finds, since captured locals
        // must be effectively final.
        View[] item = new View[1];
        waitUntil("the picture materials", () -> {
            // The grid is looked up on each poll, as it may not exist yet.
            View grid = pick.findViewById(R.id.gridview_imageselect2);
            if (grid == null) return false;
            GridView g = ((PullToRefreshGridView) grid).getRefreshableView();
            // Measuring and laying out the grid gives it children to search. A measure spec of 0
            // is UNSPECIFIED with size 0.
            g.measure(0, 0);
            g.layout(0, 0, 1080, 2000);
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView name = g.getChildAt(i).findViewById(R.id.tvAppsName);
                // If several children are named 数轴图片, the last one found is kept.
                if (name != null && "数轴图片".contentEquals(name.getText())) item[0] = g.getChildAt(i);
            }
            return item[0] != null;
        });
        // choosed marks the material, and submit then opens the maker with it.
        item[0].findViewById(R.id.choosed).performClick();
        pick.findViewById(R.id.submit_btn).performClick();
        return follow(pick, WK_MainActivity.class);
    }

    @Test
    public void pickedMaterialBecomesTheLessonsPage() {
        WK_MainActivity main = pickPicture();
        // One picked material gives one page.
        assertEquals(1, WK_MainActivity.models.size());
        assertEquals("数轴图片", WK_MainActivity.models.get(0).getName());
        // The page's URL points at the stub server's files and ends in .png.
        assertTrue(WK_MainActivity.models.get(0).getHttpUrl().startsWith(server.baseUrl() + "files/"));
        assertTrue(WK_MainActivity.models.get(0).getHttpUrl().endsWith(".png"));
        // The title shows the page count as current/total, here 1 of 1.
        assertEquals("微课(1/1)", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aVoiceOverIsRecordedForThePage() throws Exception {
        WK_MainActivity main = pickPicture();
        // The audio button shows the recorder panel.
        main.findViewById(R.id.audio).performClick();
        View recorder = main.findViewById(R.id.record_layout);
        assertEquals(View.VISIBLE, recorder.getVisibility());
        recorder.findViewById(R.id.btn_start).performClick();
        // Two seconds pass between start and stop, so there is a recording to save.
        advance(2000);
        recorder.findViewById(R.id.btn_stop).performClick();
        // The voice path is set once the recording is saved, and polling it keeps the file from
        // being read early.
        waitUntil("the voice-over", () -> !android.text.TextUtils.isEmpty(WK_MainActivity.models.get(0).getVoicePath()));
        byte[] wav = Files.readAllBytes(new File(WK_MainActivity.models.get(0).getVoicePath()).toPath());
        // The first four bytes of a WAV file are the RIFF tag.
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals(View.GONE, recorder.getVisibility());
    }

    @Test
    public void backgroundMusicIsChosenAndTheLessonPreviewed() {
        WK_MainActivity main = pickPicture();
        // setting opens the music list.
        main.findViewById(R.id.setting).performClick();
        WK_MusicListActivity music = follow(main, WK_MusicListActivity.class);
        ListView list = music.findViewById(R.id.mListView);
        // "无音乐" first, then the school's two pieces.
        waitUntil("the music", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Position 1 is the first piece after 无音乐.
        list.performItemClick(null, 1, 1);
        // textbtn confirms the choice, and the name and URL are read back from the static request.
        music.findViewById(R.id.textbtn).performClick();
        assertEquals("轻快钢琴", WK_MainActivity.request.getBackMusicName());
        assertTrue(WK_MainActivity.request.getBackMusicUrl().startsWith(server.baseUrl() + "files/"));
        advance(100); // taps are apart: the bound buttons ignore a second tap in the same frame

        // On the maker, textbtn leads to the preview, and its start is polled because it comes
        // later.
        main.findViewById(R.id.textbtn).performClick();
        waitUntil("the preview", () -> nextStarted(main) != null);
        follow(main, WK_PreviewActivity.class);
        // The page's saved file must exist by the time the preview is shown.
        assertTrue(new File(WK_MainActivity.models.get(0).getSavaFilePath()).exists());
    }

    @Test
    public void theLessonIsSavedAsAMicroLessonResource() {
        WK_MainActivity main = pickPicture();
        main.findViewById(R.id.textbtn).performClick();
        waitUntil("the preview", () -> nextStarted(main) != null);
        WK_PreviewActivity preview = follow(main, WK_PreviewActivity.class);
        // On the preview, textbtn opens the settings screen where the lesson is named.
        preview.findViewById(R.id.textbtn).performClick();
        WK_SettingActivity setting = follow(preview, WK_SettingActivity.class);
        ((EditText) setting.findViewById(R.id.title_text)).setText("数轴微课");
        setting.findViewById(R.id.textbtn).performClick();
        // The success toast marks the end of the save, and the stored resource is read only after
        // it.
        waitUntil("the save", () -> "保存成功".equals(String.valueOf(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        JsonObject kept;
        // The lookup holds the lock of the server's data object, so it does not run alongside
        // other code that synchronizes on it.
        synchronized (server.data()) {
            kept = server.data().find("resources", "name", "数轴微课");
        }
        // The resource is stored with category C001, the teacher as creator and one lesson file.
        assertEquals("C001", kept.get("category").getAsString());
        assertEquals("U-T001", kept.get("creator").getAsString());
        assertEquals(1, kept.getAsJsonObject("lesson").getAsJsonArray("files").size());
        // The page record names the page's picture, and the file is kept under that name.
        String page = new File(WK_MainActivity.models.get(0).getSavaFilePath()).getName();
        // The first page record's fileName must equal the name of the page's saved file.
        assertEquals(page, kept.getAsJsonObject("msg").getAsJsonArray("dataList").get(0).getAsJsonObject().get("fileName").getAsString());
        // The stored file name ends with an underscore and that page name, so a prefix comes
        // before it.
        assertTrue(kept.getAsJsonObject("lesson").getAsJsonArray("files").get(0).getAsString().endsWith("_" + page));
    }

    /** With four pictures, a long press on one starts sorting (删除 marks); 完成 ends it, and 确定 and 返回 are reached and work. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void picturesAreSortedOnTheSortScreen() throws Exception {
        // The shared docs list is emptied and then given three one-byte files before the provider
        // is set up.
        ResourceTest.MediaStoreWithDocs.docs.clear();
        for (String name : new String[]{"一.png", "二.png", "三.png"}) {
            File photo = new File(app().getExternalFilesDir(null), name);
            Files.write(photo.toPath(), new byte[]{1});
            ResourceTest.MediaStoreWithDocs.docs.add(photo);
        }
        // The provider is registered under the authority media before the maker opens.
        org.robolectric.Robolectric.setupContentProvider(ResourceTest.MediaStoreWithDocs.class, "media");
        WK_MainActivity main = pickPicture();
        // Tapping the page image opens the sort screen.
        fingerTap(main.findViewById(R.id.image));
        WK_ImgSortActivity sort = follow(main, WK_ImgSortActivity.class);
        GridView grid = sort.findViewById(R.id.wk_img_sort_dg);
        // With one page, child 1 is the tile after it.
        fingerTap(grid.getChildAt(1)); // 添加: the album's three pictures join
        // The request intent is kept so the picker's result can be delivered back to the sort
        // screen by hand.
        Intent toPicker = shadowOf(sort).getNextStartedActivityForResult().intent;
        WK_ImageSelectActivity1 pick = follow(sort, WK_ImageSelectActivity1.class);
        GridView album = pick.findViewById(R.id.gridView);
        // The album grid has four children, and the loop below takes children 1 to 3 as the three
        // pictures.
        waitUntil("the album", () -> album.getChildCount() == 4);
        for (int i = 1; i < 4; i++) fingerTap(album.getChildAt(i).findViewById(R.id.isselected));
        fingerTap(pick.findViewById(R.id.submit_btn));
        // The picker's result code and intent are delivered to the sort screen as its activity
        // result.
        shadowOf(sort).receiveResult(toPicker, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Idling the main looper lets the sort grid rebind after the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Five tiles means four pictures and the last tile.
        assertEquals(5, grid.getChildCount());

        // A finger held on the first picture: the pictures show 删除, the last tile 完成.
        Rect first = new Rect();
        grid.getChildAt(0).getGlobalVisibleRect(first);
        View root = sort.getWindow().getDecorView();
        // Each event is followed by twice the long-press timeout, so the down is held long enough
        // to count as a long press at the first picture's centre.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, action, first.exactCenterX(), first.exactCenterY(), 0);
            // The touchscreen source marks the events as finger touches.
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            root.dispatchTouchEvent(event);
            advance(2 * ViewConfiguration.getLongPressTimeout());
        }
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.ivCancel).getVisibility());
        // 返回 must lie wholly in the window before the drag.
        assertTrue(wholeInWindow(withText(root, "返回")));
        // The drag from 80% to 10% of the window height scrolls up toward 确定. On a 1280-pixel root
        // that is from 1024 to 128 pixels.
        fingerDrag(root, first.exactCenterX(), root.getHeight() * 0.8f, root.getHeight() * 0.1f);
        fingerTap(grid.getChildAt(4)); // 完成
        // While sorting, the last tile ends the sort instead of opening the picker.
        assertEquals("the picker not reopened", null, nextStarted(sort));
        // After sorting ends, the delete marks are made invisible, not gone.
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.ivCancel).getVisibility());

        View confirm = withText(root, "确定");
        assertTrue(wholeInWindow(confirm));
        fingerTap(confirm);
        main = follow(sort, WK_MainActivity.class);
        // The one picked page and the three album pictures make four pages.
        assertEquals(4, WK_MainActivity.models.size());
        fingerTap(main.findViewById(R.id.image));
        sort = follow(main, WK_ImgSortActivity.class);
        // 返回 closes the sort screen.
        fingerTap(withText(sort.getWindow().getDecorView(), "返回"));
        assertTrue(sort.isFinishing());
    }
}
