/*
 * Binds ClassRankActivity's list view and empty view by id from the given root, which defaults to
 * the window's decor view. unbind clears both fields again. A missing or mistyped view makes
 * binding throw.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ClassRankActivity_ViewBinding implements Unbinder {
  private ClassRankActivity target;

  @UiThread
  public ClassRankActivity_ViewBinding(ClassRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassRankActivity_ViewBinding(ClassRankActivity target, View source) {
    this.target = target;

    target.lv_rank_class = Utils.findRequiredViewAsType(source, R.id.lv_rank_class, "field 'lv_rank_class'", ListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassRankActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_rank_class = null;
    target.empty = null;
  }
}
