/*
 * Connects a LatelyFriendAdapter.MyHold to its row by finding the head view, the name text and the
 * divider line by id and storing them in the holder. A missing id or a wrong view type throws
 * during binding. unbind nulls the three fields.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class LatelyFriendAdapter$MyHold_ViewBinding implements Unbinder {
  private LatelyFriendAdapter.MyHold target;

  @UiThread
  public LatelyFriendAdapter$MyHold_ViewBinding(LatelyFriendAdapter.MyHold target, View source) {
    this.target = target;

    target.itemMyfriendsIcon = Utils.findRequiredViewAsType(source, R.id.item_myfriends_icon, "field 'itemMyfriendsIcon'", HeadView.class);
    target.itemMyfriendsName = Utils.findRequiredViewAsType(source, R.id.item_myfriends_name, "field 'itemMyfriendsName'", TextView.class);
    target.mVLine = Utils.findRequiredView(source, R.id.v_line, "field 'mVLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LatelyFriendAdapter.MyHold target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind throw.
    this.target = null;

    target.itemMyfriendsIcon = null;
    target.itemMyfriendsName = null;
    target.mVLine = null;
  }
}
