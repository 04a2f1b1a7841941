/*
 * Connects ZoomTextViewControl's package-private view fields to views found by id in a source
 * view, and clears them again on unbind. The one-argument constructor uses the target itself as
 * the source, while ZoomTextViewControl passes its inflated root.
 */
package com.almevel.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class ZoomTextViewControl_ViewBinding implements Unbinder {
  private ZoomTextViewControl target;

  @UiThread
  public ZoomTextViewControl_ViewBinding(ZoomTextViewControl target) {
    this(target, target);
  }

  @UiThread
  public ZoomTextViewControl_ViewBinding(ZoomTextViewControl target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type ends construction with an
    // exception that names the field.
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", AppCompatSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZoomTextViewControl target = this.target;
    // Nulling target makes unbind single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.recyclerView = null;
    target.seekBar = null;
  }
}
