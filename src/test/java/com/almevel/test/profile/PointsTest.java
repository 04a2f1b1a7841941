package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almevel.activity.score.ScoreBoardActivity;
import com.almevel.activity.score.ScoreDetailActivity;
import com.almevel.activity.score.ScoreRulActivity;
import com.almevel.mumuclass.lib_common.entity.ScoreBean;
import com.almevel.template.R;

import org.junit.Test;

import java.util.List;

/** Job C7 (my points and their history; the way on to the rules and the leaderboard). */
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
        assertTrue(texts(points.getWindow().getDecorView()).contains("6"));
        assertEquals("每日登录", rows.get(1).getEvent());

        tap(points.findViewById(R.id.textbtn));
        ScoreRulActivity rules = follow(points, ScoreRulActivity.class);
        String rulesUrl = shadowOf((android.webkit.WebView) rules.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(new java.util.Scanner(new java.net.URL(rulesUrl).openStream(), "UTF-8").useDelimiter("\\A").next().contains("下载资源"));
        tap(points.findViewById(R.id.user_score_board_tv));
        assertEquals(ScoreBoardActivity.class.getName(), nextStarted(points).getComponent().getClassName());
    }
}
