/*
 * Fills ZoomTextView's delete and zoomIv fields from views found by id in a source view and clears
 * them on unbind. ZoomTextView binds against its inflated edit panel, so both ids must exist
 * there.
 */
package com.almevel.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ZoomTextView_ViewBinding implements Unbinder {
  private ZoomTextView target;

  @UiThread
  public ZoomTextView_ViewBinding(ZoomTextView target) {
    this(target, target);
  }

  @UiThread
  public ZoomTextView_ViewBinding(ZoomTextView target, View source) {
    this.target = target;

    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    target.zoomIv = Utils.findRequiredViewAsType(source, R.id.zoom_iv, "field 'zoomIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoomTextView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After the first unbind the target is null, so any further call throws instead of clearing
    // twice.
    this.target = null;

    target.delete = null;
    target.zoomIv = null;
  }
}
