/*
 * Binds KnowledgePointHolder's five text fields to the views with matching ids inside source, and
 * clears them in unbind. Each lookup requires the view to exist and to be a TextView. unbind
 * releases the holder from the row so the views can be collected, and it may run only once.
 */
package com.almevel.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class KnowledgePointHolder_ViewBinding implements Unbinder {
  private KnowledgePointHolder target;

  @UiThread
  public KnowledgePointHolder_ViewBinding(KnowledgePointHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field if the id is missing or the
    // view is not a TextView.
    target.tvKnowledgePoint = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_point, "field 'tvKnowledgePoint'", TextView.class);
    target.tvScoreRate = Utils.findRequiredViewAsType(source, R.id.tv_score_rate, "field 'tvScoreRate'", TextView.class);
    target.tvMasteryDegree = Utils.findRequiredViewAsType(source, R.id.tv_mastery_degree, "field 'tvMasteryDegree'", TextView.class);
    target.tvRightCount = Utils.findRequiredViewAsType(source, R.id.tv_right_count, "field 'tvRightCount'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KnowledgePointHolder target = this.target;
    // Guards against a repeat unbind, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKnowledgePoint = null;
    target.tvScoreRate = null;
    target.tvMasteryDegree = null;
    target.tvRightCount = null;
    target.tvCount = null;
  }
}
