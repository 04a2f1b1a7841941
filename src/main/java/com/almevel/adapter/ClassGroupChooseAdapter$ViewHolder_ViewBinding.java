/*
 * Connects a ClassGroupChooseAdapter.ViewHolder to the views of one child row and later releases
 * them. The constructor finds the icon, name and checkbox views in the given row and stores them
 * in the holder's fields. unbind nulls those fields again and works only once per binding.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.almevel.views.HeadView;

public class ClassGroupChooseAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClassGroupChooseAdapter.ViewHolder target;

  @UiThread
  public ClassGroupChooseAdapter$ViewHolder_ViewBinding(ClassGroupChooseAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the row or the view has
    // another type.
    target.itemIvIcon = Utils.findRequiredViewAsType(source, R.id.item_iv_icon, "field 'itemIvIcon'", HeadView.class);
    target.itemTvName = Utils.findRequiredViewAsType(source, R.id.item_tv_name, "field 'itemTvName'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassGroupChooseAdapter.ViewHolder target = this.target;
    // Because target is cleared before the fields, a second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIvIcon = null;
    target.itemTvName = null;
    target.checkbox = null;
  }
}
