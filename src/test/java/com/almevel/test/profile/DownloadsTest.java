package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.almevel.activity.MyDownLoadingActivity;
import com.almevel.activity.ResPreviewActivity;
import com.almevel.mumu.res.NewResActivity;
import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.downfile.DownLoadService;
import com.almevel.mumuclass.lib_common.entity.FileInfo;
import com.almevel.mumuclass.lib_common.entity.ResourceId;
import com.almevel.template.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.List;

/**
 * Download a resource from its preview; my downloads list it as finished, preview it and delete it.
 * The download library hands its callbacks to the main looper a few milliseconds later (its
 * post-to-UI interval), so the wait lets the looper's clock run.
 */
public class DownloadsTest extends ProfileTestBase {

    /** The row of my uploads showing this title (the list laid out first). */
    private static View row(ListView lv, String title) {
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(R.id.title_text);
            if (t != null && title.contentEquals(t.getText())) return lv.getChildAt(i);
        }
        return null;
    }

    private static FileInfo stored(String resId) {
        List<FileInfo> all = DataSupport.where("resId = ?", resId).find(FileInfo.class);
        return all.isEmpty() ? null : all.get(0);
    }

    @Test
    public void aResourceDownloadedFromItsPreviewArrivesAndIsListedAmongMyDownloads() {
        loginAs("teacher");
        downloaderServiceRuns();
        BaseApplication.bookId = "BK-MATH-7A";
        BaseApplication.subjectId = "2";
        ResourceId.saveResourceId(new ResourceId("数学", "2", "BK-MATH-7A", "数学 七年级上册", "CH-M1-1", "1.1 正数和负数"));
        ARouter.getInstance().build("/res/reslist").navigation();
        NewResActivity res = launch(NewResActivity.class, shadowOf(app()).getNextStartedActivity());
        ListView mine = ((PullToRefreshListView) res.findViewById(R.id.res_mine_lv)).getRefreshableView();
        waitUntil("my uploads", () -> row(mine, "数轴图片") != null);
        View r = row(mine, "数轴图片");
        mine.performItemClick(r, mine.indexOfChild(r) + mine.getFirstVisiblePosition(), 0);
        ResPreviewActivity preview = launch(ResPreviewActivity.class, shadowOf(app()).getNextStartedActivity());
        waitUntil("the preview", () -> preview.findViewById(R.id.downloadTv).getVisibility() == View.VISIBLE);
        // The picture's page count shows under the pager.
        TextView page = preview.findViewById(R.id.page);
        assertEquals("1/1", page.getText().toString());
        assertTrue(page.getGlobalVisibleRect(new android.graphics.Rect()) && page.getHeight() >= page.getLineHeight());
        // The picture (320x240) is fitted to the page across its width, not left at its size in a corner.
        android.widget.ImageView photo = (android.widget.ImageView) ((android.view.ViewGroup) preview.findViewById(R.id.progress_bar).getParent()).getChildAt(0); // its id becomes the page's number
        waitUntil("the picture", () -> photo.getDrawable() != null);
        assertTrue(photo.getWidth() + " wide", photo.getWidth() == ((View) photo.getParent()).getWidth() && photo.getHeight() > 240);

        tap(preview.findViewById(R.id.downloadTv));
        // On mobile data (Robolectric's network) the app asks first.
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("继续下载", ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The record is kept as downloading, then finished once the file arrived under its name.
        waitUntil("the download record", () -> stored("R-2") != null);
        assertEquals(1, stored("R-2").getFinishedCode());
        // While it downloads, the button offers to pause it.
        assertEquals("暂停", ((TextView) preview.findViewById(R.id.downloadTv)).getText().toString());
        waitUntil("the finished download", () -> {
            advance(20);
            return stored("R-2").getFinishedCode() == 3;
        });
        assertEquals("数轴图片下载成功", ShadowToast.getTextOfLatestToast());
        File file = new File(DownLoadService.DOWNLOAD_URL + stored("R-2").getRealName());
        assertTrue(file.length() > 0);

        // 我的 → 我的下载: the row shows when it finished, with no progress bar.
        MyDownLoadingActivity downloads = launch(MyDownLoadingActivity.class, new Intent(app(), MyDownLoadingActivity.class));
        ListView list = downloads.findViewById(R.id.my_down_load_lv);
        assertEquals(1, list.getAdapter().getCount());
        View shown = list.getAdapter().getView(0, null, list);
        assertEquals("数轴图片", ((TextView) shown.findViewById(R.id.file_name_tv)).getText().toString());
        assertEquals(stored("R-2").getFinishedTime(), ((TextView) shown.findViewById(R.id.down_load_time_tv)).getText().toString());
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.file_down_loading_pb).getVisibility());
        // Tapped, the downloaded picture (saved with its extension) previews.
        fingerTap(list.getChildAt(0));
        ResPreviewActivity picture = follow(downloads, ResPreviewActivity.class);
        assertEquals(View.GONE, picture.findViewById(R.id.text).getVisibility());

        // 编辑, tick it, 删除: the record and the file are gone and the list is empty. 全选/删除 show only in edit mode.
        View screen = downloads.getWindow().getDecorView();
        assertNull(withText(screen, "全选"));
        assertNull(withText(screen, "删除"));
        // 编辑 sits in the title row, above the list (it stood at the foot, under it).
        int[] editAt = new int[2], listAt = new int[2];
        withText(screen, "编辑").getLocationInWindow(editAt);
        list.getLocationInWindow(listAt);
        assertTrue(editAt[1] < listAt[1]);
        fingerTap(withText(screen, "编辑"));
        assertTrue(texts(screen).toString(), texts(screen).containsAll(java.util.Arrays.asList("全选", "删除")));
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.down_load_isCheck).performClick();
        fingerTap(downloads.findViewById(R.id.down_load_delete_tv));
        assertNull(stored("R-2"));
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.empty).getVisibility());
    }
}
