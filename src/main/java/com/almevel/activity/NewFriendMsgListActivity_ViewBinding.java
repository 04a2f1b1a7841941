/*
 * Binds NewFriendMsgListActivity's list view and empty view by id, and unbind sets both fields
 * back to null. A second unbind throws, because the stored target is cleared on the first call.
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

public class NewFriendMsgListActivity_ViewBinding implements Unbinder {
  private NewFriendMsgListActivity target;

  @UiThread
  public NewFriendMsgListActivity_ViewBinding(NewFriendMsgListActivity target) {
    // Searches the activity's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewFriendMsgListActivity_ViewBinding(NewFriendMsgListActivity target, View source) {
    this.target = target;

    // If either view is missing from the layout, the required lookup throws.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendMsgListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.empty = null;
  }
}
