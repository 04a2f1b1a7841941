/*
 * Butter Knife binding for WK_ResGridViewAdapter.ViewHolder: the constructor looks up four views
 * in the row by id and stores them in the holder's fields, and unbind clears them again.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class WK_ResGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WK_ResGridViewAdapter.ViewHolder holder;

  @UiThread
  public WK_ResGridViewAdapter$ViewHolder_ViewBinding(WK_ResGridViewAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType fails when a view is missing or has a different type, and the quoted
    // field name goes into that error message.
    holder.tvAppsName = Utils.findRequiredViewAsType(source, R.id.tvAppsName, "field 'tvAppsName'", TextView.class);
    holder.ivAppsIcon = Utils.findRequiredViewAsType(source, R.id.ivAppsIcon, "field 'ivAppsIcon'", LinearLayout.class);
    holder.choosed = Utils.findRequiredViewAsType(source, R.id.choosed, "field 'choosed'", ImageView.class);
    holder.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WK_ResGridViewAdapter.ViewHolder holder = this.holder;
    // The holder reference is cleared before the fields, so a second unbind finds null and throws
    // instead of clearing twice.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.tvAppsName = null;
    holder.ivAppsIcon = null;
    holder.choosed = null;
    holder.imageView = null;
  }
}
