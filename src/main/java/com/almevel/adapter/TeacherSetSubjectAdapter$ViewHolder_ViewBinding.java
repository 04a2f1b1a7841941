/*
 * Fills the five views of the teaching-subject row holder: the subjectNameTv, versionNameTv,
 * mustTv and setSubjectTv text fields and the deleteTv button, which must be an ImageButton. Each
 * lookup fails when its id is missing or the view has another type. unbind nulls all five fields.
 * Because it clears target first, a second call throws.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.adapter.TeacherSetSubjectAdapter.ViewHolder;
import com.almevel.template.R;

public class TeacherSetSubjectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  @UiThread
  public TeacherSetSubjectAdapter$ViewHolder_ViewBinding(ViewHolder target, View source) {
    this.target = target;

    target.subjectNameTv = Utils.findRequiredViewAsType(source, R.id.subject_name_tv, "field 'subjectNameTv'", TextView.class);
    target.versionNameTv = Utils.findRequiredViewAsType(source, R.id.version_name_tv, "field 'versionNameTv'", TextView.class);
    target.mustTv = Utils.findRequiredViewAsType(source, R.id.must_tv, "field 'mustTv'", TextView.class);
    target.setSubjectTv = Utils.findRequiredViewAsType(source, R.id.set_subject_tv, "field 'setSubjectTv'", TextView.class);
    target.deleteTv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'deleteTv'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subjectNameTv = null;
    target.versionNameTv = null;
    target.mustTv = null;
    target.setSubjectTv = null;
    target.deleteTv = null;
  }
}
