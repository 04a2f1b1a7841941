package com.almevel.test.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.almevel.activity.score.ScoreBoardActivity;
import com.almevel.activity.score.ScoreDetailActivity;
import com.almevel.mumuclass.lib_common.entity.PointRanking;
import com.almevel.template.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

/** The points leaderboard, from my points. */
public class LeaderboardTest extends ProfileTestBase {

    /**
     * The board sets its tab underlines' layout params after every layout pass, and setting layout
     * params always asks for another pass: a device redraws it once a frame. Robolectric's free-running
     * choreographer would run those frames back to back without end, so on this screen frames come
     * with time.
     */
    @After
    public void framesRunFreely() {
        ShadowChoreographer.setPaused(false);
    }

    /** As waitUntil, with frames coming as time passes. */
    private static void framesUntil(String what, java.util.function.BooleanSupplier condition) {
        waitUntil(what, () -> {
            advance(16);
            return condition.getAsBoolean();
        });
    }

    private static String name(ListView list, int i) {
        return ((PointRanking) list.getAdapter().getItem(i)).getPersonName();
    }

    @Test
    public void leaderboardRanksTheAreaAndShowsMyPlaceAndScore() {
        loginAs("teacher");
        ShadowChoreographer.setPaused(true);
        ScoreDetailActivity points = launch(ScoreDetailActivity.class,
                new Intent(app(), ScoreDetailActivity.class).putExtra("score", "6"));
        tap(points.findViewById(R.id.user_score_board_tv));
        ScoreBoardActivity board = follow(points, ScoreBoardActivity.class);
        ListView list = board.findViewById(R.id.score_board_listview);
        framesUntil("the ranking", () -> list.getAdapter().getCount() == 3);
        assertEquals("张华", name(list, 0));
        assertEquals("王老师", name(list, 1));
        assertEquals("李明", name(list, 2));
        View root = board.getWindow().getDecorView();
        assertTrue(texts(root).contains("我的积分：6"));
        assertTrue(texts(root).contains("阳光区地区排名第2名"));
        // After a few frames the underline under the selected tab has its label's width.
        advance(100);
        assertEquals(board.findViewById(R.id.score_tv1).getWidth(), board.findViewById(R.id.score_img1).getWidth());

        // The last seven days: the seeded points are older, so nobody ranks and my rank line goes.
        tap(board.findViewById(R.id.score_board_seven_day_layout));
        framesUntil("the seven-day ranking", () -> list.getAdapter().getCount() == 0);
        assertEquals(View.GONE, board.findViewById(R.id.score_board_layout).getVisibility());
        assertEquals(View.VISIBLE, board.findViewById(R.id.score_img2).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.score_img1).getVisibility());
    }
}
