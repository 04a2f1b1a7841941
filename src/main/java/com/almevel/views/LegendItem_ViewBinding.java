/*
 * ButterKnife binder for LegendItem: looks up the two text views by id in a source view, casts
 * them into the item's fields, and nulls those fields again on unbind.
 */
package com.almevel.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class LegendItem_ViewBinding implements Unbinder {
  private LegendItem target;

  @UiThread
  public LegendItem_ViewBinding(LegendItem target) {
    // The item itself serves as the source view.
    this(target, target);
  }

  @UiThread
  public LegendItem_ViewBinding(LegendItem target, View source) {
    this.target = target;

    target.bgcText = Utils.findRequiredViewAsType(source, R.id.bgc_text, "field 'bgcText'", TextView.class);
    target.bodyText = Utils.findRequiredViewAsType(source, R.id.body_text, "field 'bodyText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LegendItem target = this.target;
    // Unbinding twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgcText = null;
    target.bodyText = null;
  }
}
