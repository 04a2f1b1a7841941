/*
 * Finds the four views of the score detail layout under a root view and stores them in the
 * activity's fields, failing if one is missing or has the wrong type. unbind nulls those fields
 * and throws if it is called a second time. No click listeners are set here; ScoreDetailActivity
 * attaches its own in onCreate.
 */
package com.almevel.activity.score;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.template.R;

public class ScoreDetailActivity_ViewBinding implements Unbinder {
  private ScoreDetailActivity target;

  @UiThread
  public ScoreDetailActivity_ViewBinding(ScoreDetailActivity target) {
    // The one-argument form searches from the decor view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoreDetailActivity_ViewBinding(ScoreDetailActivity target, View source) {
    this.target = target;

    target.textbtn = Utils.findRequiredViewAsType(source, R.id.textbtn, "field 'textbtn'", TextView.class);
    target.current_score_sum_tv = Utils.findRequiredViewAsType(source, R.id.current_score_sum_tv, "field 'current_score_sum_tv'", TextView.class);
    target.score_detail_listview = Utils.findRequiredViewAsType(source, R.id.score_detail_listview, "field 'score_detail_listview'", PullToRefreshListView.class);
    target.user_score_board_tv = Utils.findRequiredViewAsType(source, R.id.user_score_board_tv, "field 'user_score_board_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textbtn = null;
    target.current_score_sum_tv = null;
    target.score_detail_listview = null;
    target.user_score_board_tv = null;
  }
}
