/*
 * Looks up the three views that TeacherClassContactsActivity uses, by their layout ids, and
 * assigns them to its fields; unbind clears them again.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.template.R;
import com.zhaojin.myviews.MyFragmentLayout_line;

public class TeacherClassContactsActivity_ViewBinding implements Unbinder {
  private TeacherClassContactsActivity target;

  @UiThread
  public TeacherClassContactsActivity_ViewBinding(TeacherClassContactsActivity target) {
    // Binding against the activity searches its whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherClassContactsActivity_ViewBinding(TeacherClassContactsActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with the field name in its message if the id is absent or the
    // view has a different type.
    target.myFragmentLayouts = Utils.findRequiredViewAsType(source, R.id.myFragmentLayout_contact, "field 'myFragmentLayouts'", MyFragmentLayout_line.class);
    target.mTextbtn = Utils.findRequiredViewAsType(source, R.id.textbtn, "field 'mTextbtn'", TextView.class);
    target.btn_layout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'btn_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherClassContactsActivity target = this.target;
    // unbind works only once: the target reference is dropped first, so a second call throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myFragmentLayouts = null;
    target.mTextbtn = null;
    target.btn_layout = null;
  }
}
