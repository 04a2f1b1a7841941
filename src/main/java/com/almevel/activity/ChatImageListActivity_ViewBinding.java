/*
 * Binds the IphoneTreeView of ChatImageListActivity by id from a given root, or from the window's
 * decor view. unbind() nulls the field again and throws if it was already called.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.IphoneTreeView;
import com.almevel.template.R;

public class ChatImageListActivity_ViewBinding implements Unbinder {
  private ChatImageListActivity target;

  @UiThread
  public ChatImageListActivity_ViewBinding(ChatImageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatImageListActivity_ViewBinding(ChatImageListActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an IphoneTreeView.
    target.iphoneTreeView = Utils.findRequiredViewAsType(source, R.id.iphoneTreeView, "field 'iphoneTreeView'", IphoneTreeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatImageListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iphoneTreeView = null;
  }
}
