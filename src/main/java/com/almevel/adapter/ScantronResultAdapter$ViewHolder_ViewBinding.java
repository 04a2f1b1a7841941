/*
 * Fills the question-number text field of the answer-sheet row holder from an inflated row, and
 * clears it on unbind. The lookup fails if the id is missing or the view is not a TextView. A
 * second unbind throws because target is already null.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.adapter.ScantronResultAdapter.ViewHolder;
import com.almevel.template.R;

public class ScantronResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  @UiThread
  public ScantronResultAdapter$ViewHolder_ViewBinding(ViewHolder target, View source) {
    this.target = target;

    target.subject_serial_number = Utils.findRequiredViewAsType(source, R.id.subject_serial_number, "field 'subject_serial_number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject_serial_number = null;
  }
}
