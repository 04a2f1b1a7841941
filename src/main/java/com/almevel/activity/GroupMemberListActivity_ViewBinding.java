/*
 * Binds the empty-state layout and the local search box of a GroupMemberListActivity to its fields
 * through ButterKnife, and clears them again on unbind. The one-argument constructor looks the
 * views up under the window's decor view. Unbind can run only once, because it nulls the target
 * and throws on a second call.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.yhxu.contact.SearchEditText;

public class GroupMemberListActivity_ViewBinding implements Unbinder {
  private GroupMemberListActivity target;

  @UiThread
  public GroupMemberListActivity_ViewBinding(GroupMemberListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMemberListActivity_ViewBinding(GroupMemberListActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view is not of the given type.
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'mEmpty'", RelativeLayout.class);
    target.mEditLocal = Utils.findRequiredViewAsType(source, R.id.edit_local, "field 'mEditLocal'", SearchEditText.class);
  }

  @Override
  @CallSuper public void unbind() {
    GroupMemberListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmpty = null;
    target.mEditLocal = null;
  }
}
