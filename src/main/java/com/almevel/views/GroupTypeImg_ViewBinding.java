/*
 * Looks up the image view by id under a root view, assigns it to GroupTypeImg's field, and nulls
 * that field on unbind. The one-argument constructor uses the GroupTypeImg itself as the root,
 * since it holds the inflated layout.
 */
package com.almevel.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class GroupTypeImg_ViewBinding implements Unbinder {
  private GroupTypeImg target;

  @UiThread
  public GroupTypeImg_ViewBinding(GroupTypeImg target) {
    this(target, target);
  }

  @UiThread
  public GroupTypeImg_ViewBinding(GroupTypeImg target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not an ImageView; the quoted field name goes into
    // that message.
    target.groupImg = Utils.findRequiredViewAsType(source, R.id.group_img, "field 'groupImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupTypeImg target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupImg = null;
  }
}
