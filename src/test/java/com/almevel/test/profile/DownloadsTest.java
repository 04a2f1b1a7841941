package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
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
import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.List;

/** Job C9: download a resource from its preview; my downloads list it done. */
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
    public void aDownloadedResourceIsSavedAndListedAmongMyDownloads() {
        loginAs("teacher");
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

        tap(preview.findViewById(R.id.downloadTv));
        waitUntil("the finished download", () -> stored("R-2") != null && stored("R-2").getFinishedCode() == 3);
        FileInfo done = stored("R-2");
        File file = new File(DownLoadService.DOWNLOAD_URL + done.getRealName());
        assertEquals(true, file.length() > 0);
        assertEquals("查看", ((TextView) preview.findViewById(R.id.downloadTv)).getText().toString());

        // 我的 → 我的下载.
        MyDownLoadingActivity downloads = launch(MyDownLoadingActivity.class, new Intent(app(), MyDownLoadingActivity.class));
        ListView list = downloads.findViewById(R.id.my_down_load_lv);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("数轴图片", ((FileInfo) list.getAdapter().getItem(0)).getFileName());
    }
}
