/*
 * Tests the point history screen, ScoreDetailActivity. The first test reads the teacher's seeded
 * history through the private scoreBeans list, checks newest-first order and the header total
 * passed as the "score" extra, then follows the links to the rules page and the leaderboard. The
 * second test seeds extra rows so the history spans two pages, and swaps the server's route for
 * one that fails the page-2 request once. It then checks that a later pull-up loads that page
 * rather than skipping it, and the real handler is put back in finally.
 */
package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.almevel.activity.score.ScoreBoardActivity;
import com.almevel.activity.score.ScoreDetailActivity;
import com.almevel.activity.score.ScoreRulActivity;
import com.almevel.mumuclass.lib_common.entity.ScoreBean;
import com.almevel.stubserver.ApiException;
import com.almevel.stubserver.Handler;
import com.almevel.stubserver.SchoolServer;
import com.almevel.template.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** My points and their history; the way on to the rules and the leaderboard. */
public class PointsTest extends ProfileTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void pointHistoryListsMyPointsNewestFirst() throws Exception {
        loginAs("teacher");
        ScoreDetailActivity points = launch(ScoreDetailActivity.class,
                new Intent(app(), ScoreDetailActivity.class).putExtra("score", "6"));
        java.lang.reflect.Field f = ScoreDetailActivity.class.getDeclaredField("scoreBeans");
        f.setAccessible(true);
        List<ScoreBean> rows = (List<ScoreBean>) f.get(points);
        waitUntil("the history", () -> rows.size() == 2);
        assertEquals("发布任务", rows.get(0).getEvent());
        assertEquals(5, rows.get(0).getPoint());
        // "6" is the extra passed at launch, so the header shows the total it was given.
        assertTrue(texts(points.getWindow().getDecorView()).contains("6"));
        assertEquals("每日登录", rows.get(1).getEvent());

        tap(points.findViewById(R.id.textbtn));
        ScoreRulActivity rules = follow(points, ScoreRulActivity.class);
        String rulesUrl = shadowOf((android.webkit.WebView) rules.findViewById(R.id.webView1)).getLastLoadedUrl();
        // Opens the URL the WebView was asked to load and reads the whole page as one token (the
        // \A delimiter) to check that the rules mention 下载资源.
        assertTrue(new java.util.Scanner(new java.net.URL(rulesUrl).openStream(), "UTF-8").useDelimiter("\\A").next().contains("下载资源"));
        tap(points.findViewById(R.id.user_score_board_tv));
        // nextStarted only inspects the intent; the leaderboard is never run.
        assertEquals(ScoreBoardActivity.class.getName(), nextStarted(points).getComponent().getClassName());
    }

    /** A page of the history that fails (the server answers 4000) comes on the next pull-up, not skipped. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPageThatFailedComesOnTheNextPullUp() throws Exception {
        synchronized (server.data()) {
            for (int day = 10; day < 21; day++) { // with the seeded one, 12: page 2 holds the two oldest
                JsonObject p = new JsonObject();
                p.addProperty("userId", "U-S001");
                p.addProperty("event", "每日登录");
                p.addProperty("point", 1);
                // Each added row is a 每日登录 worth 1 point for U-S001, one per day, so their
                // timestamps order them among the seeded history.
                p.addProperty("createTime", "2024-09-" + day + " 08:00:00");
                server.data().array("points").add(p);
            }
        }
        String path = "api/UserPointRule/getUserPointItem.do";
        java.lang.reflect.Field routes = SchoolServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        // The route table is private; the real handler is fetched so the wrapper can delegate to
        // it and be restored afterwards.
        Handler real = ((Map<String, Handler>) routes.get(server)).get(path);
        AtomicBoolean failed = new AtomicBoolean();
        server.route(path, r -> {
            // compareAndSet lets only the first page-2 request fail; every later request,
            // including the retry, reaches the real handler.
            if ("2".equals(r.param("pageNum")) && failed.compareAndSet(false, true)) throw ApiException.failed("服务器忙");
            return real.handle(r);
        });
        try {
            loginAs("student1");
            ScoreDetailActivity points = launch(ScoreDetailActivity.class,
                    new Intent(app(), ScoreDetailActivity.class).putExtra("score", "14"));
            java.lang.reflect.Field f = ScoreDetailActivity.class.getDeclaredField("scoreBeans");
            f.setAccessible(true);
            List<ScoreBean> rows = (List<ScoreBean>) f.get(points);
            // Ten rows on the first page show the page size; the 2 remaining of the 12 must come
            // from page 2.
            waitUntil("the first page", () -> rows.size() == 10);
            View screen = points.getWindow().getDecorView();
            View ptr = points.findViewById(R.id.score_detail_listview);
            android.graphics.Rect shown = new android.graphics.Rect();
            // The list's on-screen rectangle: each drag runs from 10 px above its bottom to 10 px
            // below its top, an upward pull.
            ptr.getGlobalVisibleRect(shown);
            // A finger pulls the list up past its end, as often as it takes to reach page 2.
            for (int i = 0; i < 10 && !failed.get(); i++) {
                fingerDrag(screen, shown.centerX(), shown.bottom - 10, shown.top + 10);
            }
            waitUntil("the failed page", failed::get);
            // Runs a second of scheduled work after the failure before pulling again.
            advance(1000);
            // Pulls up to 10 more times, stopping once both rows of page 2 have arrived.
            for (int i = 0; i < 10 && rows.size() < 12; i++) {
                fingerDrag(screen, shown.centerX(), shown.bottom - 10, shown.top + 10);
            }
            waitUntil("the second page", () -> rows.size() == 12);
            // 完成任务 is not one of the added 每日登录 rows, so the last row is a seeded row placed last
            // by the newest-first order.
            assertEquals("完成任务", rows.get(11).getEvent());
        } finally {
            // Restores the real route even when an assertion fails, so the failing wrapper does
            // not outlive this test.
            server.route(path, real);
        }
    }
}
