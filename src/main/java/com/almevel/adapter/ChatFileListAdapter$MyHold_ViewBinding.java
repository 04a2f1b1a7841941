/*
 * Finds the name text view in a root view for a ChatFileListAdapter.MyHold and assigns it,
 * throwing if the id is missing or the view is not a TextView; unbind nulls the field and target,
 * so a second unbind throws IllegalStateException.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ChatFileListAdapter$MyHold_ViewBinding implements Unbinder {
  private ChatFileListAdapter.MyHold target;

  @UiThread
  public ChatFileListAdapter$MyHold_ViewBinding(ChatFileListAdapter.MyHold target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFileListAdapter.MyHold target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
  }
}
