/*
 * Binds WK_PreviewActivity's button field from a root view by the textbtn id and clears it in
 * unbind. No click listener is attached here, and a second unbind throws IllegalStateException.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class WK_PreviewActivity_ViewBinding implements Unbinder {
  private WK_PreviewActivity target;

  @UiThread
  public WK_PreviewActivity_ViewBinding(WK_PreviewActivity target) {
    // The decor view is a valid root only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WK_PreviewActivity_ViewBinding(WK_PreviewActivity target, View source) {
    this.target = target;

    target.textbtn = Utils.findRequiredViewAsType(source, R.id.textbtn, "field 'textbtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WK_PreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textbtn = null;
  }
}
