/*
 * Binds the two tab radio buttons, the fragment container, the submit button and the radio group
 * of WK_ImageSelectActivity1 by id, and sets them back to null in unbind. The one-argument
 * constructor looks inside the window's decor view, so the content view must already be set.
 * unbind works once and throws IllegalStateException on a repeat call.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class WK_ImageSelectActivity1_ViewBinding implements Unbinder {
  private WK_ImageSelectActivity1 target;

  @UiThread
  public WK_ImageSelectActivity1_ViewBinding(WK_ImageSelectActivity1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WK_ImageSelectActivity1_ViewBinding(WK_ImageSelectActivity1 target, View source) {
    this.target = target;

    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radio1'", RadioButton.class);
    target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radio2'", RadioButton.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    // Each lookup requires the view to exist with the given class; a missing id or a wrong type
    // makes binding fail with the quoted field name in the message.
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", Button.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_title, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WK_ImageSelectActivity1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radio1 = null;
    target.radio2 = null;
    target.frameLayout = null;
    target.submitBtn = null;
    target.mRadioGroup = null;
  }
}
