/*
 * Attaches MyFriendsHolder's avatar, name and container fields to the views with matching ids in
 * source, checking each view's class. unbind detaches them by nulling every field. It throws if
 * called after the bindings are already cleared.
 */
package com.almevel.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class MyFriendsHolder_ViewBinding implements Unbinder {
  private MyFriendsHolder target;

  @UiThread
  public MyFriendsHolder_ViewBinding(MyFriendsHolder target, View source) {
    this.target = target;

    // Each required lookup fails if the row layout lacks this id or the view is not of the given
    // class.
    target.mItemMyfriendsIcon = Utils.findRequiredViewAsType(source, R.id.item_myfriends_icon, "field 'mItemMyfriendsIcon'", HeadView.class);
    target.mItemMyfriendsName = Utils.findRequiredViewAsType(source, R.id.item_myfriends_name, "field 'mItemMyfriendsName'", TextView.class);
    target.mItemMyfriendsContainer = Utils.findRequiredViewAsType(source, R.id.item_myfriends_container, "field 'mItemMyfriendsContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFriendsHolder target = this.target;
    // The first unbind sets target to null, so any later call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemMyfriendsIcon = null;
    target.mItemMyfriendsName = null;
    target.mItemMyfriendsContainer = null;
  }
}
