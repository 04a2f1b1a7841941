/*
 * Connects GroupHolder's five view fields to views found by id in an inflated row, and disconnects
 * them again on unbind. The constructor looks up each id in source with findRequiredViewAsType,
 * which checks that the view exists and has the expected class. unbind nulls every field so the
 * holder no longer references the row's views.
 */
package com.almevel.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.GroupTypeImg;
import com.almevel.views.HeadView;

public class GroupHolder_ViewBinding implements Unbinder {
  private GroupHolder target;

  @UiThread
  public GroupHolder_ViewBinding(GroupHolder target, View source) {
    this.target = target;

    // Each lookup fails if its id is absent from source or the view has a different class, so the
    // layout must contain all five views.
    target.gImg = Utils.findRequiredViewAsType(source, R.id.g_img, "field 'gImg'", GroupTypeImg.class);
    target.mNewGroupContainer = Utils.findRequiredViewAsType(source, R.id.new_group_container, "field 'mNewGroupContainer'", LinearLayout.class);
    target.mItemGroupIcon = Utils.findRequiredViewAsType(source, R.id.item_group_icon, "field 'mItemGroupIcon'", HeadView.class);
    target.mItemGroupName = Utils.findRequiredViewAsType(source, R.id.item_group_name, "field 'mItemGroupName'", TextView.class);
    target.mItemGroupNums = Utils.findRequiredViewAsType(source, R.id.item_group_nums, "field 'mItemGroupNums'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupHolder target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gImg = null;
    target.mNewGroupContainer = null;
    target.mItemGroupIcon = null;
    target.mItemGroupName = null;
    target.mItemGroupNums = null;
  }
}
