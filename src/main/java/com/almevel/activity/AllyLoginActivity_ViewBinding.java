/*
 * Fills AllyLoginActivity's two radio buttons, the radio group and the content frame with views
 * found by id, and clears them again in unbind.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;

public class AllyLoginActivity_ViewBinding implements Unbinder {
  private AllyLoginActivity target;

  @UiThread
  public AllyLoginActivity_ViewBinding(AllyLoginActivity target) {
    // With no root given, the window's decor view is searched, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AllyLoginActivity_ViewBinding(AllyLoginActivity target, View source) {
    this.target = target;

    target.bandedPhone = Utils.findRequiredViewAsType(source, R.id.banded_phone, "field 'bandedPhone'", RadioButton.class);
    target.bandedUser = Utils.findRequiredViewAsType(source, R.id.banded_user, "field 'bandedUser'", RadioButton.class);
    target.radio_group = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radio_group'", RadioGroup.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllyLoginActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bandedPhone = null;
    target.bandedUser = null;
    target.radio_group = null;
    target.content = null;
  }
}
