/*
 * Finds the settings screen's two radio buttons, its radio group and its semester selector by
 * layout id and assigns them to TeacherSetSubjectActivity's fields; unbind sets them back to null.
 */
package com.almevel.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.mumuclass.lib_common.view.SemesterTypeView;
import com.almevel.template.R;

public class TeacherSetSubjectActivity_ViewBinding implements Unbinder {
  private TeacherSetSubjectActivity target;

  @UiThread
  public TeacherSetSubjectActivity_ViewBinding(TeacherSetSubjectActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TeacherSetSubjectActivity_ViewBinding(TeacherSetSubjectActivity target, View source) {
    this.target = target;

    // Each lookup fails with the field name in its message when the id is missing or the view has
    // another type, so a layout mismatch shows up at bind time.
    target.setSubjectRb = Utils.findRequiredViewAsType(source, R.id.tea_set_subject_left, "field 'setSubjectRb'", RadioButton.class);
    target.setClassRb = Utils.findRequiredViewAsType(source, R.id.tea_set_subject_right, "field 'setClassRb'", RadioButton.class);
    target.radioGroupGreen = Utils.findRequiredViewAsType(source, R.id.radio_group_title, "field 'radioGroupGreen'", RadioGroup.class);
    target.mTypeView = Utils.findRequiredViewAsType(source, R.id.semester_type_view, "field 'mTypeView'", SemesterTypeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherSetSubjectActivity target = this.target;
    // A second unbind throws, because the target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setSubjectRb = null;
    target.setClassRb = null;
    target.radioGroupGreen = null;
    target.mTypeView = null;
  }
}
