/*
 * Connects a MainHomeClassAdapter.ViewHolder to its row by finding the class-name and
 * student-count text views by id. Either lookup throws if the id is missing or the view is not a
 * TextView. unbind clears both fields and throws on a second call.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class MainHomeClassAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MainHomeClassAdapter.ViewHolder target;

  @UiThread
  public MainHomeClassAdapter$ViewHolder_ViewBinding(MainHomeClassAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'countTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHomeClassAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.countTv = null;
  }
}
