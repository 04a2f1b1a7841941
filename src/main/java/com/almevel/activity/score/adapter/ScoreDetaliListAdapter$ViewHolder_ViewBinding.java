/*
 * Finds the description, score and date text views of a score-detail row in a given root view and
 * assigns them to a ScoreDetaliListAdapter.ViewHolder; unbind nulls them and clears target, so a
 * second unbind throws IllegalStateException.
 */
package com.almevel.activity.score.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ScoreDetaliListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScoreDetaliListAdapter.ViewHolder target;

  @UiThread
  public ScoreDetaliListAdapter$ViewHolder_ViewBinding(ScoreDetaliListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent from source or the view found is
    // not a TextView.
    target.score_detail_des_tv = Utils.findRequiredViewAsType(source, R.id.score_detail_des_tv, "field 'score_detail_des_tv'", TextView.class);
    target.score_detail_score_tv = Utils.findRequiredViewAsType(source, R.id.score_detail_score_tv, "field 'score_detail_score_tv'", TextView.class);
    target.score_detail_date_tv = Utils.findRequiredViewAsType(source, R.id.score_detail_date_tv, "field 'score_detail_date_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreDetaliListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.score_detail_des_tv = null;
    target.score_detail_score_tv = null;
    target.score_detail_date_tv = null;
  }
}
