/*
 * Fills the school-name and class text fields of the school details row holder from an inflated
 * row, and nulls both on unbind. Each lookup fails when its id is absent or the view is not a
 * TextView. A second unbind throws because target has already been cleared.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.adapter.SchoolDetailsAdapter.ViewHolder;
import com.almevel.template.R;

public class SchoolDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  @UiThread
  public SchoolDetailsAdapter$ViewHolder_ViewBinding(ViewHolder target, View source) {
    this.target = target;

    target.personSchoolName = Utils.findRequiredViewAsType(source, R.id.person_school_name_tv, "field 'personSchoolName'", TextView.class);
    target.personGrade = Utils.findRequiredViewAsType(source, R.id.person_grade_tv, "field 'personGrade'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.personSchoolName = null;
    target.personGrade = null;
  }
}
