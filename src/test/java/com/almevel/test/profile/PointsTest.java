package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.almevel.activity.score.ScoreBoardActivity;
import com.almevel.activity.score.ScoreDetailActivity;
import com.almevel.activity.score.ScoreRulActivity;
import com.almevel.mumuclass.lib_common.entity.PointRanking;
import com.almevel.mumuclass.lib_common.entity.ScoreBean;
import com.almevel.template.R;

import org.junit.Test;

import java.util.List;

/** Jobs C7 (my points and their history) and C8 (the points leaderboard). */
public class PointsTest extends ProfileTestBase {

    @Test
    public void pointHistoryListsMyPointsNewestFirst() {
        loginAs("teacher");
        ScoreDetailActivity points = launch(ScoreDetailActivity.class,
                new Intent(app(), ScoreDetailActivity.class).putExtra("score", "6"));
        ListView list = first(points.getWindow().getDecorView(), ListView.class);
        waitUntil("the history", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertTrue(texts(points.getWindow().getDecorView()).contains("6"));
        assertTrue(texts(points.getWindow().getDecorView()).contains("发布任务"));
        assertTrue(texts(points.getWindow().getDecorView()).contains("每日登录"));

        tap(points.findViewById(R.id.textbtn));
        assertEquals(ScoreRulActivity.class.getName(), nextStarted(points).getComponent().getClassName());
        tap(points.findViewById(R.id.user_score_board_tv));
        follow(points, ScoreRulActivity.class);
        follow(points, ScoreBoardActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void leaderboardRanksByPointsAndTheSevenDayTabCountsOnlyRecentOnes() throws Exception {
        loginAs("student1");
        ScoreBoardActivity board = launch(ScoreBoardActivity.class, null);
        java.lang.reflect.Field f = ScoreBoardActivity.class.getDeclaredField("pointRankings");
        f.setAccessible(true);
        List<PointRanking> rows = (List<PointRanking>) f.get(board);
        waitUntil("the ranking", () -> rows.size() == 3);
        assertEquals("张华", rows.get(0).getPersonName());
        assertEquals(8, rows.get(0).getCurrPoint());
        assertEquals("王老师", rows.get(1).getPersonName());
        assertEquals("李明", rows.get(2).getPersonName());
        assertEquals("我的积分：3", ((android.widget.TextView) board.findViewById(R.id.score_board_my_score_tv)).getText().toString());
        assertEquals("阳光区地区排名第3名", ((android.widget.TextView) board.findViewById(R.id.score_board_my_board_tv)).getText().toString());

        // The seeded points are older than seven days: that tab is empty, my total stays.
        tap(board.findViewById(R.id.score_board_seven_day_layout));
        waitUntil("the seven-day ranking", rows::isEmpty);
        assertEquals("我的积分：3", ((android.widget.TextView) board.findViewById(R.id.score_board_my_score_tv)).getText().toString());
        assertFalse(texts(board.getWindow().getDecorView()).contains("阳光区地区排名第3名"));
    }
}
