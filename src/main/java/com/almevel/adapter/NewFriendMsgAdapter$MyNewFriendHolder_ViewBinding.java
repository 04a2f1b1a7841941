/*
 * Binds the five views of a friend-request row to the holder's fields: avatar, name, message, add
 * button and status text. Unbind clears those fields. It may run only once per binding, since the
 * second call finds the holder already nulled and throws.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class NewFriendMsgAdapter$MyNewFriendHolder_ViewBinding implements Unbinder {
  private NewFriendMsgAdapter.MyNewFriendHolder target;

  @UiThread
  public NewFriendMsgAdapter$MyNewFriendHolder_ViewBinding(NewFriendMsgAdapter.MyNewFriendHolder target,
      View source) {
    this.target = target;

    // The avatar is looked up as the app's HeadView type, so the layout must declare that class
    // under this id or the cast check fails.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", HeadView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.msg = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msg'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", Button.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewFriendMsgAdapter.MyNewFriendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The holder reference is cleared first, which is what makes the check above detect a repeated
    // call.
    this.target = null;

    target.header = null;
    target.username = null;
    target.msg = null;
    target.add = null;
    target.textView = null;
  }
}
