/*
 * Connects ClassContactsActivity's tab container and text button fields to the views with matching
 * ids, and sets them back to null in unbind.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.zhaojin.myviews.MyFragmentLayout_line;

public class ClassContactsActivity_ViewBinding implements Unbinder {
  private ClassContactsActivity target;

  /**
   * Uses the decor view as the root, so the content view must be set before binding.
   */
  @UiThread
  public ClassContactsActivity_ViewBinding(ClassContactsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassContactsActivity_ViewBinding(ClassContactsActivity target, View source) {
    this.target = target;

    target.myFragmentLayouts = Utils.findRequiredViewAsType(source, R.id.myFragmentLayouts, "field 'myFragmentLayouts'", MyFragmentLayout_line.class);
    target.mTextbtn = Utils.findRequiredViewAsType(source, R.id.textbtn, "field 'mTextbtn'", TextView.class);
  }

  /**
   * Throws if called twice; after the first call both of the activity's bound fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ClassContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myFragmentLayouts = null;
    target.mTextbtn = null;
  }
}
