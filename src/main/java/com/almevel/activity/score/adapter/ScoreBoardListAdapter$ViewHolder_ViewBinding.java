/*
 * Looks up the four text views of a score-board row inside a given root view and stores them on a
 * ScoreBoardListAdapter.ViewHolder, then clears them again on unbind. The constructor must run
 * first; unbind may run only once, since a second call finds target null and throws
 * IllegalStateException.
 */
package com.almevel.activity.score.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ScoreBoardListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScoreBoardListAdapter.ViewHolder target;

  @UiThread
  public ScoreBoardListAdapter$ViewHolder_ViewBinding(ScoreBoardListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from
    // source or the view is not a TextView, so a layout without any one of these four ids cannot
    // be bound.
    target.score_board_no_tv = Utils.findRequiredViewAsType(source, R.id.score_board_no_tv, "field 'score_board_no_tv'", TextView.class);
    target.score_board_name_tv = Utils.findRequiredViewAsType(source, R.id.score_board_name_tv, "field 'score_board_name_tv'", TextView.class);
    target.score_board_school_tv = Utils.findRequiredViewAsType(source, R.id.score_board_school_tv, "field 'score_board_school_tv'", TextView.class);
    target.score_board_score_tv = Utils.findRequiredViewAsType(source, R.id.score_board_score_tv, "field 'score_board_score_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreBoardListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.score_board_no_tv = null;
    target.score_board_name_tv = null;
    target.score_board_school_tv = null;
    target.score_board_score_tv = null;
  }
}
