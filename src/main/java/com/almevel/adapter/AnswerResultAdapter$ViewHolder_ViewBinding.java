/*
 * Looks up the single subject_serial_number text view of an answer-result row in a root view and
 * assigns it to an AnswerResultAdapter.ViewHolder, throwing if it is missing or not a TextView.
 * unbind clears it and the target, so calling unbind twice throws IllegalStateException.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class AnswerResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AnswerResultAdapter.ViewHolder target;

  @UiThread
  public AnswerResultAdapter$ViewHolder_ViewBinding(AnswerResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.subject_serial_number = Utils.findRequiredViewAsType(source, R.id.subject_serial_number, "field 'subject_serial_number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject_serial_number = null;
  }
}
