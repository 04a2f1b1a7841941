/*
 * Connects a ColorsAdapter.CustomViewHolder to its row by finding the view with id rl in the given
 * row and storing it as rootLayout. unbind clears that reference and throws if called a second
 * time.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ColorsAdapter$CustomViewHolder_ViewBinding implements Unbinder {
  private ColorsAdapter.CustomViewHolder target;

  @UiThread
  public ColorsAdapter$CustomViewHolder_ViewBinding(ColorsAdapter.CustomViewHolder target,
      View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredView(source, R.id.rl, "field 'rl'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorsAdapter.CustomViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
  }
}
