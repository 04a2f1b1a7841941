/*
 * Connects CanvasPaintControl's recycler view, seek bar and preview line fields to the views with
 * matching ids under a root view, and unbind clears them again; a second unbind throws.
 */
package com.almevel.views.canvasview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class CanvasPaintControl_ViewBinding implements Unbinder {
  private CanvasPaintControl target;

  @UiThread
  public CanvasPaintControl_ViewBinding(CanvasPaintControl target) {
    // Uses the control itself as the root to search for children.
    this(target, target);
  }

  @UiThread
  public CanvasPaintControl_ViewBinding(CanvasPaintControl target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails with an error naming this field if the id is absent or
    // the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CanvasPaintControl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.seekBar = null;
    target.view_line = null;
  }
}
