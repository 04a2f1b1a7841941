/*
 * Fills the four views of the teaching-class row holder: the classNameTv, versionNameTv and mustTv
 * text fields plus the deleteTv button, which must be an ImageButton. Lookups fail when an id is
 * missing or a view has another type. unbind nulls all four fields, and a second call throws since
 * target is already null.
 */
package com.almevel.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.almevel.adapter.TeacherSetClassAdapter.ViewHolder;
import com.almevel.template.R;

public class TeacherSetClassAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ViewHolder target;

  @UiThread
  public TeacherSetClassAdapter$ViewHolder_ViewBinding(ViewHolder target, View source) {
    this.target = target;

    target.classNameTv = Utils.findRequiredViewAsType(source, R.id.class_name_tv, "field 'classNameTv'", TextView.class);
    target.versionNameTv = Utils.findRequiredViewAsType(source, R.id.version_name_tv, "field 'versionNameTv'", TextView.class);
    target.mustTv = Utils.findRequiredViewAsType(source, R.id.must_tv, "field 'mustTv'", TextView.class);
    target.deleteTv = Utils.findRequiredViewAsType(source, R.id.delete_tv, "field 'deleteTv'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.classNameTv = null;
    target.versionNameTv = null;
    target.mustTv = null;
    target.deleteTv = null;
  }
}
