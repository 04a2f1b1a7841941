/*
 * Binds the pull-to-refresh list of ChatFileListActivity by id from a given root, or from the
 * window's decor view. unbind() clears the field and throws if it is called twice.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almevel.template.R;

public class ChatFileListActivity_ViewBinding implements Unbinder {
  private ChatFileListActivity target;

  @UiThread
  public ChatFileListActivity_ViewBinding(ChatFileListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatFileListActivity_ViewBinding(ChatFileListActivity target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a PullToRefreshListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFileListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
