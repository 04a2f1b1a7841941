package com.almevel.test.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.activity.ResPreviewActivity;
import com.almevel.login.LoginActivity;
import com.almevel.mumu.res.NewResActivity;
import com.almevel.mumu.res.ResCommentActivity;
import com.almevel.mumu.res.ResCommentListActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.base.GlobalVariable;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.template.R;
import com.almevel.views.canvasview.CreatorListener;
import com.almevel.views.canvasview.GestureCreator;
import com.almevel.views.canvasview.SerializablePath;
import com.almevel.test.AppTest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Browsing by chapter, preview, comments, managing own resources, upload (documents and pictures by form post, videos and audio through the Qiniu SDK). */
public class ResourceTest extends AppTest {

    /** Each test starts from the seeded school: the tests rename, delete and comment. */
    @org.junit.Before
    public void freshSchool() throws java.io.IOException {
        com.almevel.stubserver.SchoolData seed = com.almevel.stubserver.SchoolData.load(com.almevel.stubserver.SchoolData.defaultSeed());
        synchronized (server.data()) {
            for (String section : new String[]{"resources", "resourceShares", "resourceFavorites", "resourceComments"}) {
                while (server.data().array(section).size() > 0) server.data().array(section).remove(0);
                server.data().array(section).addAll(seed.array(section));
            }
        }
    }

    /** Logs in through the login screen and keeps chapter 1.1 of the maths book as the current directory. */
    private static void loginInChapter(String account) {
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        waitUntil("the login", () -> nextStarted(login) != null);
        shadowOf(login).getNextStartedActivity(); // the home page, not visited here
        BaseApplication.bookId = "BK-MATH-7A";
        BaseApplication.subjectId = "2";
        ResourceId.saveResourceId(new ResourceId("数学", "2", "BK-MATH-7A", "数学 七年级上册", "CH-M1-1", "1.1 正数和负数"));
    }

    /** Opens the resource library through its route, as the home page and subject page do. */
    private static NewResActivity openLibrary() {
        ARouter.getInstance().build("/res/reslist").navigation();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(NewResActivity.class.getName(), next.getComponent().getClassName());
        return launch(NewResActivity.class, next);
    }

    /** The teacher opens 校本资源 in the library and taps the exercise pack 有理数小测; its row. */
    private static View tapSchoolPack() {
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        res.onChange2("校本资源");
        waitUntil("the school resources", () -> res.findViewById(R.id.res_official_lv) != null
                && titles(list(res, R.id.res_official_lv)).contains("有理数小测"));
        ListView school = list(res, R.id.res_official_lv);
        View r = row(school, "有理数小测");
        school.performItemClick(r, school.indexOfChild(r) + school.getFirstVisiblePosition(), 0);
        return r;
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The titles of the rows a list shows. */
    private static List<String> titles(ListView lv) {
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            for (int id : new int[]{R.id.title_text, R.id.res_official_resname_tv, R.id.res_share_resname_tv}) {
                TextView t = lv.getChildAt(i).findViewById(id);
                if (t != null) out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static View row(ListView lv, String title) {
        titles(lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            for (int id : new int[]{R.id.title_text, R.id.res_share_resname_tv}) {
                TextView t = lv.getChildAt(i).findViewById(id);
                if (t != null && title.contentEquals(t.getText())) return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static Button button(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) return (Button) v;
            if (v instanceof ViewGroup) {
                Button b = button((ViewGroup) v, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private JsonObject resource(String uid) {
        synchronized (server.data()) {
            return server.data().find("resources", "uid", uid);
        }
    }

    @Test
    public void teacherBrowsesHisUploadsAndTheOfficialResourcesOfAChapter() {
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        ListView mine = list(res, R.id.res_mine_lv);
        waitUntil("my uploads", () -> titles(mine).size() == 2);
        assertTrue(titles(mine).containsAll(java.util.Arrays.asList("有理数教案", "数轴图片")));

        res.onChange2("官网资源");
        waitUntil("the official resources", () -> res.findViewById(R.id.res_official_lv) != null
                && !titles(list(res, R.id.res_official_lv)).isEmpty());
        // Only the chapter's own: 整式练习卷 belongs to chapter 2.1.
        assertEquals(java.util.Collections.singletonList("正数和负数课件"), titles(list(res, R.id.res_official_lv)));
        TextView comments = list(res, R.id.res_official_lv).getChildAt(1).findViewById(R.id.res_official_comment_tv);
        assertEquals("评论(0)", comments.getText().toString());

        // The region's resources name the person who shared them, under the avatar too.
        res.onChange2("区域资源");
        waitUntil("the region's resources", () -> titles(list(res, R.id.res_official_lv)).contains("区域公开课素材"));
        View area = row(list(res, R.id.res_official_lv), "区域公开课素材");
        assertTrue(texts(area).toString(), texts(area).containsAll(java.util.Arrays.asList("主任", "周主任")));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void tappingAnExercisePackOpensItsQuestions() {
        View r = tapSchoolPack();
        // The school's resources name the person who made them, under the avatar too.
        assertTrue(texts(r).toString(), texts(r).containsAll(java.util.Arrays.asList("主任", "周主任")));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ResPreviewActivity.class.getName(), next.getComponent().getClassName());
        ResPreviewActivity preview = launch(ResPreviewActivity.class, next);
        waitUntil("the pack's questions", () -> textIn((ViewGroup) preview.getWindow().getDecorView(), "有理数小测(共4题,25分)"));
        waitUntil("the counter of the first question", () -> textIn((ViewGroup) preview.getWindow().getDecorView(), "1 / 4"));
        // 收藏, 点赞, 评论 and 下载 share one row in the window under the question, which keeps the
        // rest of the height; no stray 导航 under the preview.
        View screen = preview.getWindow().getDecorView();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(withText(screen, "导航"));
        View pager = preview.findViewById(R.id.tagViewPager);
        int top = -1;
        for (String word : new String[] {"收藏", "点赞", "评论", "下载"}) {
            View v = withText(screen, word);
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(word, v != null && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight() && shown.height() > 0);
            assertTrue(word, shown.bottom <= screen.getHeight() && shown.width() > 0);
            int[] at = new int[2];
            ((View) v.getParent()).getLocationInWindow(at);
            if (top >= 0) assertEquals(word, top, at[1]);
            top = at[1];
            assertTrue(word, pager.getHeight() > ((View) v.getParent()).getHeight());
        }
        fingerTap(withText(screen, "评论"));
        assertEquals(ResCommentListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExercisePackStillShowsItsQuestionsWhenThePreviewIsCreatedAgain() {
        tapSchoolPack();
        org.robolectric.android.controller.ActivityController<ResPreviewActivity> c =
                org.robolectric.Robolectric.buildActivity(ResPreviewActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        waitUntil("the counter of the first question", () -> textIn((ViewGroup) c.get().getWindow().getDecorView(), "1 / 4"));
        c.recreate(); // as after turning the tablet
        waitUntil("the questions again", () -> textIn((ViewGroup) c.get().getWindow().getDecorView(), "1 / 4"));
    }

    @Test
    public void aStrokeOnTheMathCanvasWithoutSettingsIsKept() {
        List<SerializablePath> strokes = new ArrayList<>();
        GestureCreator creator = new GestureCreator(new CreatorListener() {
            @Override
            public void onCurrentGestureChanged(SerializablePath path) {
            }

            @Override
            public void onGestureCreated(SerializablePath path) {
                strokes.add(path);
            }
        });
        creator.setBounds(new RectF(0, 0, 100, 100));
        creator.handleEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        creator.handleEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(1, strokes.size());
    }



    @Test
    public void teacherRenamesAndDeletesHisResource() {
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        ListView mine = list(res, R.id.res_mine_lv);
        waitUntil("my uploads", () -> titles(mine).size() == 2);

        View box = row(mine, "有理数教案").findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        res.findViewById(R.id.renameTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) findEdit((ViewGroup) dialog.getWindow().getDecorView());
        name.setText("有理数教案(修订)");
        button((ViewGroup) dialog.getWindow().getDecorView(), "确定").performClick();
        waitUntil("the rename", () -> titles(mine).contains("有理数教案(修订)"));
        assertEquals("有理数教案(修订)", resource("R-1").get("name").getAsString());

        box = row(mine, "数轴图片").findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        res.findViewById(R.id.deleteTv).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the delete", () -> titles(mine).size() == 1);
        assertEquals(null, resource("R-2"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    private static View findEdit(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof EditText) return v;
            if (v instanceof ViewGroup) {
                View e = findEdit((ViewGroup) v);
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The teacher's 有理数教案 shared with everyone, under the given share id. */
    private static void shareTeachersPlan(String sharedId) {
        synchronized (server.data()) {
            JsonObject share = new JsonObject();
            share.addProperty("sharedId", sharedId);
            share.addProperty("resId", "R-1");
            share.addProperty("shareType", "COMMON");
            share.addProperty("userId", "U-T001");
            server.data().array("resourceShares").add(share);
        }
    }

    @Test
    public void studentCommentsOnASharedResourceAndCannotRepeatTheSameText() {
        shareTeachersPlan("SH-T1");
        loginInChapter("student1");
        String me = GlobalVariable.getInstance().getUser().getUid();
        com.almevel.mumuclass.lib_common.entity.DataBean bean = new com.google.gson.Gson().fromJson(
                "{uid:'R-1',name:'有理数教案',fileType:'T001',categoryName:'教案',uploadTime:'2026-09-02 08:00:00'}",
                com.almevel.mumuclass.lib_common.entity.DataBean.class);
        ARouter.getInstance().build("/res/resCommentList").withString("userId", me).withString("sharedId", "SH-T1")
                .withString("resId", "R-1").withString("name", "有理数教案").withSerializable("data", bean).navigation();
        ResCommentListActivity comments = launch(ResCommentListActivity.class, shadowOf(app()).getNextStartedActivity());
        ListView lv = list(comments, R.id.mListView);
        waitUntil("the comment list", () -> lv.getAdapter() != null);

        comments.findViewById(R.id.textbtn).performClick();
        Intent next = shadowOf(comments).getNextStartedActivityForResult().intent;
        ResCommentActivity write = launch(ResCommentActivity.class, next);
        ((EditText) write.findViewById(R.id.res_comment_content)).setText("讲得很清楚");
        write.findViewById(R.id.res_comment_submit).performClick();
        waitUntil("the comment", write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        shadowOf(comments).receiveResult(next, Activity.RESULT_OK, null);
        waitUntil("the new comment", () -> {
            lv.measure(0, 0);
            lv.layout(0, 0, 1080, 4000);
            for (int i = 0; i < lv.getChildCount(); i++) {
                TextView t = lv.getChildAt(i).findViewById(R.id.user_comment_content);
                if (t != null && "讲得很清楚".contentEquals(t.getText())) return true;
            }
            return false;
        });
        assertEquals("修改评价", ((TextView) comments.findViewById(R.id.textbtn)).getText().toString());

        // Editing with the same text is refused on the screen; the server keeps one comment.
        comments.findViewById(R.id.textbtn).performClick();
        ResCommentActivity again = launch(ResCommentActivity.class, shadowOf(comments).getNextStartedActivityForResult().intent);
        assertEquals("讲得很清楚", ((EditText) again.findViewById(R.id.res_comment_content)).getText().toString());
        again.findViewById(R.id.res_comment_submit).performClick();
        assertEquals("评价内容不能与上次评价一样", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        synchronized (server.data()) {
            assertEquals(1, server.data().findAll("resourceComments", "sharedId", "SH-T1").size());
        }
    }

    @Test
    public void aStudentFavouritesASharedResourceInItsPreviewAndTakesItBack() {
        shareTeachersPlan("SH-T2");
        loginInChapter("student1");
        NewResActivity res = openLibrary();
        res.onChange2("共享资源");
        waitUntil("the shared resources", () -> res.findViewById(R.id.res_share_lv) != null
                && titles(list(res, R.id.res_share_lv)).contains("有理数教案"));
        fingerTap(row(list(res, R.id.res_share_lv), "有理数教案"));
        ResPreviewActivity preview = launch(ResPreviewActivity.class, shadowOf(app()).getNextStartedActivity());
        TextView favourite = preview.findViewById(R.id.flowTv);
        waitUntil("the preview's favourite", () -> favourite.isShown() && "收藏".contentEquals(favourite.getText()));
        favourite.performClick();
        waitUntil("the favourite", () -> "取消收藏".contentEquals(favourite.getText()));
        favourite.performClick();
        waitUntil("the favourite taken back", () -> "收藏".contentEquals(favourite.getText()));
        synchronized (server.data()) {
            assertTrue(server.data().findAll("resourceFavorites", "resId", "R-1").isEmpty());
        }
    }

    @Test
    public void aPinnedResourceComesFirstAndOffersUnpinning() {
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        ListView mine = list(res, R.id.res_mine_lv);
        waitUntil("my uploads", () -> titles(mine).size() == 2);
        assertEquals("有理数教案", titles(mine).get(0));

        View box = row(mine, "数轴图片").findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        assertEquals("置顶", ((TextView) res.findViewById(R.id.topTv)).getText().toString());
        res.findViewById(R.id.topTv).performClick();
        waitUntil("the pinned order", () -> "数轴图片".equals(titles(mine).get(0)));
        assertEquals("1", resource("R-2").get("top").getAsString());

        box = row(mine, "数轴图片").findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        assertEquals("取消置顶", ((TextView) res.findViewById(R.id.topTv)).getText().toString());
    }

    @Test
    public void aStudentSeesTheResourcesOfHisTasksWithoutTheTeachersTools() {
        synchronized (server.data()) {
            JsonObject task = server.data().find("tasks", "taskId", "TASK-1");
            JsonObject attached = new JsonObject();
            attached.addProperty("uid", "R-3");
            attached.addProperty("category", "C003");
            task.getAsJsonArray("resources").add(attached);
        }
        try {
            loginInChapter("student1");
            NewResActivity res = openLibrary();
            assertEquals(View.GONE, res.findViewById(R.id.res_bottom_layout).getVisibility());
            ListView tasks = list(res, R.id.res_mine_lv);
            waitUntil("the task resources", () -> !titles(tasks).isEmpty());
            assertEquals(java.util.Collections.singletonList("正数和负数课件"), titles(tasks));
            assertEquals(View.INVISIBLE, row(tasks, "正数和负数课件").findViewById(R.id.checkbox).getVisibility());
        } finally {
            synchronized (server.data()) {
                JsonObject task = server.data().find("tasks", "taskId", "TASK-1");
                task.getAsJsonArray("resources").remove(task.getAsJsonArray("resources").size() - 1);
            }
        }
    }

    @Test
    public void teacherSharesAResourceToTheSchoolAndWithdrawsIt() {
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        ListView mine = list(res, R.id.res_mine_lv);
        waitUntil("my uploads", () -> titles(mine).size() == 2);
        View box = row(mine, "有理数教案").findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        res.findViewById(R.id.shareTv).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.submit).performClick();
        waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        res.onChange2("共享资源");
        waitUntil("the shared resources", () -> res.findViewById(R.id.res_share_lv) != null
                && titles(list(res, R.id.res_share_lv)).contains("有理数教案"));

        res.onChange2("我的分享");
        waitUntil("my shares", () -> titles(mine).equals(java.util.Collections.singletonList("有理数教案")));
        box = row(mine, "有理数教案").findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        assertEquals("取消分享", ((TextView) res.findViewById(R.id.shareTv)).getText().toString());
        res.findViewById(R.id.shareTv).performClick();
        waitUntil("the withdrawal", () -> titles(mine).isEmpty());
        synchronized (server.data()) {
            assertTrue(server.data().findAll("resourceShares", "resId", "R-1").isEmpty());
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 phone
    public void teacherOpensTheCommentsOfOneOfHisShares() {
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        ListView mine = list(res, R.id.res_mine_lv);
        waitUntil("my uploads", () -> titles(mine).size() == 2);
        View box = row(mine, "有理数教案").findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        res.findViewById(R.id.shareTv).performClick();
        Object shown = mine.getAdapter().getItem(mine.getHeaderViewsCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // the share reloads my uploads; that reply is let in before the tab changes
        waitUntil("the uploads reloaded", () -> mine.getAdapter().getItem(mine.getHeaderViewsCount()) != shown);

        res.onChange2("我的分享");
        waitUntil("my shares", () -> titles(mine).equals(java.util.Collections.singletonList("有理数教案")));
        box = row(mine, "有理数教案").findViewById(R.id.checkbox);
        box.setPressed(true);
        box.performClick();
        fingerTap(res.findViewById(R.id.evaluationTv));
        assertEquals(ResCommentListActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device's media store, knowing the documents put on "storage" by a test (its pictures asked apart). */
    public static class MediaStoreWithDocs extends android.content.ContentProvider {
        public static final List<java.io.File> docs = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] args, String sortOrder) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            for (int i = 0; i < docs.size(); i++) {
                java.io.File f = docs.get(i);
                if (uri.getPath().contains("/images/") != f.getName().endsWith(".png")) continue;
                if (args != null && !like(f.getAbsolutePath(), args)) continue;
                c.newRow().add("_id", i + 1).add("_data", f.getAbsolutePath()).add("_size", f.length())
                        .add("date_modified", f.lastModified() / 1000);
            }
            return c;
        }

        /** As the media store's "DATA LIKE ?" selection: a path matching any of the patterns (% for any text). */
        private static boolean like(String path, String[] patterns) {
            for (String p : patterns) {
                String regex = java.util.regex.Pattern.quote(p.toLowerCase(java.util.Locale.ROOT)).replace("%", "\\E.*\\Q");
                if (path.toLowerCase(java.util.Locale.ROOT).matches(regex)) return true;
            }
            return false;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void teacherUploadsADocumentIntoTheChapter() throws Exception {
        java.io.File doc = new java.io.File(app().getExternalFilesDir(null), "有理数练习.docx");
        java.nio.file.Files.write(doc.toPath(), "第一题: -3 + 5 = ?".getBytes("UTF-8"));
        MediaStoreWithDocs.docs.clear();
        MediaStoreWithDocs.docs.add(doc);
        java.io.File picture = new java.io.File(app().getExternalFilesDir(null), "数轴.png");
        java.nio.file.Files.write(picture.toPath(), new byte[]{1});
        MediaStoreWithDocs.docs.add(picture);
        org.robolectric.Robolectric.setupContentProvider(MediaStoreWithDocs.class, "media");
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        ListView mine = list(res, R.id.res_mine_lv);
        waitUntil("my uploads", () -> titles(mine).size() == 2);

        res.findViewById(R.id.res_upload_btn).performClick();
        com.almevel.mumu.res.uploadres.SelectedResActivity pick = follow(res, com.almevel.mumu.res.uploadres.SelectedResActivity.class);
        // The picture page's tile, not picked, does not read 已选.
        waitUntil("the picture", () -> pick.findViewById(R.id.upload_res_pic_image) != null);
        assertFalse(texts(pick.getWindow().getDecorView()).contains("已选"));
        ((android.support.v4.view.ViewPager) pick.findViewById(R.id.selected_res_viewpager)).setCurrentItem(3, false);
        android.widget.ExpandableListView docs = pick.findViewById(R.id.select_res_expand_list);
        waitUntil("the documents", () -> {
            docs.measure(0, 0);
            docs.layout(0, 0, 1080, 4000);
            return docs.findViewById(R.id.upload_res_doc_child_selected_image) != null;
        });
        assertTrue(textIn(docs, "有理数练习.docx"));
        docs.findViewById(R.id.upload_res_doc_child_selected_image).performClick();
        pick.findViewById(R.id.select_res_doc_upload_layout).performClick();

        Intent upload = shadowOf(app()).getNextStartedService();
        assertEquals(com.almevel.mumu.res.uploadres.UploadResService.class.getName(), upload.getComponent().getClassName());
        // A device parcels the intent at startService, before the screen clears its selection;
        // Robolectric keeps the same list object, so the copy the system would deliver is made
        // from the selection the screen stored as pending uploads.
        List<com.almevel.mumuclass.lib_common.entity.UploadResInfo> pending = new ArrayList<>(
                com.almevel.mumuclass.lib_common.DB.DBAppBeenManager.getInstance().queryAllUploadResInfoList());
        assertEquals(1, pending.size());
        upload.putExtra("datas", (java.io.Serializable) pending);
        org.robolectric.Robolectric.buildService(com.almevel.mumu.res.uploadres.UploadResService.class, upload)
                .create().startCommand(0, 1);
        waitUntil("the upload", () -> {
            synchronized (server.data()) {
                return server.data().find("resources", "name", "有理数练习.docx") != null;
            }
        });
        JsonObject kept = server.data().find("resources", "name", "有理数练习.docx");
        assertEquals("CH-M1-1", kept.get("dirId").getAsString());
        assertEquals("U-T001", kept.get("creator").getAsString());
        String path = kept.getAsJsonArray("locationUrl").get(0).getAsString();
        assertEquals("第一题: -3 + 5 = ?", new String(server.data().file(path.substring(6)).bytes, "UTF-8"));
        waitUntil("the finished upload leaves the pending list", () -> com.almevel.mumuclass.lib_common.DB.DBAppBeenManager
                .getInstance().queryAllUploadResInfoList().isEmpty());
    }

    @Test
    public void aVoiceRecordedInTheAudioTabIsTakenForUse() throws Exception {
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        res.findViewById(R.id.res_upload_btn).performClick();
        com.almevel.mumu.res.uploadres.SelectedResActivity pick = follow(res, com.almevel.mumu.res.uploadres.SelectedResActivity.class);
        // The 音频 page, as teacherUploadsADocumentIntoTheChapter turns to its page (a tab's slide ends only when drawn).
        ((android.support.v4.view.ViewPager) pick.findViewById(R.id.selected_res_viewpager)).setCurrentItem(2, false);
        // 录音 records one second from the microphone; its stop hands the clip to the tab (使用).
        java.util.concurrent.atomic.AtomicInteger sound = new java.util.concurrent.atomic.AtomicInteger(32000);
        org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return Math.max(0, Math.min(size, sound.getAndAdd(-size)));
            }
        });
        fingerTap(withText(pick.getWindow().getDecorView(), "录音"));
        Dialog record = ShadowDialog.getLatestDialog();
        fingerTap(record.findViewById(R.id.btn_start));
        waitUntil("the sound taken in", () -> sound.get() <= 0);
        fingerTap(record.findViewById(R.id.btn_stop));
        waitUntil("the clip taken", () -> !record.isShowing());
    }

    /** Videos go through the Qiniu SDK: token from the server, the form upload to its QINIU_UP_URL, then the record. */
    @Test
    public void teacherUploadsAVideoThroughTheCloudUpload() throws Exception {
        JsonObject kept = uploadVideo("数轴讲解.mp4", "ftypmp42 数轴上的点".getBytes("UTF-8"));
        assertEquals("T003", kept.get("fileType").getAsString());
        assertEquals("CH-M1-1", kept.get("dirId").getAsString());
        assertEquals("U-T001", kept.get("creator").getAsString());
        String path = kept.getAsJsonArray("locationUrl").get(0).getAsString();
        assertEquals("ftypmp42 数轴上的点", new String(server.data().file(path.substring(6)).bytes, "UTF-8"));
        waitUntil("the finished upload leaves the pending list", () -> com.almevel.mumuclass.lib_common.DB.DBAppBeenManager
                .getInstance().queryAllUploadResInfoList().isEmpty());
    }

    /** Over the SDK's 1 MB putThreshhold the video goes up in 512 KB chunks (mkblk, bput, mkfile), then shows in my uploads. */
    @Test
    public void aVideoOverOneMegabyteGoesUpInChunksAndShowsInMyUploads() throws Exception {
        byte[] bytes = new byte[1536 * 1024];
        new java.util.Random(7).nextBytes(bytes);
        JsonObject kept = uploadVideo("数轴讲解长版.mp4", bytes);
        String path = kept.getAsJsonArray("locationUrl").get(0).getAsString();
        org.junit.Assert.assertArrayEquals(bytes, server.data().file(path.substring(6)).bytes);
        NewResActivity res = openLibrary();
        waitUntil("the video in my uploads", () -> titles(list(res, R.id.res_mine_lv)).contains("数轴讲解长版.mp4"));
    }

    /** Picks the video (written to the app's storage) on the upload screen, runs the upload service and gives the resource kept. */
    private JsonObject uploadVideo(String name, byte[] bytes) throws Exception {
        java.io.File video = new java.io.File(app().getExternalFilesDir(null), name);
        java.nio.file.Files.write(video.toPath(), bytes);
        MediaStoreWithDocs.docs.clear();
        MediaStoreWithDocs.docs.add(video);
        org.robolectric.Robolectric.setupContentProvider(MediaStoreWithDocs.class, "media");
        // The upload manager is one per process and reads its upload host when first made; each
        // test class here starts the server on another port, so it is made again for this one.
        java.lang.reflect.Method init = com.almevel.mumuclass.lib_common.utils.upload.QiNiuUploadResManager.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(com.almevel.mumuclass.lib_common.utils.upload.QiNiuUploadResManager.instance());
        loginInChapter("teacher");
        NewResActivity res = openLibrary();
        waitUntil("my uploads", () -> titles(list(res, R.id.res_mine_lv)).size() == 2);

        res.findViewById(R.id.res_upload_btn).performClick();
        com.almevel.mumu.res.uploadres.SelectedResActivity pick = follow(res, com.almevel.mumu.res.uploadres.SelectedResActivity.class);
        ((android.support.v4.view.ViewPager) pick.findViewById(R.id.selected_res_viewpager)).setCurrentItem(1, false);
        ListView videos = pick.findViewById(R.id.select_res_upload_video_list);
        waitUntil("the videos", () -> {
            videos.measure(0, 0);
            videos.layout(0, 0, 1080, 4000);
            return videos.findViewById(R.id.upload_res_video_selected_img) != null;
        });
        assertTrue(textIn(videos, name));
        videos.findViewById(R.id.upload_res_video_selected_img).performClick();
        pick.findViewById(R.id.select_res_video_upload_layout).performClick();

        Intent upload = shadowOf(app()).getNextStartedService();
        upload.putExtra("datas", new ArrayList<>(com.almevel.mumuclass.lib_common.DB.DBAppBeenManager.getInstance().queryAllUploadResInfoList()));
        org.robolectric.Robolectric.buildService(com.almevel.mumu.res.uploadres.UploadResService.class, upload)
                .create().startCommand(0, 1);
        waitUntil("the upload", () -> {
            synchronized (server.data()) {
                return server.data().find("resources", "name", name) != null;
            }
        });
        return server.data().find("resources", "name", name);
    }

    private static boolean textIn(ViewGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
            if (v instanceof ViewGroup && textIn((ViewGroup) v, text)) return true;
        }
        return false;
    }
}
