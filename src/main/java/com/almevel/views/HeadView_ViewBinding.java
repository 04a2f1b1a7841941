/*
 * ButterKnife binder that fills HeadView's head and name fields by looking their ids up in a
 * source view and casting them, then clears both fields again on unbind.
 */
package com.almevel.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class HeadView_ViewBinding implements Unbinder {
  private HeadView target;

  @UiThread
  public HeadView_ViewBinding(HeadView target) {
    // Uses the HeadView itself as the source view.
    this(target, target);
  }

  @UiThread
  public HeadView_ViewBinding(HeadView target, View source) {
    this.target = target;

    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadView target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.name = null;
  }
}
